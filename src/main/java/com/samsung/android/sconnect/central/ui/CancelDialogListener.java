/*
 * Closes the network permission dialog by cancelling it, so any cancel listener registered on that
 * dialog also runs instead of a silent dismiss.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final SconnectDisplay display;

    CancelDialogListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        display.networkPermissionDialog.cancel();
    }
}
