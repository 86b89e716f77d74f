/*
 * Sends discovery commands to the cast service as MSG_DISCOVERY messages: refresh to start and
 * terminate to stop. Its DeviceFinderHandler fills devices and calls the listener from the
 * replies, which is why both fields are package-visible.
 */
package com.sec.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

final class DeviceFinderImpl extends DeviceFinder {

    DeviceFinderListener listener;
    ArrayList devices;
    private static final String TAG = "DeviceFinderImpl";
    private Context context;
    private DeviceFinderHandler handler;

    DeviceFinderImpl(Context context) {

        this.context = context;
        handler = new DeviceFinderHandler(this);
    }

    @Override
    public final void startDiscovery() {
        Log.d(TAG, "In startDiscovery()");
        // A fresh list is made before the request goes out, so replies from this round land in it.
        devices = new ArrayList();
        Message msg = Message.obtain(null, CastServiceProvider.MSG_DISCOVERY);
        Bundle bundle = new Bundle();
        bundle.putString("function", "refresh");
        msg.setData(bundle);
        CastServiceProvider.sendMessage(handler, msg);
    }

    @Override
    public final void setListener(DeviceFinderListener listener) {
        Log.d(TAG, "In setDeviceFinderEventListener()");
        this.listener = listener;
    }

    @Override
    public final void stopDiscovery() {
        Log.d(TAG, "In stopDiscovery()");
        // Stopping leaves the current list as it is.
        Message msg = Message.obtain(null, CastServiceProvider.MSG_DISCOVERY);
        Bundle bundle = new Bundle();
        bundle.putString("function", "terminate");
        msg.setData(bundle);
        CastServiceProvider.sendMessage(handler, msg);
    }

    @Override
    public final ArrayList getDevices() {
        // Returns the live list that the handler mutates, not a copy.
        return devices;
    }
}
