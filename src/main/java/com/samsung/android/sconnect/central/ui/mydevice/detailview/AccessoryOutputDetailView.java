/*
 * Shows the detail view of a paired output accessory, filling the info widget with the Bluetooth
 * battery level looked up by the device's Bluetooth MAC. It relies on the base constructor having
 * already built the icon, info widget and action list, and keeps the base no-op readyToDrawInfo
 * and drawInfo.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detailview;

import android.content.Context;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.common.util.DLog;

/**
 * mydevice detail view when output accessory is paired
 */
public class AccessoryOutputDetailView extends MyDeviceDetailView {
    private static final String TAG = "AccessoryOutputDetailView";

    public AccessoryOutputDetailView(Context appContext, DisplayItem item) {
        super(appContext, item);
        // The base constructor has already added the info widget, so it is emptied before the
        // battery line goes in.
        mInfoWidget.clear();
        int connectedBatteryLevel = SconnectManager.getInstance()
                .getActionManager()
                .getBluetoothActionHelper()
                .getBatteryLevel(item.getDevice().getDeviceIDs().mBtMac);
        // Only 0 to 100 counts as a level; a value such as -1 or 150 leaves the widget empty and
        // logs a warning.
        if (connectedBatteryLevel >= 0 && connectedBatteryLevel <= 100) {
            DLog.d(TAG, "AccessoryOutputDetailView", "set battery level: " + String.valueOf(
                    connectedBatteryLevel));
            mInfoWidget.setBattery(connectedBatteryLevel);
            mIconWidget.removeDivider();
        } else {
            DLog.w(TAG, "AccessoryOutputDetailView", "no battery level");
        }
    }
}
