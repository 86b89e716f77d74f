/*
 * Dialog button handler with an empty body. Pressing the button only closes the dialog through the
 * platform's default button behavior.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    EmptyDialogClickListener(SconnectDisplay display) {
        this.display = display;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
