/*
 * Mutable DeviceInfo holding a device id and name in plain fields. DeviceFinderHandler fills both
 * from each discovery reply, and either is null when the reply lacked it.
 */
package com.sec.cast;

final class DeviceInfoImpl extends DeviceInfo {

    private String deviceId;
    private String deviceName;

    public DeviceInfoImpl() {

    }

    @Override
    public final String getDeviceId() {
        return deviceId;
    }

    @Override
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public final String getDeviceName() {
        return deviceName;
    }

    @Override
    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
