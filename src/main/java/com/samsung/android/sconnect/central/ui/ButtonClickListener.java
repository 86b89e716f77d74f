/*
 * Handles a click on the waiting dialog: when its command is 105 the dialog finishes, otherwise it
 * dismisses with a response.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

final class ButtonClickListener implements android.view.View.OnClickListener {
    final WaitingDialog dialog;

    ButtonClickListener(WaitingDialog waitingdialog) {
        super();
        dialog = waitingdialog;
    }

    public final void onClick(View view) {
        if(dialog.command == 105)
            dialog.finish();
        else
            dialog.dismissWithResponse();
    }
}
