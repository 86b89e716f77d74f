/*
 * Discovery API: start and stop discovery, read the device list, and get add and remove events
 * through IDeviceFinderEventListener. ServiceProvider supplies the DeviceFinderImpl behind it.
 */
package com.sec.android.sdial;

import java.util.ArrayList;

public abstract class DeviceFinder {

    public interface IDeviceFinderEventListener {
        void onDeviceAdded(Device device);

        void onDeviceRemoved(Device device);

    }

    public abstract void startDiscovery();

    public abstract void stopDiscovery();

    public abstract ArrayList<Device> getDevices();

    public abstract void setDeviceFinderEventListener(IDeviceFinderEventListener iDeviceFinderEventListener);

    protected DeviceFinder() {
    }
}
