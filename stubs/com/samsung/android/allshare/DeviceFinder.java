// Stand-in for the AllShare framework's DeviceFinder: holds the devices a run or test puts on the network and tells the listeners.
package com.samsung.android.allshare;

import java.util.ArrayList;
import java.util.EnumMap;

public class DeviceFinder {
    public interface IDeviceFinderEventListener {
        void onDeviceAdded(Device.DeviceType type, Device device, ERROR error);

        void onDeviceRemoved(Device.DeviceType type, Device device, ERROR error);
    }

    private static final ArrayList<Device> devices = new ArrayList<>();
    private static final EnumMap<Device.DeviceType, IDeviceFinderEventListener> listeners =
            new EnumMap<>(Device.DeviceType.class);

    public static synchronized void addDevice(Device device) {
        devices.add(device);
        IDeviceFinderEventListener listener = listeners.get(device.type);
        if (listener != null) {
            listener.onDeviceAdded(device.type, device, ERROR.SUCCESS);
        }
    }

    public static synchronized void removeDevice(Device device) {
        if (devices.remove(device)) {
            IDeviceFinderEventListener listener = listeners.get(device.type);
            if (listener != null) {
                listener.onDeviceRemoved(device.type, device, ERROR.SUCCESS);
            }
        }
    }

    public void setDeviceFinderEventListener(Device.DeviceType type, IDeviceFinderEventListener listener) {
        synchronized (DeviceFinder.class) {
            listeners.put(type, listener);
        }
    }

    public ArrayList<Device> getDevices(Device.DeviceType type) {
        ArrayList<Device> found = new ArrayList<>();
        synchronized (DeviceFinder.class) {
            for (Device device : devices) {
                if (device.type == type) {
                    found.add(device);
                }
            }
        }
        return found;
    }

    /**
     * refresh has an empty body in this stub, unlike AllShare, where it starts a new search for
     * devices; here the list changes only through addDevice and removeDevice.
     */
    public void refresh() {
    }
}
