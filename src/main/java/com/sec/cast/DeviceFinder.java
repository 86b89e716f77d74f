package com.sec.cast;

import java.util.ArrayList;

/**
 * Discovery front end. In DeviceFinderImpl the device list is replaced on every startDiscovery
 * call and is null before the first one.
 */
public abstract class DeviceFinder {

    protected DeviceFinder() {

    }

    /**
     * Start discovering devices.
     */
    public abstract void startDiscovery();

    /**
     * Stop discovering devices.
     */
    public abstract void stopDiscovery();

    /**
     * Set DeviceFinderListener to DeviceFinder
     *
     * @param listener DeviceFinderListener which is told when
     *                 devices are added or removed.
     */
    public abstract void setListener(DeviceFinderListener listener);

    /**
     * Get the devices discovered
     *
     * @return devices Array List of the devices discovered
     */
    public abstract ArrayList getDevices();

}
