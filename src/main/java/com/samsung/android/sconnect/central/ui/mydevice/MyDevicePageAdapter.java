/*
 * Splits a flat list of device item views into pages of mPageSize items for a ViewPager, and draws
 * a row of dots for the pages. instantiateItem inflates a page and moves that page's slice of
 * items into it, using the layout params built by updateItemLayoutParams to divide the width.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds every page.
 * updateIndicator rebuilds the dots from getCount and marks the current page.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

public final class MyDevicePageAdapter extends PagerAdapter {
    private static final String TAG = "MyDevicePageAdapter";
    private Context mContext = null;
    /**
     * Holds views rather than data: each entry is cast to View and re-parented into a page.
     */
    private ArrayList mMyDeviceItems = null;
    private Resources mResources = null;
    private ViewGroup.LayoutParams mItemLayoutParams = null;
    private LinearLayout mIndicator = null;
    private int mCurrentPage = 0;
    private int mIndicatorMargin = 0;
    /**
     * Items per page, used both to slice the list and to divide the width.
     */
    private int mPageSize = 3;
    private ViewGroup mContainer = null;

    public MyDevicePageAdapter(Context context,
            ArrayList myDeviceItems, LinearLayout indicator) {
        mContext = context;
        mResources = mContext.getResources();
        mCurrentPage = 0;
        mIndicatorMargin = (int) mResources.getDimension(R.dimen.my_device_page_indicator_margin);
        mMyDeviceItems = myDeviceItems;
        mIndicator = indicator;
    }

    /**
     * Each item gets an equal share: a width of 1080 with a page size of 3 gives 360 each, and
     * integer division drops any remainder. On tablets the passed width is replaced by the
     * activity width minus both list paddings.
     */
    public final void updateItemLayoutParams(int width) {
        if (FeatureUtil.isTablet()) {
            width = (int) (mResources.getDimension(R.dimen.activity_width)
                    - mResources.getDimension(R.dimen.my_device_list_left_padding)
                    - mResources.getDimension(R.dimen.my_device_list_right_padding));
        }
        mItemLayoutParams = new ViewGroup.LayoutParams(width / mPageSize,
                (int) mResources.getDimension(R.dimen.my_device_item_height));
    }

    /**
     * Same sizing as updateItemLayoutParams, but it swaps in the indicator and page size first, so
     * the new size divides the width.
     */
    private void setPageLayout(LinearLayout layout, int width, int pageSize) {
        mIndicator = layout;
        mPageSize = pageSize;
        if (FeatureUtil.isTablet()) {
            width = (int) (mResources.getDimension(R.dimen.activity_width)
                    - mResources.getDimension(R.dimen.my_device_list_left_padding)
                    - mResources.getDimension(R.dimen.my_device_list_right_padding));
        }
        mItemLayoutParams = new ViewGroup.LayoutParams(width / mPageSize,
                (int) mResources.getDimension(R.dimen.my_device_item_height));
    }

    /**
     * mItemLayoutParams keeps the width computed with the old size until updateItemLayoutParams
     * runs again.
     */
    public final void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    private ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = (LinearLayout) LayoutInflater
                .from(mContext).inflate(R.layout.my_device_page, null);

        for (int i = 0; i < mPageSize; i++) {
            // Page p holds items p*size through p*size+size-1; with a size of 3, page 1 takes
            // items 3, 4 and 5. Indexes past the end are skipped, so the last page may be partial.
            int position_ = (mPageSize * position) + i;
            if (position_ >= 0 && position_ < mMyDeviceItems.size()) {
                View item = (View) mMyDeviceItems.get(position_);
                // A view can have only one parent, and an item may still sit in a page from an
                // earlier build, so it is detached before being added.
                if (item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                page.addView(item, mItemLayoutParams);
            }
        }
        mContainer = container;
        ((ViewPager) container).addView(page, ((ViewPager) container).getChildCount() > position
                ? position : ((ViewPager) container).getChildCount());
        return page;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Makes the pager destroy and recreate every page on each data change, which lets items
        // move between pages.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    public final void updateIndicator(int currentPage) {
        if (mIndicator != null) {
            mCurrentPage = currentPage;
            int count = getCount();
            mIndicator.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(mContext);
                view.setImageResource(R.drawable.page_indicator_selector);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    lp.setMarginsRelative(mIndicatorMargin, 0, 0, 0);
                }
                view.setLayoutParams(lp);
                mIndicator.addView(view);
            }
            // Skips selection when the page index is past the last dot, for example after items
            // were removed.
            if (mCurrentPage < count) {
                mIndicator.getChildAt(currentPage).setSelected(true);
            }
            // The accessibility text numbers the current page from one, next to the page count.
            mIndicator.setContentDescription(mContext.getString(
                    R.string.pd_of_pd, mCurrentPage + 1, count));
        } else {
            QuickConnectLogger.logWarn(TAG, "updateIndicator", "mIndicator is null");
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        // Rounds up: 7 items at 3 per page gives 3 pages, and zero items gives 0.
        return (int) Math.ceil((double) mMyDeviceItems.size() / (double) mPageSize);
    }

    public final int getCurrentPage() {
        return mCurrentPage;
    }

    public final void refreshIndicator() {
        updateIndicator(mCurrentPage);
    }

    public final void setIndicatorLayout(LinearLayout linearLayout) {
        mIndicator = linearLayout;
    }

}
