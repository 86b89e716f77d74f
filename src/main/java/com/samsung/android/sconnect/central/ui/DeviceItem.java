/*
 * Pairs one device with its row view, list position and an optional device list, and lets an
 * action formatter set its actions when it is created.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

import com.samsung.android.sconnect.central.ActionFormatter;
import com.samsung.android.sconnect.common.device.SconnectDevice;

import java.util.ArrayList;

public final class DeviceItem {

    /**
     * Sentinel for a position that setPosition has not yet assigned.
     */
    public static final int INVALID_POSITION = -1;

    private SconnectDevice device;
    /**
     * Stays null until setDevices runs, so getDevices can return null.
     */
    private ArrayList devices =  null;
    private View view =  null;
    private int position = INVALID_POSITION;

    /**
     * The device is stored before the formatter receives this item, so setActions can already read
     * it through getDevice.
     */
    public DeviceItem(SconnectDevice sconnectDevice, ActionFormatter actionformatter, boolean flag) {
        device = sconnectDevice;
        actionformatter.setActions(this, flag);
    }

    private void resetDevices(ActionFormatter actionformatter, boolean flag) {
        devices = null;
        actionformatter.setActions(this, flag);
    }

    private void addDevices(ArrayList arraylist) {
        devices.addAll(arraylist);
    }

    public final ArrayList getDevices() {
        return devices;
    }

    /**
     * Keeps the caller's list reference itself; later changes to that list are visible here.
     */
    public final void setDevices(ArrayList arraylist) {
        devices = arraylist;
    }

    public final void setPosition(int i) {
        position = i;
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final SconnectDevice getDevice() {
        return device;
    }

    public final View getView() {
        return view;
    }

    public final int getPosition() {
        return position;
    }
}
