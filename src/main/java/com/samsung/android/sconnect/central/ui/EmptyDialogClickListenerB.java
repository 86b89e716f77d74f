/*
 * Second dialog button handler with an empty body. The button press closes the dialog and changes
 * nothing on the display.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class EmptyDialogClickListenerB implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    EmptyDialogClickListenerB(SconnectDisplay display) {
        this.display = display;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
