/*
 * Listens for Bluetooth adapter state broadcasts and redraws the display only when the adapter
 * reaches the off state; the other three recognised states are just logged.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class BluetoothStateReceiver extends BroadcastReceiver {
    final SconnectDisplay display;

    BluetoothStateReceiver(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
            // A missing state extra yields Integer.MIN_VALUE, which matches none of the branches
            // below, so such a broadcast is ignored.
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
            // 10 is the adapter's off state, as the log text says; for example, switching
            // Bluetooth off ends here and restarts the display through startSconnectDisplay.
            if (state == 10) {
                QuickConnectLogger.logNotice("SconnectDisplay", "ACTION_STATE_CHANGED", "STATE_OFF - redraw again");
                display.startSconnectDisplay();
            } else if (state == 11) {
                QuickConnectLogger.logNotice("SconnectDisplay", "ACTION_STATE_CHANGED", "STATE_TURNING_ON");
            } else if (state == 12) {
                QuickConnectLogger.logNotice("SconnectDisplay", "ACTION_STATE_CHANGED", "STATE_ON");
            } else if (state == 13) {
                QuickConnectLogger.logErrorMessage("SconnectDisplay", "ACTION_STATE_CHANGED", "STATE_TURNING_OFF");
            }
        }
    }
}
