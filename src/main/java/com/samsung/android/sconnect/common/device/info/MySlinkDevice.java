/*
 * Device descriptor with the same extra payload fields as the gear variant, but its type code is
 * always 22 whatever gear type is passed in.
 */
package com.samsung.android.sconnect.common.device.info;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.Arrays;

public final class MySlinkDevice extends DeviceDescriptor
{
	private static final String TAG = "MyDeviceSld";
	public String bleMac = null;
	public byte[] gearData = null;
	public int gearDeviceType = 0;
	public String gearManagerName = null;

	public MySlinkDevice(String uniqueName, String alias, String mac, int cod, boolean isPaired, byte[] gearData, int gearType, String gearName)
	{
		super(uniqueName, alias, mac, cod, isPaired);
		bleMac = null;
		this.gearData = gearData;
		gearDeviceType = gearType;
		gearManagerName = gearName;
		sconnDeviceType = 22;
		// Logging comes after the type code is set, so the output shows 22.
		QuickConnectLogger.logInfo(TAG, TAG, toString());
	}

	@Override
	public final String toString()
	{
		// Appends the payload fields after the inherited description; Arrays.toString prints
		// "null" for a missing array rather than failing.
		final StringBuilder sb = new StringBuilder("").append(super.toString());
		sb.append(" [BleMac]").append(bleMac);
		sb.append(" [GearData]").append(Arrays.toString(gearData));
		sb.append(" [GearDeviceType]").append(gearDeviceType);
		sb.append(" [GearManagerName]").append(gearManagerName);
		return sb.toString();
	}
}
