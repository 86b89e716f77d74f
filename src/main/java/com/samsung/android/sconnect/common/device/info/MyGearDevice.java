/*
 * Device descriptor carrying extra payload fields, whose constructor picks the inherited type code
 * from the gear type and class-of-device value, then logs the full description including those
 * fields.
 */
package com.samsung.android.sconnect.common.device.info;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.Arrays;

public final class MyGearDevice extends DeviceDescriptor
{
	public static final int GEAR_TYPE_PRIMARY = 0x01;
	public static final int GEAR_TYPE_SECONDARY = 0x02;

	public String bleMac = null;
	public byte[] gearData = null;
	public int gearDeviceType = 0;
	public String gearManagerName = null;

	public MyGearDevice(String uniqueName, String alias, String mac, int cod, boolean isPaired, byte[] gearData, int gearType, String gearName)
	{
		super(uniqueName, alias, mac, cod, isPaired);
		bleMac = null;
		this.gearData = gearData;
		gearDeviceType = gearType;
		gearManagerName = gearName;
		// A secondary type gives 19 regardless of cod; otherwise cod 1028 gives 20 and any other
		// value, including primary or unrecognised gear types, gives 18.
		if (gearDeviceType == GEAR_TYPE_SECONDARY)
		{
			sconnDeviceType = 19;
		}
		else
		{
			if (cod == 1028)
			{
				sconnDeviceType = 20;
			}
			else
			{
				sconnDeviceType = 18;
			}
		}
		// Logging follows the type choice so the logged text shows the final code.
		QuickConnectLogger.logInfo("MyDeviceGear", "MyDeviceGear", toString());
	}

	@Override
	public final String toString()
	{
		final StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" [BleMac]").append(bleMac);
		sb.append(" [GearData]").append(Arrays.toString(gearData));
		sb.append(" [GearDeviceType]").append(gearDeviceType);
		sb.append(" [GearManagerName]").append(gearManagerName);
		return sb.toString();
	}
}
