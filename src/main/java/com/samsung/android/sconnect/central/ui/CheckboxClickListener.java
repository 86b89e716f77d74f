/*
 * Toggles one of three consent checkboxes when its surrounding row is tapped, then enables the
 * network permission dialog's positive button only when every box is ticked.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

import com.samsung.android.sconnect.R;

final class CheckboxClickListener implements android.view.View.OnClickListener {
    final SconnectDisplay display;

    CheckboxClickListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onClick(View view) {
        // Taps on any other view toggle nothing but still fall through to the button check below.
        switch (view.getId()) {
        default:
            break;

        case R.id.bt_layout:
            display.bluetoothCheckBox.setChecked(!display.bluetoothCheckBox.isChecked());
            break;

        case R.id.wifi_layout:
            display.wifiCheckBox.setChecked(!display.wifiCheckBox.isChecked());
            break;

        case R.id.userinfo_layout:
            display.userInfoCheckBox.setChecked(!display.userInfoCheckBox.isChecked());
            break;
        }
        // Button -1 is DialogInterface.BUTTON_POSITIVE; for example Bluetooth and Wi-Fi ticked but
        // user info unticked leaves it disabled.
        if (display.bluetoothCheckBox.isChecked() && display.wifiCheckBox.isChecked() && display.userInfoCheckBox.isChecked()) {
            display.networkPermissionDialog.getButton(-1).setEnabled(true);
        } else {
            display.networkPermissionDialog.getButton(-1).setEnabled(false);
        }
    }
}
