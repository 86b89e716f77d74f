/*
 * Retry button handler that reruns invokeActionOnDevice with the index fixed at construction; the
 * target is read from selectedMyDevice at click time, not when the dialog was built.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class RetrySendClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;
    private final int index;

    RetrySendClickListener(SconnectDisplay display, int index) {
        this.display = display;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        display.invokeActionOnDevice(display.selectedMyDevice, index);
    }
}
