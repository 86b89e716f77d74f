package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {
    final SconnectDisplay display;

    FinishCancelListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    /**
     * Cancelling, by back key or outside touch, ends the activity.
     */
    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        display.finish();
    }
}
