/*
 * Opens a package's page in an app store and tests whether a package is installed, using the
 * context's activity launcher and package manager. Both methods are static, keep no state and log
 * their outcome through QuickConnectLogger.
 */
package com.samsung.android.sconnect.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * <p/>
 * Utility to provide methods to deal with application installations.
 */
public final class AppPackageUtil {
    private static final String TAG = "AppPackageUtil";

    public static final String SAMSUNG_WMS_PACKAGE = "com.samsung.android.wms";
    public static final String PCW_PACKAGE = "com.sec.pcw";
    public static final String SAMSUNG_LINK_PACKAGE = "com.samsung.android.sdk.samsunglink";
    public static final String WATCH_MANAGER_STUB_PACKAGE = "com.samsung.android.app.watchmanagerstub";
    public static final String CHROMECAST_SERVICE_PACKAGE = "com.sec.android.chromecastservice";
    /**
     * A file name, unlike the package identifiers around it.
     */
    public static final String BEACON_MANAGER_APK = "BeaconManager.apk";
    public static final String BEACON_MANAGER_PACKAGE = "com.samsung.android.beaconmanager";
    public static final String SOUND_PHONE_PACKAGE = "com.sec.samsungsoundphone";
    public static final String WIFI_CAMERA_PACKAGE = "com.samsung.wificamera";
    public static final String SIDESYNC_PACKAGE = "com.sec.android.sidesync30";

    /**
     * Launches particular application store with the specified package identifier.
     *
     * @param context Context
     * @param packageName package identifier
     * @param isSamsungStorePreferred opening in samsung application store
     */

    public static void launchAppStore(final Context context, final String packageName,
            final Boolean isSamsungStorePreferred) {
        QuickConnectLogger.logDebug(TAG, "launchAppStore", "Package : " + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity requires a new task, and the
        // context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // isSamsungStorePreferred must not be null, since unboxing it would throw before any
        // intent is built.
        if (isSamsungStorePreferred) {
            intent.setData(Uri.parse("samsungapps://ProductDetail/" + packageName));
        } else {
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            QuickConnectLogger.logError(TAG, "launchAppStore", "ActivityNotFoundException", e);
        }
    }

    /**
     * Whether the specified application installed or not.
     *
     * @param context Context
     * @param packageName package identifier that wants to check
     * @return true - installed
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; the returned info and its activity list
            // are discarded.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }

        catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here, so this is the only path that yields
            // false.
            QuickConnectLogger.logWarn(TAG, "isAppInstalled", "NOT Installed - " + packageName);
            return false;
        }
        QuickConnectLogger.logNotice(TAG, "isAppInstalled", "Installed - " + packageName);
        return true;
    }
}
