/*
 * Plain holder for one discovered device's attributes, filled by the constructor; every field
 * stays public and mutable afterwards.
 */
package com.samsung.android.sconnect.common.device.info;

class DeviceInfo
{
	public String name = null;
	public String mac = null;
	public String deviceId = null;
	public int rank = 0;
	public short rssi = -300;
	public boolean secure = false;
	public boolean paired = false;
	public byte[] payload = null;
	public int kind = 0;
	public String manager = null;

	public DeviceInfo(String name, String deviceId, String mac, int kind, short rssi, String manager, byte[] payload, boolean secure)
	{
		this.name = name;
		this.deviceId = deviceId;
		this.mac = mac;
		this.kind = kind;
		this.rssi = rssi;
		this.manager = manager;
		this.payload = payload;
		this.secure = secure;
		// Paired always starts false here and rank keeps its default of 0, since the constructor
		// takes neither.
		paired = false;

	}
}
