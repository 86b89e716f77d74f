/*
 * Marks the dialog accepted before calling its sendResult, then finishes it, so this order records
 * a positive answer before the dialog closes.
 */
package com.samsung.android.sconnect.periph.ui;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final AcceptDialog acceptDialog;

    ConfirmClickListener(AcceptDialog dialog) {
        super();
        this.acceptDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.acceptDialog.accepted = true;
        this.acceptDialog.sendResult();
        this.acceptDialog.finish();
    }
}
