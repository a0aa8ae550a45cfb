/*
 * Provides a lazily created main bundle whose info dictionary holds the app's version name, read
 * from the Android package manager through STMainActivity.instance; any other bundle path gets an
 * empty dictionary.
 */
package com.evvitro.games.lib.interop;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.debug.D;

public class NSBundle {
    private static NSBundle _mainBundle;

    public static NSBundle mainBundle() {
        if (_mainBundle == null) {
            _mainBundle = new NSBundle("main");
        }
        return _mainBundle;
    }

    public static String kCFBundleVersionKey = "kCFBundleVersionKey";
    public NSMutableDictionary<String,String> infoDictionary;

    /**
     * For the path 'main', versionName is stored under both kCFBundleVersionKey and
     * CFBundleShortVersionString. If the lookup throws, only kCFBundleVersionKey is set, to 1.0,
     * and the exception is logged.
     */
    public NSBundle(String path) {
        infoDictionary = new NSMutableDictionary<>();
        if(path.equals("main")) {
            try {
                PackageManager manager = STMainActivity.instance.getPackageManager();
                PackageInfo info = manager.getPackageInfo(STMainActivity.instance.getPackageName(), 0);
                infoDictionary.addObject(info.versionName, kCFBundleVersionKey);
                infoDictionary.addObject(info.versionName, "CFBundleShortVersionString");
            } catch(Exception e) {
                infoDictionary.addObject("1.0", kCFBundleVersionKey);
                D.error(e);
            }
        }
    }

    public String pathForResource(String name, String type) {
        return name;
    }

}
