/*
 * Describes a network-discovered device: the constructor trims the id to a base id, sets an
 * interface bit from the interface name, and derives a type from name tags or, failing those, from
 * bits of the raw type code. Equality and hashing use only the base id, so ids differing only
 * after the first '+' compare equal.
 */
package com.samsung.android.sconnect.common.device.info;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class DeviceUpnp
{
	private static final String TAG = "DeviceUpnp";
	public static final String WLAN_NIC = "wlan0";
	public static final String P2P_NIC = "p2p-wlan0-0";
	public static final int WLAN_FLAG = 0x0001;
	public static final int P2P_FLAG = 0x0002;
	public String name = null;
	public String id = null;
	// ID up to the first '+'
	public String baseId = null;
	public String ip = null;
	public String samsungTv = null;

	public int nicFlags = 0;
	public int deviceTypeCode = 0;
	// Device type derived from the name and the type code
	public int deviceType = 0;

	public DeviceUpnp(String name, String id, String wlanNic, String ip, int deviceType, String Samsung2014TV)
	{
		QuickConnectLogger.logDebug(TAG, "DeviceUpnp", "[name]" + name + " [id]" + id + " [nic]" + wlanNic + " [ip]" + ip + " [deviceType]" + deviceType + " [Samsung2014TV]" + Samsung2014TV);

		this.name = name;
		this.id = id;
		// A '+' at index 0 is ignored: "+x" keeps the whole id, while "abc+def" gives "abc"; a
		// null id throws here.
		int start = this.id.indexOf("+");
		if (start > 0)
		{
			baseId = this.id.substring(0, start);
		}
		else
		{
			baseId = this.id;
		}

		// Interface names other than the two constants leave nicFlags at 0.
		if (WLAN_NIC.equals(wlanNic))
		{
			nicFlags |= WLAN_FLAG;
		}
		else if (P2P_NIC.equals(wlanNic))
		{
			nicFlags |= P2P_FLAG;
		}
		this.ip = ip;
		deviceTypeCode = deviceType;

		if (name != null)
		{
			// Name tags are tried in order and the first match wins, so a name holding both "[TV]"
			// and "[PC]" gets 5.
			if (name.contains("[TV]"))
			{
				this.deviceType = 5;
			}
			else if (name.contains("[PC]") || name.contains("Windows Media Player"))
			{
				this.deviceType = 3;
			}
			else if (name.contains("[HomeSync]"))
			{
				this.deviceType = 12;
			}
			else if (name.contains("[BD]"))
			{
				this.deviceType = 15;
			}
			else if (name.contains("[HTS]"))
			{
				this.deviceType = 16;
			}
			else if (deviceType == 0x04)
			{
				this.deviceType = 1;
			}
			else if ((deviceType & 0x08) > 0)
			{
				this.deviceType = 11;
			}
			else
			{
				this.deviceType = 10;
			}
		}
		else
		{
			// Without a name the exact 0x04 test is skipped, so 0x04 here gives 10, not 1.
			if ((deviceType & 0x08) > 0)
			{
				this.deviceType = 11;
			}
			else
			{
				this.deviceType = 10;
			}
		}
		this.samsungTv = Samsung2014TV;
	}

	private void mergeFlags(DeviceUpnp another)
	{
		// Bits are ORed in only when the two sets share none; with 0x1 and 0x3 nothing changes.
		if ((this.nicFlags & another.nicFlags) == 0)
		{
			this.nicFlags |= another.nicFlags;
		}
		if ((this.deviceTypeCode & another.deviceTypeCode) == 0)
		{
			this.deviceTypeCode |= another.deviceTypeCode;
		}
	}

	private void addNicFlag(String wlanNic)
	{
		if (WLAN_NIC.equals(wlanNic))
		{
			nicFlags |= WLAN_FLAG;
		}
		else if (P2P_NIC.equals(wlanNic))
		{
			nicFlags |= P2P_FLAG;
		}
	}

	private void removeNicFlag(String wlanNic)
	{
		if (WLAN_NIC.equals(wlanNic))
		{
			nicFlags &= ~WLAN_FLAG;
		}
		else if (P2P_NIC.equals(wlanNic))
		{
			nicFlags &= ~P2P_FLAG;
		}
	}

	private boolean removeFlags(DeviceUpnp another)
	{
		// Clears every bit the other entry has, and reports true once both the interface bits and
		// the type code are empty.
		if ((this.nicFlags & another.nicFlags) > 0)
		{
			this.nicFlags &= ~another.nicFlags;
		}
		if ((this.deviceTypeCode & another.deviceTypeCode) > 0)
		{
			this.deviceTypeCode &= ~another.deviceTypeCode;
		}
		if (this.nicFlags == 0 && this.deviceTypeCode == 0)
		{
			return true;
		}
		return false;
	}

	public final boolean equals(Object object)
	{
		if (!(object instanceof DeviceUpnp))
		{
			return false;
		}
		else
		{
			DeviceUpnp deviceUPnP = (DeviceUpnp)object;
			return this.baseId.equals(deviceUPnP.baseId);
		}
	}

	public final int hashCode()
	{
		return this.baseId.hashCode();
	}
}
