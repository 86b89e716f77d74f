package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DisconnectNegativeListener implements android.content.DialogInterface.OnClickListener {
    final DisconnectDialog dialog;

    DisconnectNegativeListener(DisconnectDialog disconnectdialog) {
        super();
        dialog = disconnectdialog;
    }

    /**
     * The negative button only dismisses the popup; access$000 is not called.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialog.dismissPopup();
    }
}
