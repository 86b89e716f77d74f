/*
 * Scrolls the device list by actionListOffset pixels with animation, then has the manager size the
 * view to full height.
 */
package com.samsung.android.sconnect.central.ui;

final class ScrollRunnable implements Runnable {
    final ViewManager manager;

    ScrollRunnable(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.deviceListScrollView.smoothScrollBy(0, this.manager.actionListOffset);
        this.manager.setViewFullHeight();
    }
}
