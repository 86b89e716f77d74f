package com.samsung.android.sconnect.central.ui;

final class WifiShareFailRunnable implements Runnable {
    final WifiShareResultRunnable parent;

    WifiShareFailRunnable(WifiShareResultRunnable parent) {
        this.parent = parent;
    }

    /**
     * Unlike the other failure runnables, this one dismisses no loading dialog; it only shows the
     * unable-to-send dialog and refreshes.
     */
    public final void run() {
        this.parent.display.showUnableToSendFileDialog();
        this.parent.display.refreshDeviceList();
    }
}
