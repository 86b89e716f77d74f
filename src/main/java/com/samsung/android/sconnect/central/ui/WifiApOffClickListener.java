package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;

/**
 * Turns the Wi-Fi hotspot off. A null configuration is passed because only disabling is requested.
 */
final class WifiApOffClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    WifiApOffClickListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((WifiManager) display.context.getSystemService("wifi")).setWifiApEnabled(null, false);
    }
}
