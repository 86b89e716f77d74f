/*
 * Turns the result of a Wi-Fi profile picker into a single URI, sends it to the selected device
 * with action 1, then finishes the display. The URI uses the selected profile string as its path
 * and the SSID as an ssid query parameter. Without a selected device it returns at once. Without a
 * profile string it posts the failure runnable instead.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

final class WifiShareResultRunnable implements Runnable {
    final SconnectDisplay display;
    private final Intent intent;

    WifiShareResultRunnable(SconnectDisplay display, Intent intent) {
        this.display = display;
        this.intent = intent;
    }

    public final void run() {
        String uriString;

        // Checked first, so no list is built and no dialog is shown when no device is selected.
        if (this.display.selectedMyDevice == null) {
            return;
        }
        uriString = this.intent.getStringExtra("com.android.settings.wifi.WifiShareProfileSelected");
        String ssid = this.intent.getStringExtra("com.android.settings.wifi.WifiShareProfileSelectedSSID");
        display.unusedList = new ArrayList();
        if (uriString != null) {
            // Example: profile string abc with SSID Home gives a URI whose path segment is abc and
            // whose query is ssid=Home.
            Uri uri = new Uri.Builder().appendPath(uriString).appendQueryParameter("ssid", ssid).build();
            display.unusedList.add(uri);
        }

        if ((this.display.unusedList == null) || (display.unusedList.isEmpty())) {
            // The return keeps the display open after a failure, so the failure dialog can be
            // shown on it.
            this.display.handler.post(new WifiShareFailRunnable(this));
            return;
        }
        this.display.centralManager.connectDevice(this.display.selectedMyDevice.getDevice(), 1,
                display.unusedList);
        this.display.finish();
    }
}
