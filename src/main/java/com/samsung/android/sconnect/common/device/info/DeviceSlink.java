/*
 * Turns one device row from a cursor into a record: the constructor reads columns by name, derives
 * an active flag plus numeric network and type codes through the two static mappers, then logs the
 * result. Identity rests only on the row id, which accepts, equals and hashCode share, so records
 * from rows with the same id compare equal whatever else they hold.
 */
package com.samsung.android.sconnect.common.device.info;

import android.database.Cursor;

import com.samsung.android.sconnect.common.ObjectFilter;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sdk.samsunglink.DeviceContract;
import com.samsung.android.sdk.samsunglink.DevicePhysicalType;
import com.samsung.android.sdk.samsunglink.NetworkMode;

class DeviceSlink implements ObjectFilter
{
	private static final String TAG = "DeviceSlink";
	public static final String EXTERN_MEM_TOTAL_SIZE = "EXTERN_MEM_TOTAL_SIZE";
	public String name = null;
	public long id = -1;
	public String btMac = null;
	public String bleMac = null;
	public String wifiDirectMac = null;
	public String wifiMac = null;
	public String serviceName = null;
	public String serviceId = null;
	public boolean localDevice = false;
	public boolean activeDevice = false;
	public int netType = 0;
	public int deviceType = 0;
	public String deviceIp = null;
	public String statusText = null;
	public int count = 0;
	public DeviceSlink(Cursor cursor) {
		name = DeviceContract.getDeviceName(cursor);
		id = cursor.getLong(cursor.getColumnIndex("_id"));
		btMac = cursor.getString(cursor.getColumnIndex("mac_bt"));
		bleMac = cursor.getString(cursor.getColumnIndex("mac_ble"));
		wifiDirectMac = cursor.getString(cursor.getColumnIndex("mac_wifi_direct"));
		wifiMac = cursor.getString(cursor.getColumnIndex("mac_wifi"));
		// Only a stored value of exactly 1 counts as on the local network; 0 or any other number
		// gives false.
		localDevice = (cursor.getInt(cursor.getColumnIndex("is_on_local_network")) == 1) ? true : false;
		NetworkMode netMode = NetworkMode.fromCursor(cursor);
		// Any mode other than OFF or UNKNOWN marks the device active, so a Bluetooth-only or
		// mobile connection still counts.
		if (netMode == NetworkMode.OFF || netMode == NetworkMode.UNKNOWN)
		{
			activeDevice = false;
		}
		else
		{
			activeDevice = true;
		}

		netType = netTypeFlag(netMode);
		DevicePhysicalType deviceType_flag = DevicePhysicalType.fromCursor(cursor);
		deviceType = deviceTypeFlag(deviceType_flag);
		QuickConnectLogger.logDebug(TAG, "DeviceSlink", "[mName]" + name + "\t[mId]" + id + " [mBtMac]" + btMac + " [mBleMac]" + bleMac + " [mP2pMac]" + wifiDirectMac + " [mWifiMac]" + wifiMac + " [mIsLocalDevice]" + localDevice + " [mIsActiveDevice]" + activeDevice + " [mSconnectDeviceNetType]" + netType + "=" + netMode + " [mSconnectDeviceType]" + deviceType + "=" + deviceType_flag);
	}

	// Maps the network mode to the network type bit flag
	private static int netTypeFlag(NetworkMode netMode)
	{
		// Each returned value is a single distinct bit (0x1, 0x100, 0x1000), and the three mobile
		// generations share one bit; OFF, UNKNOWN and any unlisted mode all yield 0.
		int ret = 0;
		switch (netMode)
		{
			case OFF:
				ret = 0;
				break;
			case MOBILE_2G:
			case MOBILE_3G:
			case MOBILE_LTE:
				ret = 256;
				break;
			case BLUETOOTH:
				ret = 4096;
				break;
			case WIFI:
				ret = 1;
				break;
			case UNKNOWN:
			default:
				break;
		}
		return ret;
	}

	// Maps the physical device type to the device type code
	private static int deviceTypeFlag(DevicePhysicalType deviceType)
	{
		// UNKNOWN maps to its own code 23, whereas a type not listed here falls to the default and
		// leaves 0, so the two cases stay distinguishable.
		int ret = 0;
		switch (deviceType)
		{
			case UNKNOWN:
				ret = 23;
				break;
			case PC:
				ret = 3;
				break;
			case BLURAY:
				ret = 15;
				break;
			case SPC:
				ret = 12;
				break;
			case DEVICE_PHONE:
			case DEVICE_PHONE_WINDOWS:
				ret = 1;
				break;
			case DEVICE_TAB:
				ret = 2;
				break;
			case WEARABLE_DEVICE:
				ret = 7;
				break;
			case TV:
				ret = 5;
				break;
			case CAMERA:
				ret = 6;
				break;
			default:
				break;
		}
		return ret;
	}

	@Override
	public boolean accepts(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (object == null)
		{
			return false;
		}
		if (!(object instanceof DeviceSlink))
		{
			return false;
		}

		final DeviceSlink other = (DeviceSlink)object;
		// Only the row id is compared; names, addresses and flags may differ and the records still
		// match.
		if (id != other.id)
		{
			return false;
		}

		return true;
	}

	@Override
	public boolean equals(Object object)
	{
		return accepts(object);
	}

	@Override
	public int hashCode()
	{
		// Folds the 64-bit id into an int by XORing its high and low halves, the same result as
		// Long.hashCode, so equal ids give equal hashes.
		return (int)(id ^ (id >>> 32));
	}

}
