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
        // Closes the dialog without sending a result, unlike the confirm button.
        this.acceptDialog.finish();
    }
}
