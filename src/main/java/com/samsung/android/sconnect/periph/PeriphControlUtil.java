/*
 * Decides whether the peripheral service should run and sends it start or lower requests as action
 * intents addressed to this app's package, always as the owner user. needToStart returns true
 * whenever BLE auto-enable is off, and otherwise follows the always-visible setting.
 * lowerPeriphService is a no-op unless BLE auto-enable is on.
 */
package com.samsung.android.sconnect.periph;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.Util;

public class PeriphControlUtil {
    private static final String TAG = "PeriphServiceUtil";
    public static final String EXTRA_FORCE_FG = "PROCESS_FORCE_FG";

    public static boolean needToStart(final Context context) {
        if(!FeatureUtil.isBleAutoEnable()) return true;
        else return Util.isAlwaysVisible(context);
    }

    public static ComponentName startPeriphService(final Context context,
                                                   final boolean mustForeground) {
        Intent serviceIntent = new Intent("com.samsung.android.sconnect.periph.START_SERVICE");
        // The flag travels as PROCESS_FORCE_FG; the returned ComponentName is whatever
        // startServiceAsUser reports, which is null when no service matched.
        serviceIntent.putExtra(EXTRA_FORCE_FG, mustForeground);
        serviceIntent.setPackage("com.samsung.android.sconnect");
        return context.startServiceAsUser(serviceIntent, new UserHandle(UserHandle.USER_OWNER));
    }

    public static void lowerPeriphService(final Context context) {
        if(!FeatureUtil.isBleAutoEnable()) {
            DLog.e(TAG, "lowerPeriphService", "dont this until LE_AUTO_ENABLE feature");
            return;
        }
        final Intent serviceIntent = new Intent("com.samsung.android.sconnect.periph.LOWER_SERVICE");
        serviceIntent.setPackage("com.samsung.android.sconnect");
        context.startServiceAsUser(serviceIntent, new UserHandle(UserHandle.USER_OWNER));
    }
}
