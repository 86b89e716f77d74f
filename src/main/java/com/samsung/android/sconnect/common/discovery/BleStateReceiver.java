/*
 * Starts or stops the BleHelper scan in response to screen and airplane-mode broadcasts. Screen
 * events act only for the owner user. An airplane-mode change also records the new setting in
 * bleHelper.airplaneModeState, which GattServiceStateCallback reads when the radio goes down.
 */
package com.samsung.android.sconnect.common.discovery;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.FeatureUtil;

final class BleStateReceiver extends BroadcastReceiver {
    final BleHelper bleHelper;
    
    BleStateReceiver(BleHelper bleHelper) {
        super();
        this.bleHelper = bleHelper;
    }
    
    @Override
    public final void onReceive(Context c, Intent i) {
        String action = i.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            int u = ActivityManager.getCurrentUser();
            QuickConnectLogger.logDebug("BleHelper", "mBroadcastReceiver", "SCREEN_ON when user = " + u);
            // Screen-on events for other users are logged but do not start a scan.
            if (u == UserHandle.USER_OWNER) {
                bleHelper.startScan(1);
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            int user = ActivityManager.getCurrentUser();
            QuickConnectLogger.logDebug("BleHelper", "mBroadcastReceiver", "SCREEN_OFF when user = "
                    + user);
            if (user == UserHandle.USER_OWNER) {
                // With hardware scan filters, the scan keeps running with the screen-off argument
                // 0; without them, it is stopped outright.
                if (FeatureUtil.isBleScanFilterSupported()) {
                    bleHelper.startScan(0);
                } else {
                    bleHelper.stopScan(true);
                }
            }
        } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            // A missing setting reads as 0, which is then treated the same as airplane mode off.
            bleHelper.airplaneModeState = Settings.Global.getInt(bleHelper.context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
            QuickConnectLogger.logDebug("BleHelper", "mBroadcastReceiver", "AIRPLANE_MODE_CHANGED : "
                    + bleHelper.airplaneModeState);
            // A value of 0 restarts the scan with argument -1; any other value stops it.
            if (bleHelper.airplaneModeState == 0) {
                bleHelper.startScan(-1);
            } else {
                bleHelper.stopScan(true);
            }
        }
    }
}
