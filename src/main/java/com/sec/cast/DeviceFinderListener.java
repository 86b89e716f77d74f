package com.sec.cast;

/**
 * Called on the handler's thread, after the device list has already been updated for the event.
 */
public interface DeviceFinderListener {
    /**
     * When you conform to this, you will get the device information that has been found.
     *
     * @param deviceInfo Information of device.
     */
    void onDeviceAdded(DeviceInfo deviceInfo);

    /**
     * When you conform to this, you will get the device information that has been removed.
     *
     * @param deviceInfo Information of device.
     */
    void onDeviceRemoved(DeviceInfo deviceInfo);
}
