package com.samsung.android.sconnect.central.ui;

import android.support.v4.view.dk;

final class PageChangeListener implements dk {
    final ViewManager manager;

    PageChangeListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(int itemIndex, float positionOffset) {
    }

    /**
     * Keeps the adapter's current page equal to the index passed here. The other two callbacks do
     * nothing.
     */
    @Override
    public final void a(int itemIndex) {
        this.manager.myDeviceAdapter.setCurrentPage(itemIndex);
    }

    @Override
    public final void b(int state) {
    }
}
