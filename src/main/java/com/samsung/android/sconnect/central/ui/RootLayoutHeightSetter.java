/*
 * Sets the root layout's minimum height to the device list scroll view's current height, without
 * logging.
 */
package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.R;

final class RootLayoutHeightSetter implements Runnable {
    final ViewManager manager;

    RootLayoutHeightSetter(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // If the scroll view has not been laid out yet, the minimum height becomes 0.
        int scrollHeight = this.manager.deviceListScrollView.getHeight();
        this.manager.display.findViewById(R.id.root_layout).setMinimumHeight(scrollHeight);
    }
}
