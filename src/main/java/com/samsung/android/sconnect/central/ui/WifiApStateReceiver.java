/*
 * Reacts to hotspot state broadcasts: when the state becomes 11 it unregisters the tethering
 * receiver, dismisses the tethering dialog and schedules a delayed handler message. The first log
 * line runs for every delivery, before the sticky and action filters.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class WifiApStateReceiver extends BroadcastReceiver {
    final SconnectDisplay display;

    WifiApStateReceiver(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QuickConnectLogger.logDebug("SconnectDisplay", "onReceive", "mReceiver : WIFI_AP_STATE_CHANGED_ACTION");
        if (!isInitialStickyBroadcast() && "android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            // A missing extra reads as 14, which matches nothing here.
            int result = intent.getIntExtra("wifi_state", 14);
            QuickConnectLogger.logDebug("SconnectDisplay", "onReceive", "mReceiver : EXTRA_WIFI_AP_STATE - Result : " + result);
            if (result == 11) {
                // The flag guards the unregister so a repeated broadcast does not unregister
                // twice, which would throw IllegalArgumentException.
                if (display.tetheringReceiverRegistered) {
                    display.context.unregisterReceiver(display.tetheringReceiver);
                    display.tetheringReceiverRegistered = false;
                }
                if (display.tetheringDialog != null) {
                    display.tetheringDialog.dismiss();
                }
                // The one-second wait runs on a new thread so onReceive returns at once.
                new Thread(new WifiApDelayTask(this)).start();
            }
        }
    }
}
