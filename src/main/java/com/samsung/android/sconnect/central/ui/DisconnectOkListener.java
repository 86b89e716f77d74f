package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DisconnectOkListener implements android.content.DialogInterface.OnClickListener {
    final DisconnectDialog dialog;

    DisconnectOkListener(DisconnectDialog disconnectdialog) {
        super();
        dialog = disconnectdialog;
    }

    /**
     * confirmed is set before the popup is dismissed; the other buttons and cancel only dismiss.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialog.confirmed = true;
        dialog.dismissPopup();
    }
}
