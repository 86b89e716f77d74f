/*
 * When the nearby list changes, collapses the open action list, but only while a device is
 * selected.
 */
package com.samsung.android.sconnect.central.ui;

final class NearbyChangeListener implements NearbyListener {
    final ViewManager manager;

    NearbyChangeListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onNearbyChanged() {
        if (this.manager.display.getSelectedDevice() != null) {
            this.manager.collapseActionList();
        }
    }
}
