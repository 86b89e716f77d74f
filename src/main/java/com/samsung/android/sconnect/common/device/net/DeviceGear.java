/*
 * Wearable record whose constructor hands every argument to DeviceWearable, then overwrites
 * mDeviceType: an input type of 2 becomes 23, and any other value becomes 22.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceGear extends DeviceWearable {

    public DeviceGear(String displayname, String btMacAdress, String bleMacAdress, int deviceType,
            short rssi, String manufacturer, byte[] advertisement, boolean isBondedDevice,
            boolean isGattDevice) {
        super(displayname, btMacAdress, bleMacAdress, deviceType, rssi, manufacturer, advertisement,
                isBondedDevice, isGattDevice);
        // 2: Gear Fit
        if (deviceType == 2) {
            mDeviceType = 23;
        } else {
            mDeviceType = 22;
        }
    }

}
