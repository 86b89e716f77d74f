/*
 * Gets battery level information for a device from a companion app through broadcasts.
 * registerReceiver listens for the companion's connection and battery actions. requestLevelInfo
 * stores the callback and device, then either answers at once with an empty DeviceInfo when the
 * companion package is not installed, or sends a permission-protected request broadcast.
 * SamsungLevelReceiver forwards the battery reply to the stored callback. unregisterReceiver
 * undoes the registration and drops the callback and device.
 */
package com.samsung.android.sconnect.common.action;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class SamsungLevelsHelper {
    private static final String LOG_TAG = "WearableActionHelper.SamsungLevels";

    private static final String LEVEL_REQUEST_ACTION = "com.samsung.android.sconnect.ACTION_REQUEST_LEVEL_INFO";
    private static final String LEVEL_REQUEST_PERMISSION = "com.samsung.android.sconnect.permission.REQUEST_LEVEL_INFO";
    private static final String LEVEL_CONNECTION_ACTION =
            "com.sec.samsungsoundphone.ACTION_SEND_LEVEL_CONNECTION";
    private static final String BATTERY_LEVEL_ACTION =
            "com.sec.samsungsoundphone.ACTION_SEND_LEVEL_BATTERY";
    private static final String EXTRA_STATE = "state";
    private static final String EXTRA_DEVICE = "device";
    private static final String EXTRA_VALUE = "value";
    private static final String EXTRA_CHARGING = "charging";

    final WearableActionHelper helper;
    /**
     * registered stops the receiver from being registered twice, and stops unregisterReceiver on a
     * receiver never registered, which Context rejects with IllegalArgumentException.
     */
    boolean registered;
    SconnectDevice device;
    DeviceInfoCallback levelCallback;
    final BroadcastReceiver levelReceiver;

    SamsungLevelsHelper(WearableActionHelper helper) {
        this.helper = helper;
        registered = false;
        levelReceiver = new SamsungLevelReceiver(this);
    }

    /**
     * Maps level steps 1 to 6 to 0, 20, 40, 60, 80 and 100; anything else, such as 0 or 7, gives
     * -1.
     */
    private static int toBatteryPercentLegacy(int batteryLevel) {
        int percent;
        switch (batteryLevel) {
            case 1:
                percent = 0;
                break;
            case 2:
                percent = 20;
                break;
            case 3:
                percent = 40;
                break;
            case 4:
                percent = 60;
                break;
            case 5:
                percent = 80;
                break;
            case 6:
                percent = 100;
                break;
            default:
                percent = -1;
                break;
        }
        return percent;
    }

    /**
     * Uses the same step mapping as toBatteryPercentLegacy: level 3 gives 40, and an out-of-range
     * level gives -1.
     */
    private static int toBatteryPercent(int batteryLevel) {
        int percent;
        switch (batteryLevel) {
            case 1:
                percent = 0;
                break;
            case 2:
                percent = 20;
                break;
            case 3:
                percent = 40;
                break;
            case 4:
                percent = 60;
                break;
            case 5:
                percent = 80;
                break;
            case 6:
                percent = 100;
                break;
            default:
                percent = -1;
                break;
        }
        return percent;
    }

    void registerReceiver() {
        if (!registered) {
            IntentFilter levelFilter = new IntentFilter();
            levelFilter
                    .addAction(LEVEL_CONNECTION_ACTION);
            levelFilter
                    .addAction(BATTERY_LEVEL_ACTION);
            // By default the receiver's onReceive runs on the main thread of helper.context's
            // process.
            helper.context.registerReceiver(levelReceiver, levelFilter);
            registered = true;
        }
    }

    void requestLevelInfo(DeviceInfoCallback callback, SconnectDevice device) {
        QuickConnectLogger.logDebug(LOG_TAG, "requestLevelInfo", "");
        // The callback and device are stored before the install check, so the immediate answer and
        // a later receiver reply use the same pair, and a new request replaces an older one.
        levelCallback = callback;
        this.device = device;
        if (!AppPackageUtil
                .isAppInstalled(helper.context, "com.sec.samsungsoundphone")) {
            if (levelCallback != null) {
                levelCallback.onDeviceInfo(new DeviceInfo(), this.device);
            }
        } else {
            Intent intent = new Intent(LEVEL_REQUEST_ACTION);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the request reach a companion in the stopped
            // state, and only receivers holding LEVEL_REQUEST_PERMISSION get it.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The reply arrives through levelReceiver, so registerReceiver must have run for it to
            // be delivered.
            helper.context.sendBroadcast(intent, LEVEL_REQUEST_PERMISSION);
        }
    }

    void unregisterReceiver() {
        if (registered) {
            helper.context.unregisterReceiver(levelReceiver);
            registered = false;
            // Clearing the callback and device drops the reference to the last requester.
            levelCallback = null;
            device = null;
        }
    }
}
