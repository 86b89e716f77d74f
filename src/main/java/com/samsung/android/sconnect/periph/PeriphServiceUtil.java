/*
 * Static helpers that drive PeriphService through explicit intents aimed at the app's package,
 * always started as user 0. startService sends the start action with a foreground flag, and
 * lowerService sends the lower action that makes the service drop foreground and become
 * non-sticky. isEnabled decides whether the service should run at all.
 */
package com.samsung.android.sconnect.periph;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.SconnectUtils;

public final class PeriphServiceUtil {

    /**
     * Extra read by PeriphService.onStartCommand with the start action; when true, the process is
     * raised to foreground priority.
     */
    public static final String EXTRA_PROCESS_FORCE_FG = "PROCESS_FORCE_FG";
    private static final String TAG = "PeriphServiceUtil";

    public static ComponentName startService(Context context, boolean isForeground) {
        Intent intent = new Intent("com.samsung.android.sconnect.periph.START_SERVICE");
        intent.putExtra(EXTRA_PROCESS_FORCE_FG, isForeground);
        intent.setPackage("com.samsung.android.sconnect");
        return context.startServiceAsUser(intent, new UserHandle(0));// UserHandle.USER_OWNER
    }

    public static boolean isEnabled(Context context) {
        // Without auto-LE support the service always counts as enabled; with it, the allow-connect
        // setting decides.
        if (FeatureUtil.isAutoLeSupported()) {
            return SconnectUtils.isSettingEnabled(context.getContentResolver(),
                    SconnectUtils.KEY_ALLOW_CONNECT);
        } else {
            return true;
        }
    }

    public static void lowerService(Context context) {
        // On devices without auto-LE support the request is only logged as an error and no intent
        // is sent.
        if (!FeatureUtil.isAutoLeSupported()) {
            QuickConnectLogger.logErrorMessage(TAG, "lowerPeriphService",
                    "dont this until LE_AUTO_ENABLE feature");
            return;
        }
        Intent intent = new Intent("com.samsung.android.sconnect.periph.LOWER_SERVICE");
        intent.setPackage("com.samsung.android.sconnect");
        context.startServiceAsUser(intent, new UserHandle(0));// UserHandle.USER_OWNER
    }
}
