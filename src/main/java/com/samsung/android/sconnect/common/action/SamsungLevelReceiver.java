/*
 * Receives the broadcasts that SamsungLevelsHelper registers for and reports battery updates to
 * the helper's levelCallback as a WearableDeviceInfo for the stored device. The connection action
 * and any other action are only logged.
 */
package com.samsung.android.sconnect.common.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.central.deviceinfo.WearableDeviceInfo;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class SamsungLevelReceiver extends BroadcastReceiver {
    final SamsungLevelsHelper owner;

    SamsungLevelReceiver(SamsungLevelsHelper wearableHelper) {
        owner = wearableHelper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QuickConnectLogger.logVerbose("WearableActionHelper.SamsungLevels", "mSamsungLevelReceiver", action);

        if ("com.sec.samsungsoundphone.ACTION_SEND_LEVEL_BATTERY".equals(action)) {
            // Missing extras default to -1: a level of -1 gives percent -1, and charging -1 gives
            // false.
            int level = intent.getIntExtra("value", -1);
            int isCharging = intent.getIntExtra("charging", -1);
            QuickConnectLogger.logNotice("WearableActionHelper.SamsungLevels", "mSamsungLevelReceiver",
                    "[batteryLevel]" + level + " [isCharging]" + isCharging);
            if (owner.levelCallback != null) {
                // Level steps 1..6 map to 0..100 percent
                int percent = -1;
                // A level of 4 gives 60, and any value outside 1 to 6 keeps -1.
                switch (level) {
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
                        break;
                }
                // Only a charging value of exactly 1 counts as charging; the callback fires on
                // every battery broadcast while it is set, not only after a request.
                owner.levelCallback.onDeviceInfo(new WearableDeviceInfo(
                        percent,
                        isCharging == 1 ? true : false), owner.device);
            }
        }
    }
}
