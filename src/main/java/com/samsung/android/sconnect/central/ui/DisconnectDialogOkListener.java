package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

/**
 * Positive-button handler that marks the dialog confirmed and then closes the popup.
 */
final class DisconnectDialogOkListener implements DialogInterface.OnClickListener {
    final DisconnectDialog disconnectDialog;

    DisconnectDialogOkListener(DisconnectDialog disconnectdialog) {
        disconnectDialog = disconnectdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // This runs before dismissPopup, so confirmed is set while the popup is still showing.
        disconnectDialog.confirmed = true;
        disconnectDialog.dismissPopup();
    }
}
