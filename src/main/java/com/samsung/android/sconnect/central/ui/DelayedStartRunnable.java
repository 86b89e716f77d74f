/*
 * Runnable that, when run, turns on the root layout transition of the display's device list view.
 */
package com.samsung.android.sconnect.central.ui;

final class DelayedStartRunnable implements Runnable {
    final SconnectDisplay display;

    DelayedStartRunnable(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void run() {
        this.display.deviceListView.setRootLayoutTransition(true);
    }
}
