/*
 * Implements OnCancelListener, not OnDismissListener: a cancel closes the disconnect popup through
 * dismissPopup, like DisconnectCancelListener, leaving confirmed unset.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DisconnectDismissListener implements android.content.DialogInterface.OnCancelListener {
    final DisconnectDialog dialog;

    DisconnectDismissListener(DisconnectDialog disconnectdialog) {
        super();
        dialog = disconnectdialog;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        dialog.dismissPopup();
    }
}
