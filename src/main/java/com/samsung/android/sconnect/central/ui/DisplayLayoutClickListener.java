/*
 * Handles the on and off rows of the permission popup setting. A tap changes the radios and the
 * stored PERMISSION_POPUP_CHECK preference only when the value actually flips, and every click,
 * whichever view it came from, dismisses the quick connect dialog 200 ms later.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.samsung.android.sconnect.R;

final class DisplayLayoutClickListener implements android.view.View.OnClickListener {
    final SconnectDisplay display;

    DisplayLayoutClickListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onClick(View view) {
        // Unknown views skip both cases but still reach the delayed dismiss after the switch.
        switch (view.getId()) {
        default:
            break;

        case R.id.on_layout:
            // Tapping on while already on writes nothing, which also avoids a redundant preference
            // write.
            if (!display.permissionPopupEnabled) {
                display.offRadio.setChecked(false);
                display.onRadio.setChecked(true);
                // Mode 0 is Context.MODE_PRIVATE for the SconnectDisplay preference file.
                SharedPreferences sharedpreferences = display.getSharedPreferences("SconnectDisplay", 0);
                display.permissionPopupEnabled = true;
                android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("PERMISSION_POPUP_CHECK", display.permissionPopupEnabled);
                // apply commits to memory at once and writes to disk asynchronously, so the
                // in-memory field and the stored value agree immediately.
                editor.apply();
            }
            break;

        case R.id.off_layout:
            if (display.permissionPopupEnabled) {
                display.onRadio.setChecked(false);
                display.offRadio.setChecked(true);
                SharedPreferences sharedpreferences = display.getSharedPreferences("SconnectDisplay", 0);
                display.permissionPopupEnabled = false;
                android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("PERMISSION_POPUP_CHECK", display.permissionPopupEnabled);
                editor.apply();
            }
            break;
        }
        (new Handler()).postDelayed(new DisplayLayoutDismissRunnable(this), 200L);
    }
}
