package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

/**
 * Button handler that only closes the popup. Unlike the OK listener, it does not set confirmed.
 */
final class DisconnectDialogDismissListener implements DialogInterface.OnClickListener {
    final DisconnectDialog disconnectDialog;

    DisconnectDialogDismissListener(DisconnectDialog disconnectdialog) {
        disconnectDialog = disconnectdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        disconnectDialog.dismissPopup();
    }
}
