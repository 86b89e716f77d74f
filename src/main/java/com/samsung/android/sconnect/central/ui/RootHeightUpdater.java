/*
 * Copies the device list scroll view's current height into the root layout's minimum height and
 * logs the value.
 */
package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class RootHeightUpdater implements Runnable {
    final ViewManager manager;

    RootHeightUpdater(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // getHeight is 0 until the scroll view has been laid out, so running earlier sets a
        // minimum of 0.
        int scrollHeight = this.manager.deviceListScrollView.getHeight();
        this.manager.display.findViewById(R.id.root_layout).setMinimumHeight(scrollHeight);
        QuickConnectLogger.logVerbose("ViewManager", "setViews", "root layout height: " + scrollHeight);
    }
}
