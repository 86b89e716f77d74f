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
        // onDestroy sends the answer with RES=true.
        this.acceptDialog.accepted = true;
        this.acceptDialog.finish();
    }
}
