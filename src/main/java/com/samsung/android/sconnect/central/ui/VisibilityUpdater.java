/*
 * Shows the own-device layout when the display has own devices and sets it to GONE, taking no
 * space, otherwise.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

final class VisibilityUpdater implements Runnable {
    final ViewManager manager;

    VisibilityUpdater(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.myDeviceLayout.setVisibility(this.manager.display.hasMyDevices() ? View.VISIBLE : View.GONE);
    }
}
