package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

/**
 * Any button press on this dialog finishes the whole display activity.
 */
final class FinishDialogOkListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    FinishDialogOkListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        display.finish();
    }
}
