/*
 * Pairs a SconnectDevice with a separate name and exposes only the device's id, which is null when
 * no device is held; the name and device getters are private.
 */
package com.samsung.android.sconnect.central.extern;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.SconnectDevice.DeviceID;

final class DeviceInfo {
	SconnectDevice device = null;
	String name = null;

	public DeviceInfo(SconnectDevice device, String name) {
		super();
		this.device = device;
		this.name = name;
	}

	DeviceID getDeviceId() {
		return device != null ? device.getDeviceId() : null;
	}

	private String getName() {
		return name;
	}

	private SconnectDevice getDevice() {
		return device;
	}
}
