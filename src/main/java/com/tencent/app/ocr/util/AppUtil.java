/*
 * Keeps the application Context in a static field and reads this package's data with it: a
 * manifest meta-data string and the version name. Both readers use sContext, so init must come
 * before them. A package-not-found error gives null instead of throwing.
 */
package com.tencent.app.ocr.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's own manifest. init runs first, from TheApplication.
 */
public class AppUtil {

    private static Context sContext;

    public static void init(Context context) {
        // Stores the application context, so the static field does not hold an activity.
        sContext = context.getApplicationContext();
    }

    /**
     * The application's meta-data value for key; null when absent.
     */
    public static String getMetaDataValue(String key) {
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the application has no meta-data at all, and Bundle.getString also gives
            // null for a missing key or a value that is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        try {
            // Flags 0 requests only basic package info, which includes versionName.
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
