/*
 * Receives the device info gathered for a device, paired with that device.
 */
package com.samsung.android.sconnect.central.action;

import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;

public interface DeviceInfoCallback {
    void onDeviceInfo(DeviceInfo deviceInfo, SconnectDevice sconnectDevice);
}
