/*
 * Bluetooth device descriptor that replaces the inherited type code with 21 when the device name
 * starts with a fixed prefix, then logs itself.
 */
package com.samsung.android.sconnect.common.device.info;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class MyBluetoothDevice extends DeviceDescriptor
{
	public MyBluetoothDevice(String uniqueName, String alias, String mac, int cod, boolean isPaired)
	{
		super(uniqueName, alias, mac, cod, isPaired);
		if (super.getName().startsWith("Samsung Level"))
		{
			sconnDeviceType = 21;
		}
		QuickConnectLogger.logInfo("MyDeviceBt", "MyDeviceBt", toString());
	}
}
