/*
 * Contract for one network's discovery: start it with a listener, stop it, read the collected
 * devices and check that the network is enabled.
 */
package com.samsung.android.sconnect.common.net;

import com.samsung.android.sconnect.common.device.SconnectDevice;

import java.util.ArrayList;

public interface IDiscoveryAction {
	void startDiscovery(SconnListener.IDeviceDiscoveryListener listener);
	void stopDiscovery();
	ArrayList<SconnectDevice> getDeviceList();
	boolean checkEnabledNetwork();
}
