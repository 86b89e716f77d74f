package com.samsung.android.sconnect.periph.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AcceptDialog acceptDialog;

    DismissClickListener(AcceptDialog dialog) {
        super();
        this.acceptDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Closes the dialog; onDestroy sends the answer with RES=false.
        this.acceptDialog.finish();
    }
}
