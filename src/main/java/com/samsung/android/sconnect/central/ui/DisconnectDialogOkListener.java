package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

/**
 * Positive-button handler that runs DisconnectDialog.access$000 and then closes the popup.
 */
final class DisconnectDialogOkListener implements DialogInterface.OnClickListener {
    final DisconnectDialog disconnectDialog;

    DisconnectDialogOkListener(DisconnectDialog disconnectdialog) {
        disconnectDialog = disconnectdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // This runs before dismissPopup, so the dialog's action happens while the popup is still
        // showing.
        DisconnectDialog.access$000(disconnectDialog);
        disconnectDialog.dismissPopup();
    }
}
