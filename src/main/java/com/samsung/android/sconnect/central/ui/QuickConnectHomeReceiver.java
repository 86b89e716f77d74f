/*
 * Closes the settings screen when the home screen resumes and no Quick Connect activity is on top.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

final class QuickConnectHomeReceiver extends BroadcastReceiver {
    final QuickConnectSettings quickConnectSettings;

    QuickConnectHomeReceiver(QuickConnectSettings quickconnectsettings) {
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The sticky check skips the cached broadcast delivered at registration, so only a fresh
        // home-resumed event can close the screen.
        if (!isInitialStickyBroadcast() && "com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED".equals(action)) {
            QuickConnectLogger.logDebug("QuickConnectSettings", "mReceiver", "EVENT_HOME_SCREEN_RESUMED");
            // The top activity name is compared with GUIUtil.sharedList; a match keeps the screen
            // open.
            String topActivity = SconnectUtils.getTopActivityName(quickConnectSettings);
            // Any name not in the list, for example another app's activity, finishes the settings
            // activity.
            if (GUIUtil.sharedList.contains(topActivity)) {
                QuickConnectLogger.logDebug("QuickConnectSettings", "mReceiver", "EVENT_HOME_SCREEN_RESUMED - Quick Connect has top activity");
                return;
            } else {
                QuickConnectLogger.logDebug("QuickConnectSettings", "mReceiver", "EVENT_HOME_SCREEN_RESUMED - Quick Connect does not have top activity. Finish activity");
                quickConnectSettings.finish();
                return;
            }
        } else {
            return;
        }
    }
}
