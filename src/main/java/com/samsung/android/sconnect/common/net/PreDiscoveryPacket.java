/*
 * Plain holder for one pre-discovery result: network type, device name, address and raw payload
 * bytes, stored as given.
 */
package com.samsung.android.sconnect.common.net;

public class PreDiscoveryPacket {
	public int netType;
	public String name;
	public String addr;
	public byte[] data;

	public PreDiscoveryPacket(int netType, String name, String addr, byte[] sConnectData) {
		this.netType = netType;
		this.name = name;
		this.addr = addr;
		this.data = sConnectData;
	}
}
