/*
 * Closes the my-device detail view of the display, which it reaches through the send-confirm
 * listener that scheduled it after a delay.
 */
package com.samsung.android.sconnect.central.ui;

final class DelayedFinishRunnable implements Runnable {
    final SendConfirmClickListener parent;

    DelayedFinishRunnable(SendConfirmClickListener parent) {
        this.parent = parent;
    }

    public final void run() {
        this.parent.display.finishMyDeviceDetailView();
    }
}
