/*
 * Confirms the network permission dialog. Each radio the display is about to turn on must have its
 * box ticked, or the dialog is cancelled; otherwise its stored permission setting is cleared. Only
 * when user info is also ticked does the display continue starting.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.provider.Settings;

final class PermissionConfirmListener implements android.content.DialogInterface.OnClickListener {
    final SconnectDisplay display;

    PermissionConfirmListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Wi-Fi is checked before Bluetooth, and the first failing check returns at once, so later
        // checks and writes are skipped.
        if (display.wifiTurnOn) {
            if (!display.wifiCheckBox.isChecked()) {
                display.networkPermissionDialog.cancel();
                return;
            }
            // The secure setting is written only when its current value is above zero, so a value
            // already at 0 causes no write.
            if (display.wifiPermissionSetting > 0) {
                Settings.Secure.putInt(display.getContentResolver(), "wlan_permission_available", 0);
            }
        }
        if (display.btTurnOn) {
            if (!display.bluetoothCheckBox.isChecked()) {
                display.networkPermissionDialog.cancel();
                return;
            }
            if (display.btSecuritySetting > 0) {
                Settings.Global.putInt(display.getContentResolver(), "bluetooth_security_on_check", 0);
            }
        }
        // User info is required in every case, even when neither radio is turned on.
        if (!display.userInfoCheckBox.isChecked()) {
            display.networkPermissionDialog.cancel();
        } else {
            // Re-enables the list controls before startSconnectDisplay runs.
            display.checkUpdate();
            display.deviceListView.setFocusableAll(true);
            display.startSconnectDisplay();
        }
    }
}
