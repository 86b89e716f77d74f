package com.samsung.android.sconnect.central.ui.mydevice.detailview;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.samsung.android.sconnect.central.data.mydevice.MyDeviceInfo;
import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.central.ui.mydevice.widget.ActionListWidget;
import com.samsung.android.sconnect.central.ui.mydevice.widget.DeviceInfoWidget;
import com.samsung.android.sconnect.central.ui.mydevice.widget.IconWidget;
import com.samsung.android.sconnect.common.util.DLog;

/**
 * Holds the view of detail dialog of each paired device
 * Every type of paired devices will have different kinds of DetailView
 * e.g. 1. PC <--> PcDetailView
 *      2. Mobile <--> MobileDetailView
 *      3. AccessoryOutput <--> AccessoryOutputDetailView
 */
public class MyDeviceDetailView extends ScrollView {
    private static final String TAG = "MyDeviceDetailView";

    protected Context mAppContext;
    protected LinearLayout mView;
    protected DisplayItem mItem;
    protected IconWidget mIconWidget;
    protected DeviceInfoWidget mInfoWidget;
    protected ActionListWidget mActionListWidget;

    /**
     * getter of {@link DisplayItem}
     *
     * @return {@link DisplayItem} of this DetailView
     */
    public DisplayItem getItem() {
        return mItem;
    }

    /**
     * Constructor of {@link MyDeviceDetailView}
     * it updates information widget: icon, device memory and battery
     * and adds action widget: action list to the view
     *
     * @param appContext context of package
     * @param item {@link DisplayItem} of this DetailView
     */
    public MyDeviceDetailView(Context appContext, DisplayItem item) {
        // Order matters: mView must exist before anything adds itself to it. Children stack top to
        // bottom as icon, info, any views added by readyToDrawInfo, then the action list.
        super(appContext);
        mAppContext = appContext;
        mItem = item;
        mActionListWidget = new ActionListWidget(mAppContext);
        mView = new LinearLayout(appContext);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mView.setOrientation(LinearLayout.VERTICAL);
        addView(mView);

        // Icon and name
        drawIcon();

        // Battery and memory
        if (mInfoWidget == null) {
            // A widget set during drawIcon, which subclasses may override, is kept.
            mInfoWidget = new DeviceInfoWidget(mAppContext);
        }
        mView.addView(mInfoWidget);
        DLog.d(TAG, "MyDeviceDetailView", "isSlinkActive:" + mItem.getDevice().isSlinkActive()
                + " isTvActivated:" + mItem.getDevice().isTvActivated()
                + " mSlinkId:" + mItem.getDevice().getDeviceIDs().mSlinkId);
        // This runs before the subclass's field initializers and constructor body. An override can
        // rely only on base fields, and subclass fields with initializers are re-assigned once it
        // returns.
        readyToDrawInfo();

        // Action list
        drawActionList();
    }

    public void setActionClickListener(AdapterView.OnItemClickListener listener) {
        if (mActionListWidget != null) {
            mActionListWidget.setOnItemClickListener(listener);
        }
    }

    /**
     * draw icon of paired device on the DetailView
     */
    protected void drawIcon() {
        mIconWidget = new IconWidget(mAppContext);
        mIconWidget.setItem(mItem);
        mView.addView(mIconWidget);
    }

    /**
     * draw action list of paired device on the DetailView
     */
    protected void drawActionList() {
        mActionListWidget.setItem(mItem);
        mView.addView(mActionListWidget);
    }

    /**
     * methods for different implementation of each paired device
     */
    protected void readyToDrawInfo() {
        // override me
    }

    /**
     * Receives the fetched info for this device; the base version ignores it.
     */
    public void drawInfo(MyDeviceInfo dInfo) {
        // override me
    }

    /**
     * clear DeviceInfoWidget and all the view
     */
    public void clear() {
        // After this the view has no children. update() sets items on the widgets again but does
        // not re-add them.
        mInfoWidget.clear();
        removeAllViews();
    }

    /**
     * update the DetailView with item to fit on the paired device
     *
     * @param item {@link DisplayItem} that contains all information of paired device
     */
    public void update(DisplayItem item) {
        // A null item is ignored. The stored item, the icon and the action list take the new item;
        // the info widget is not refreshed here.
        if (item != null) {
            mItem = item;
            mIconWidget.setItem(item);
            mActionListWidget.setItem(item);
        }
    }

    /**
     * refresh list of actions when the status of paired device changes
     */
    public void refreshAdapter() {
        if (mActionListWidget != null) {
            mActionListWidget.refreshAdapter();
        }
    }
}
