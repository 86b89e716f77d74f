/*
 * Callbacks through which a discovery source reports that it started, stopped or was reset, and
 * each device it adds, removes or changes.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.sconnect.common.device.SconnectDevice;

/**
 * The interface sConnect device discovery listener.
 */
public interface DeviceDiscoveryListener {

    void onStart();

    void onDeviceAdded(SconnectDevice device);

    void onStop();

    void onDeviceRemoved(SconnectDevice device);

    void onReset();

    void onDeviceChanged(SconnectDevice device);
}
