/*
 * Dialog button handler that switches the Wi-Fi hotspot off through the compat wrapper, passing no
 * configuration and false.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;

import com.samsung.android.compat.WifiManagerCompat;

final class WifiApOffClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    WifiApOffClickListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WifiManagerCompat.setWifiApEnabled((WifiManager) display.context.getSystemService("wifi"), null, false);
    }
}
