/*
 * Dismisses the display's quick connect dialog on a button click, doing nothing when that dialog
 * is null.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    DismissDialogListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (display.quickConnectDialog != null) {
            display.quickConnectDialog.dismiss();
        }
    }
}
