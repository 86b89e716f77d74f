package com.samsung.android.sconnect.central.ui;

final class IntentSelectionFailRunnable implements Runnable {
    final IntentSelectionRunnable parent;

    IntentSelectionFailRunnable(IntentSelectionRunnable parent) {
        this.parent = parent;
    }

    /**
     * Dismisses the loading dialog first, then resets the display and refreshes the device list.
     */
    public final void run() {
        this.parent.display.loadingDialog.dismiss();
        SconnectDisplay.access$3300(this.parent.display);
        this.parent.display.refreshDeviceList();
    }
}
