/*
 * Backs a two-page view pager with one main and one sub remote-control layout. Both layouts are
 * built once in the constructor and handed back by instantiateItem whenever the pager asks for a
 * page. The same adapter also rebuilds a row of page dots for an outside indicator, passes the
 * multi-window flag to both pages and can reveal the sub page's notice.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.remotecontrol.widget.RemoteControlMainLayout;
import com.samsung.android.sconnect.central.ui.remotecontrol.widget.RemoteControlSubLayout;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Pager adapter holding the two remote controller pages.
 */
public final class RemoteControllerPageAdapter extends PagerAdapter {

    private static final String LOG_TAG = "RemoteControllerPageAdapter";
    /**
     * Fixed page total read by both getCount and the indicator loop, so the dot count always
     * matches the number of pages.
     */
    private final int pageCount = 2;
    private Context context;
    private RemoteControlMainLayout mainPage;
    private RemoteControlSubLayout subPage;

    public RemoteControllerPageAdapter(Context context) {
        this.context = context;
        mainPage = new RemoteControlMainLayout(this.context);
        subPage = new RemoteControlSubLayout(this.context);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout pagerSubview = null;
        // Position 0 maps to the main page and 1 to the sub page; any other position adds nothing
        // and returns null.
        switch (position) {
            case 0:
                pagerSubview = mainPage;
                break;
            case 1:
                pagerSubview = subPage;
                break;
            default:
                break;
        }
        if (pagerSubview != null) {
            container.addView(pagerSubview, 0);
        }
        // The page view itself is returned as the pager's key object, which isViewFromObject then
        // matches by identity.
        return pagerSubview;
    }

    public void refreshSubPage() {
        subPage.showNotice();
        subPage.invalidate();
    }

    public void updateIndicator(LinearLayout indicator, int currentPage) {
        if (indicator != null) {
            // Old dots are removed first, so repeated calls do not stack extra dots.
            indicator.removeAllViews();
            for (int position = 0; position < pageCount; position++) {
                ImageView pageIndicator = new ImageView(context);
                pageIndicator.setImageResource(R.drawable.remote_controller_page_indicator_selector);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only dots after the first get a start margin, so with two pages the second dot
                // sits one margin away from the first.
                if (position > 0) {
                    layoutParams.setMarginsRelative((int) context.getResources()
                            .getDimension(R.dimen.my_device_page_indicator_margin), 0, 0, 0);
                }
                pageIndicator.setLayoutParams(layoutParams);
                indicator.addView(pageIndicator);
            }
            // currentPage must be the index of an added dot, 0 or 1; for example, 1 marks the
            // second dot as selected for the selector drawable.
            indicator.getChildAt(currentPage).setSelected(true);
        } else {
            QuickConnectLogger.logWarn(LOG_TAG, "updateIndicator", "indicator is null");
        }
    }

    public void setLayoutMode(boolean multiWindow) {
        mainPage.setLayoutMode(multiWindow);
        subPage.setLayoutMode(multiWindow);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (view == object) {
            return true;
        } else {
            return false;
        }
    }
}
