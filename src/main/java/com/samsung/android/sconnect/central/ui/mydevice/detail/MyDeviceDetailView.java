/*
 * Base detail screen for one device item: a vertical LinearLayout inside a ScrollView holding the
 * icon widget, the device info widget, any widgets a subclass adds, and the action list, in that
 * order. Subclasses plug in through readyToDraw, which the constructor calls between adding the
 * info widget and adding the action list, and through onConnectionResult. The device item is
 * shared by every widget and can be swapped later with setDevice.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.central.ui.mydevice.widget.ActionListWidget;
import com.samsung.android.sconnect.central.ui.mydevice.widget.DeviceInfoWidget;
import com.samsung.android.sconnect.central.ui.mydevice.widget.IconWidget;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class MyDeviceDetailView extends ScrollView {

    private static final String logTag = "MyDeviceDetailView";

    protected Context context;

    protected LinearLayout container;

    protected IconWidget icon;

    protected ActionListWidget actionList;

    protected DeviceInfoWidget infoWidget;

    protected DeviceItem device;

    /**
     * Construction order matters: actionList must exist before readyToDraw so subclasses never see
     * it null. readyToDraw runs before any subclass constructor body or field initializer, so
     * subclass fields set there with initializers will be overwritten once super returns.
     */
    public MyDeviceDetailView(final Context context, final DeviceItem itemTemp) {
        super(context);
        this.context = context;
        this.device = itemTemp;

        // initialize actionListWidget
        actionList = new ActionListWidget(this.context);

        // initialize container layout
        container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        addView(container);

        // add Icon Widget
        addIconWidget();

        // add device info widget
        if (null == infoWidget) {
            infoWidget = new DeviceInfoWidget(this.context);
        }
        container.addView(infoWidget);

        QuickConnectLogger.logDebug(logTag, "MyDeviceDetailView", "isSlinkActive:" + device.getDevice().isConnected() + " isTvActivated:"
                + device.getDevice().hasValidMode() + " mSlinkId:" + device.getDevice().getDeviceId().serialNo);
        // Anything a subclass adds to container here lands between the info widget and the action
        // list, because addActionList runs only afterwards.
        this.readyToDraw();

        // add Option List
        addActionList();

    }


    private void addIconWidget() {
        icon = new IconWidget(this.context);
        icon.setItem(device);
        container.addView(icon);
    }

    private void addActionList() {

        actionList.setItem(device);
        container.addView(actionList);
    }

    /**
     * Hook for subclasses, called once from the constructor. The base version draws nothing extra.
     */
    protected void readyToDraw() {

    }

    public final void setActionClickListener(final AdapterView.OnItemClickListener listener) {
        if (actionList != null) {
            actionList.setOnItemClickListener(listener);
        }
    }

    /**
     * Receives the device info fetched after a connection attempt. The base class ignores it, and
     * subclasses redraw infoWidget from it.
     */
    public void onConnectionResult(final DeviceInfo deviceInfo) {

    }


    /**
     * A null item is ignored. Only the icon and action list are rebound, and the info widget keeps
     * what it showed for the previous device.
     */
    public final void setDevice(final DeviceItem item) {
        if (null != item) {
            this.device = item;
            icon.setItem(item);
            actionList.setItem(item);
        }
    }

    public final DeviceItem getDevice() {
        return device;
    }

    /**
     * This empties the scroll view entirely, container included. Nothing here re-adds the widgets
     * afterwards.
     */
    public final void clearView() {
        infoWidget.clear();
        removeAllViews();
    }

    public final void refreshActions() {
        if (actionList != null) {
            actionList.refresh();
        }
    }

}
