/*
 * Keeps RemoteActivity's page indicator in step with the pager: on each page selection it looks
 * the indicator view up again, stores it in the activity and has the adapter mark the selected
 * position; scroll callbacks are ignored.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.samsung.android.sconnect.R;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final RemoteActivity activity;

    PageChangeListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        this.activity.pageIndicator = (LinearLayout)
                ((Activity) this.activity.context).findViewById(R.id.remote_page_indicator);
        this.activity.pagerAdapter.updateIndicator(this.activity.pageIndicator, position);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int value) {
    }
}
