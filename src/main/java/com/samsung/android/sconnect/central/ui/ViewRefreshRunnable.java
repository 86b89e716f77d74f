/*
 * Runnable that tells the display's device list view to expand to its full height when it runs.
 */
package com.samsung.android.sconnect.central.ui;

final class ViewRefreshRunnable implements Runnable {
    final SconnectDisplay display;

    ViewRefreshRunnable(SconnectDisplay display) {
        this.display = display;
    }

    public final void run() {
        this.display.deviceListView.setViewFullHeight();
    }
}
