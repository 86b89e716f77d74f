package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DisconnectClickListener implements android.content.DialogInterface.OnClickListener {
    final DisconnectDialog dialog;

    DisconnectClickListener(DisconnectDialog disconnectdialog) {
        super();
        dialog = disconnectdialog;
    }

    /**
     * Dismisses the popup without setting confirmed, unlike the OK listener.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialog.dismissPopup();
    }
}
