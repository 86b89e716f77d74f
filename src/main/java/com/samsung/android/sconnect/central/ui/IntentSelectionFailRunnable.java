package com.samsung.android.sconnect.central.ui;

final class IntentSelectionFailRunnable implements Runnable {
    final IntentSelectionRunnable parent;

    IntentSelectionFailRunnable(IntentSelectionRunnable parent) {
        this.parent = parent;
    }

    /**
     * Dismisses the loading dialog first, then shows the unable-to-send dialog and refreshes the device list.
     */
    public final void run() {
        this.parent.display.loadingDialog.dismiss();
        this.parent.display.showUnableToSendFileDialog();
        this.parent.display.refreshDeviceList();
    }
}
