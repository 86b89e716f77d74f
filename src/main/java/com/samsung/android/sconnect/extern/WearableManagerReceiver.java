/*
 * Starts a wearable manager for a device when the CONNECT_WEARABLE broadcast arrives carrying a
 * package name in "WM_MANAGER" and a device address in "MAC". The package name is passed on
 * unchanged and is also mapped to a numeric device type from the substrings it contains.
 * Broadcasts with any other action, or with either extra missing, are ignored.
 */
package com.samsung.android.sconnect.extern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.central.action.WearableManagerActionHelper;
import com.samsung.android.sconnect.common.util.DLog;

public class WearableManagerReceiver extends BroadcastReceiver {
    private static final String TAG = "WearableManagerReceiver";

    private static final String WM_INTENT = "com.samsung.android.sconnect.action.CONNECT_WEARABLE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WM_INTENT.equals(action)) {
            String packageInfo = intent.getStringExtra("WM_MANAGER");
            String deviceMac = intent.getStringExtra("MAC");

            DLog.d(TAG, "onReceive", "packageInfo : " + packageInfo + ", Mac : " + deviceMac);
            // Both extras are required; when either is missing, the broadcast is only logged.
            if (deviceMac != null && packageInfo != null) {
                WearableManagerActionHelper.startWearableManager(context, deviceMac,
                        getDeviceType(packageInfo), packageInfo);
            }
        }
    }

    // 1: watch manager package, 2: wms package, 0: other
    private int getDeviceType(String packageName) {
        int retDeviceType = 0;
        // The first check wins, so a name containing both "watchmanager" and "wms" maps to 1.
        if (packageName.contains("watchmanager")) {
            retDeviceType = 1;
        } else if (packageName.contains("wms")) {
            retDeviceType = 2;
        }
        return retDeviceType;
    }
}
