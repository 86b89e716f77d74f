/*
 * Decides whether the WithTV app needs an update. A background thread fetches the required version
 * code through StubApi and saves it, and getUpdatingRule compares the installed version with that
 * saved value. showWithTvDialog offers to open the store page for the package.
 */
package com.samsung.android.sconnect.common.withtv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.android.samsungapps.StubApi;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class WithTvUpdateUtil {
    private static final String TAG = "WithTvUpdateUtil";
    private static final String PACKAGE_NAME = "com.samsung.android.app.withtv";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("WithTvUpdate", Context.MODE_PRIVATE);
    }

    public static int getInstalledVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            QuickConnectLogger.logWarn(TAG, "getInstalledVersionCode", "not installed");
            // Returning -1 for a package that is not installed puts it below the default saved
            // code of 0, so getUpdatingRule then gives 1.
            return -1;
        }
    }

    public static int getPrefVersionCode(Context context) {
        return getPreferences(context).getInt("VERSION_CODE", 0);
    }

    public static int getUpdatingRule(Context context) {
        // Returns 1 when the installed version is below the saved one, and 2 otherwise. For
        // example, installed 5 with saved 7 gives 1, while installed 7 with saved 7 gives 2.
        return (getInstalledVersionCode(context) < getPrefVersionCode(context)) ? 1 : 2;
    }

    public static void runStubApiThread(final Context context) {
        // The StubApi call runs off the calling thread. Until this thread writes its result,
        // getUpdatingRule compares against the previously saved value.
        new Thread(() -> {
            int versionCode = StubApi.getVersionCode(PACKAGE_NAME);
            QuickConnectLogger.logDebug(TAG, "runStubApiThread", "installed " + getInstalledVersionCode(context)
                    + ", required " + versionCode);
            getPreferences(context).edit().putInt("VERSION_CODE", versionCode).apply();
        }, "StubApiThread").start();
    }

    public static void showWithTvDialog(final Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.update_dialog_body)
                .setPositiveButton(R.string.update_now, (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
