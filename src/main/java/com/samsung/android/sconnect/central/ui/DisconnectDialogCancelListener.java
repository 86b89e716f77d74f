/*
 * Closes the disconnect popup through dismissPopup when the dialog is cancelled; the confirmed
 * flag is left unchanged.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DisconnectDialogCancelListener implements DialogInterface.OnCancelListener {
    final DisconnectDialog disconnectDialog;

    DisconnectDialogCancelListener(DisconnectDialog disconnectdialog) {
        disconnectDialog = disconnectdialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        disconnectDialog.dismissPopup();
    }
}
