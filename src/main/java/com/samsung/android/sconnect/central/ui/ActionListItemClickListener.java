/*
 * Handles taps in the two action lists of the device display by turning the tapped position into
 * an action code and running it on the device held in the list's tag. A tap in the my-device list
 * reads codes from the selected device's own list. A tap in the main list reads them from the
 * display's deviceInfoList. Nothing runs in lock task mode, when the tag holds no device, when
 * checkMobileDataAndConnect returns true, or while the display's pendingList is non-empty.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

final class ActionListItemClickListener implements AdapterView.OnItemClickListener {
    final SconnectDisplay display;

    ActionListItemClickListener(SconnectDisplay display) {
        this.display = display;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        QuickConnectLogger.logDebug("SconnectDisplay", "OnItemClickListener", "");
        // Default source of action codes, used unchanged when the tap came from the main action
        // list.
        ArrayList deviceActionList = display.deviceInfoList;
        switch (parent.getId()) {
            case R.id.my_device_action_list:
                // Example: tapping position 2 here reads the third entry of selectedMyDevice's own
                // list instead of deviceInfoList, and then runs the shared checks below.
                deviceActionList = display.selectedMyDevice.getDevices();
                // falls through to the shared action handling
            case R.id.action_list:
                if(!display.checkLockTaskMode()) {
                    DeviceItem item = (DeviceItem)parent.getTag();
                    if(item != null && item.getDevice() != null) {
                        SconnectDevice device = item.getDevice();
                        QuickConnectLogger.logNotice("SconnectDisplay", "OnItemClickListener", device.getDisplayName() +
                                ", action: " + deviceActionList.get(position));
                        // The tapped item becomes the selected device before any action starts,
                        // because later dialog handlers read selectedMyDevice rather than this
                        // item.
                        display.selectedMyDevice = item;
                        // When this returns true, the action is not invoked here at all.
                        if(!display.checkMobileDataAndConnect((Integer)(deviceActionList.get(position)), device)) {
                            // A non-empty pendingList blocks the action and only logs its size, so
                            // taps made while delayed events wait are dropped.
                            if(!display.pendingList.isEmpty()) {
                                QuickConnectLogger.logDebug("SconnectDisplay", "mOnItemClickListener", "mLocalPostdelayEventList not empty, size : " + display.pendingList
                                        .size());
                            } else {
                                display.invokeActionOnDevice(item, (Integer)deviceActionList.get(position));
                            }
                        }
                    } else {
                        QuickConnectLogger.logWarn("SconnectDisplay", "OnItemClickListener", "item is null, cannot invokeAction!");
                    }
                } else {
                    QuickConnectLogger.logWarn("SconnectDisplay", "OnItemClickListener", "isLockTaskMode, cannot invokeAction!");
                }
            default:
        }
    }
}
