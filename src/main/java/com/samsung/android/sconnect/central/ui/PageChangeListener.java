/*
 * Keeps the own-device pager's indicator in step with the selected page. Scroll offsets and scroll
 * state changes are ignored.
 */
package com.samsung.android.sconnect.central.ui;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewManager manager;

    PageChangeListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPageScrolled(int itemIndex, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int itemIndex) {
        // itemIndex is the zero-based position of the newly selected page.
        this.manager.myDeviceAdapter.updateIndicator(itemIndex);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
