package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DisconnectNegativeListener implements android.content.DialogInterface.OnClickListener {
    final DisconnectDialog dialog;

    DisconnectNegativeListener(DisconnectDialog disconnectdialog) {
        super();
        dialog = disconnectdialog;
    }

    /**
     * The negative button only dismisses the popup; confirmed is not set.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialog.dismissPopup();
    }
}
