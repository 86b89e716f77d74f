/*
 * Receives discovery replies for a DeviceFinderImpl and keeps its device list in step.
 * onRouteAdded appends a new DeviceInfoImpl built from the reply's device_id and device_name, then
 * reports it to the listener. onRouteRemoved deletes the first entry with the same id and reports
 * a freshly built DeviceInfoImpl, not the removed entry. Other function names are ignored.
 */
package com.sec.cast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class DeviceFinderHandler extends Handler {

    private static final String TAG = "ServiceMessageHandler";
    final DeviceFinderImpl owner;

    DeviceFinderHandler(DeviceFinderImpl owner) {
        this.owner = owner;
    }


    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        int what = msg.what;
        Log.d(TAG, "Message received in " + TAG);
        Bundle replyData = msg.getData();
        String function = replyData.getString("function");
        if (function.equals("onRouteAdded")) {
            String device_id = replyData.getString("device_id");
            String device_name = replyData.getString("device_name");
            DeviceInfo device = new DeviceInfoImpl();
            device.setDeviceId(device_id);
            device.setDeviceName(device_name);

            // Add device to list
            owner.devices.add(device);

            if (owner.listener != null) {
                owner.listener.onDeviceAdded(device);
            } else {
                Log.d(TAG, "IDeviceFinderEventListener is null");
            }
            Log.d(TAG, "Response: Route Added ");
        } else if (function.equals("onRouteRemoved")) {
            String device_id = replyData.getString("device_id");
            String device_name = replyData.getString("device_name");
            DeviceInfo device = new DeviceInfoImpl();
            device.setDeviceId(device_id);
            device.setDeviceName(device_name);

            // Remove device from list; entries are matched by their device id
            for (int index = 0; index < owner.devices.size(); index++) {
                DeviceInfo known = (DeviceInfo) owner.devices.get(index);
                // Only the first match is removed before the loop stops, and a null device_id
                // removes nothing.
                if (device_id != null && device_id.equals(known.getDeviceId())) {
                    owner.devices.remove(index);
                    break;
                }
            }

            if (owner.listener != null) {
                // The listener hears of the removal even when no entry matched.
                owner.listener.onDeviceRemoved(device);
            } else {
                Log.d(TAG, "IDeviceFinderEventListener is null");
            }
            Log.d(TAG, "Request: Route Removed");
        }
    }
}
