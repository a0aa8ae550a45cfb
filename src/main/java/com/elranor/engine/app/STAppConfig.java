/*
 * Global static flags for preference commits, development mode and test ads.
 */
package com.elranor.engine.app;

public class STAppConfig {
	public static boolean PREVENT_PREFERENCE_COMMIT = false;
	
	public static boolean DEV_MODE = false;
	public static boolean TEST_ADS = false;
}
