package com.samsung.android.sconnect.common.discovery;

import java.util.ArrayList;

/**
 * Shared contract for discovery helpers. The list is a raw ArrayList, so callers cast its
 * elements.
 */
public interface DeviceDiscovery {
    /**
     * Start a discovery action.
     */
    public void startDiscovery(DeviceDiscoveryListener listener);

    /**
     * Stop discovery.
     */
    public void stopDiscovery();

    /**
     * Get a list of discovered devices.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList getDiscoveredDevices();

    /**
     * Checks if the underlying technology for this discovery helper is enabled.
     */
    public boolean isNetworkEnabled();
}
