package com.elranor.games.mixnconnect;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elranor.games.mixnconnect";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 26;
    public static final String VERSION_NAME = "1.1.16";
    public static final boolean DEVMODE = false;
    public static final boolean TESTADS = false;
}
