/*
 * Holds a wearable found over Bluetooth: its name, address, numeric id, signal strength, an info
 * string and raw data bytes. The device type stays at its default of 8, since the constructor
 * never sets it.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceWearable {

    public String mWearableName = null;
    public String mWearableMac = null;
    public int mWearableDeviceType = 8;//wear
    public int mWearableDeviceID = 0;
    public short mRSSI = -300;

    public String mWearableInfo = null;
    public byte[] mData = null;


    static final String TAG = "DeviceWearable";

    public DeviceWearable(String displayname, String btMac, int deviceID, short RSSI, String info, byte[] data) {
        mWearableName = displayname;
        mWearableMac = btMac;

        mWearableDeviceID = deviceID;

        mRSSI = RSSI;

        mWearableInfo = info;

        mData = data;

    }
}
