/*
 * Closes the disconnect popup when the dialog is cancelled, for example by the back key, without
 * setting confirmed, so cancelling never confirms.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DisconnectCancelListener implements android.content.DialogInterface.OnCancelListener {
    final DisconnectDialog dialog;

    DisconnectCancelListener(DisconnectDialog disconnectdialog) {
        super();
        dialog = disconnectdialog;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        dialog.dismissPopup();
    }
}
