/*
 * Implements DeviceFinder over ServiceProvider. startDiscovery sends a MESSAGE_DISCOVERY "refresh"
 * request and stopDiscovery a "terminate" request, both naming MessageHandler as the reply target.
 * Route events come back to MessageHandler as "onRouteAdded" and "onRouteRemoved" bundles, which
 * update mDeviceList and then notify mListener. mDeviceList is created in startDiscovery, so
 * getDevices returns null before the first start.
 */
package com.sec.android.sdial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

class DeviceFinderImpl extends DeviceFinder {

    private static final String TAG = "DeviceFinderImpl";
    /**
     * May be set before or after discovery starts; while it is null, route events only update the
     * list and are logged.
     */
    private IDeviceFinderEventListener mListener;
    private MessageHandler mServiceMessageHandler;
    /**
     * Replaced rather than cleared by each startDiscovery, so a list returned earlier by
     * getDevices keeps its old contents.
     */
    private ArrayList<Device> mDeviceList;
    private Context mContext;

    DeviceFinderImpl(Context context) {
        mContext = context;
        mServiceMessageHandler = new MessageHandler();
    }

    @Override
    public void startDiscovery() {
        Log.d(TAG, "In startDiscovery()");
        mDeviceList = new ArrayList<Device>();
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_DISCOVERY);
        Bundle discovery_bundle = new Bundle();
        discovery_bundle.putString("function", "refresh");
        message.setData(discovery_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public void stopDiscovery() {
        Log.d(TAG, "In stopDiscovery()");
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_DISCOVERY);
        Bundle discovery_bundle = new Bundle();
        discovery_bundle.putString("function", "terminate");
        message.setData(discovery_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public ArrayList<Device> getDevices() {
        return mDeviceList;
    }

    @Override
    public void setDeviceFinderEventListener(IDeviceFinderEventListener iDeviceFinderEventListener) {
        Log.d(TAG, "In setDeviceFinderEventListener()");
        mListener = iDeviceFinderEventListener;
    }

    private class MessageHandler extends Handler {
        private static final String TAG = "ServiceMessageHandler";

        @Override
        public void handleMessage(Message message) {

            super.handleMessage(message);
            int message_what = message.what;
            Log.d(TAG, "Message received in ServiceMessageHandler");
            Bundle callback_bundle = message.getData();
            String function_callback = callback_bundle.getString("function");

            // A new DeviceImpl is appended on every add, so repeated adds with the same id leave
            // duplicate entries.
            if (function_callback.equals("onRouteAdded")) {
                String deviceId = callback_bundle.getString("device_id");
                String deviceName = callback_bundle.getString("device_name");
                Device addDevice = new DeviceImpl();
                addDevice.setId(deviceId);
                addDevice.setName(deviceName);
                mDeviceList.add(addDevice);
                if (mListener != null) {
                    mListener.onDeviceAdded(addDevice);
                } else {
                    Log.d(TAG, "IDeviceFinderEventListener is null");
                }
                Log.d(TAG, "Response: Route Added " + "");

            } else if (function_callback.equals("onRouteRemoved")) {
                String deviceId = callback_bundle.getString("device_id");
                String deviceName = callback_bundle.getString("device_name");
                // The listener gets this fresh object built from the message, not the instance
                // stored in mDeviceList.
                Device removeDevice = new DeviceImpl();
                removeDevice.setId(deviceId);
                removeDevice.setName(deviceName);
                // Devices have no equals(), so match the listed entry by id
                for (int i = 0; i < mDeviceList.size(); i++) {
                    // Only the first entry with a matching id is removed. A null id or an unlisted
                    // id removes nothing, yet the listener is still notified.
                    if (deviceId != null && deviceId.equals(mDeviceList.get(i).getId())) {
                        mDeviceList.remove(i);
                        break;
                    }
                }
                if (mListener != null) {
                    mListener.onDeviceRemoved(removeDevice);
                } else {
                    Log.d(TAG, "IDeviceFinderEventListener is null");
                }
                Log.d(TAG, "Request: Route Removed");
            }
        }
    }
}
