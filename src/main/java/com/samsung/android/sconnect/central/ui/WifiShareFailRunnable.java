package com.samsung.android.sconnect.central.ui;

final class WifiShareFailRunnable implements Runnable {
    final WifiShareResultRunnable parent;

    WifiShareFailRunnable(WifiShareResultRunnable parent) {
        this.parent = parent;
    }

    /**
     * Unlike the other failure runnables, this one dismisses no loading dialog; it only resets and
     * refreshes.
     */
    public final void run() {
        SconnectDisplay.access$3300(this.parent.display);
        this.parent.display.refreshDeviceList();
    }
}
