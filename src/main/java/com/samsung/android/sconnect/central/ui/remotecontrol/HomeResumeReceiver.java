/*
 * Listens for the home-screen-resumed event that RemoteActivity registers it for through
 * LocalBroadcastManager. It uses the name of the current top activity to decide whether to finish
 * that activity. The check runs only on live broadcasts, and a top activity whose name is in
 * GUIUtil.sharedList keeps the remote control open.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

// Closes the remote control when the home screen resumes and Quick Connect is not on top.
final class HomeResumeReceiver extends BroadcastReceiver {
    final RemoteActivity activity;

    HomeResumeReceiver(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Sticky replays and any other action are ignored, so only a fresh event can close the
        // screen.
        if (!this.isInitialStickyBroadcast()
                && "com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED".equals(action)) {
            QuickConnectLogger
                    .logDebug(
                            "RemoteActivity", "mReceiver",
                            "EVENT_HOME_SCREEN_RESUMED");
            String topActivity =
                    SconnectUtils.getTopActivityName(activity);
            // The name comes from SconnectUtils at receive time; any name not in the list finishes
            // RemoteActivity.
            if (GUIUtil.sharedList.contains(topActivity)) {
                QuickConnectLogger
                        .logDebug(
                                "RemoteActivity", "mReceiver",
                                "EVENT_HOME_SCREEN_RESUMED - Quick Connect has top activity");
            } else {
                QuickConnectLogger
                        .logDebug(
                                "RemoteActivity", "mReceiver",
                                "EVENT_HOME_SCREEN_RESUMED - Quick Connect does not have top activity. Finish activity");
                activity.finish();
            }
        }
    }
}
