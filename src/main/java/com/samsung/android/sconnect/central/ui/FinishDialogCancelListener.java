package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog also finishes the display, the same as pressing OK.
 */
final class FinishDialogCancelListener implements DialogInterface.OnCancelListener {
    final SconnectDisplay display;

    FinishDialogCancelListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        display.finish();
    }
}
