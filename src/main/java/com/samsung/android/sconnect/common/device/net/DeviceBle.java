/*
 * Plain holder for a device seen over BLE: display name, Bluetooth and P2P addresses, an info
 * number and two integer types, all filled by the constructor.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceBle {
    public String mBleName = null;
    public String mBleBtMac = null;
    public String mBleP2pMac = null;
    public String mBleInfoNum = null;
    public int mBleServiceType = 0;
    public int mDeviceType = 0;

    public DeviceBle(String displayname, String btMac, String p2pMac, String number,
            int servicetype, int deviceType) {
        mBleName = displayname;
        mBleBtMac = btMac;
        mBleP2pMac = p2pMac;
        mBleInfoNum = number;
        mBleServiceType = servicetype;
        mDeviceType = deviceType;
    }
}
