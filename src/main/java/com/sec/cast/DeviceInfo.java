package com.sec.cast;

/**
 * Identity of a discovered cast route: an id and a display name. Removal matches on the id alone,
 * so the id must stay stable for a route.
 */
public abstract class DeviceInfo {

    protected DeviceInfo() {

    }

    /**
     * Set the Device ID in the DeviceInfo Object
     */
    public abstract void setDeviceId(String deviceId);

    /**
     * Get the Device ID from the DeviceInfo Object
     *
     * @return device ID
     */
    public abstract String getDeviceId();

    /**
     * Set the Device Name in the DeviceInfo Object
     */
    public abstract void setDeviceName(String deviceName);

    /**
     * Get the Device Name from the DeviceInfo Object
     *
     * @return device name
     */
    public abstract String getDeviceName();
}
