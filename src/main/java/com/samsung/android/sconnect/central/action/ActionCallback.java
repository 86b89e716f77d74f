/*
 * Receives an action for a device, with a callback for its info.
 */
package com.samsung.android.sconnect.central.action;

import com.samsung.android.sconnect.common.device.SconnectDevice;

public interface ActionCallback {
    void onDeviceAction(DeviceInfoCallback deviceInfoCallback, SconnectDevice sconnectDevice);
}
