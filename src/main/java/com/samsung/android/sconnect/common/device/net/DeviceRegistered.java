/*
 * Builds a device record from a beacon-manager Tv. It copies the Tv's model name and MAC
 * addresses, maps its device type, and turns its supported-service bit mask into this record's own
 * service bits. The static helpers each test one bit of such a mask. Fields the constructor does
 * not touch keep their initial values.
 */
package com.samsung.android.sconnect.common.device.net;

import com.samsung.android.library.beaconmanager.Tv;

public class DeviceRegistered {
    public String mName = null;
    public long mId = -1;
    public int mDeviceType = 0;
    public String mBtMac = null;
    public String mBleMac = null;
    public String mP2pMac = null;
    public String mWifiMac = null;
    public String mEthMac = null;
    public String mIpAddr = null;
    public int mDeviceNetType = 0;
    public int mService = 0;
    public int mSupportedService = 0;

    /**
     * Tests bit 0x01 of the mask; the next three helpers test 0x02, 0x04 and 0x08 in the same way.
     */
    public static boolean isAPConnected(int data) {
        return ((data & 0x01) != 0);
    }

    public static boolean isP2PAvailable(int data) {
        return ((data & 0x02) != 0);
    }

    public static boolean isMirroringSinkAvailable(int data) {
        return ((data & 0x04) != 0);
    }

    public static boolean isMirroringSourceAvailable(int data) {
        return ((data & 0x08) != 0);
    }

    public DeviceRegistered(Tv device) {
        mName = device.getModelName();
        mDeviceType = getDeviceType(device.getDevType());
        mBtMac = device.getBtMac();
        mBleMac = device.getBleMac();
        mP2pMac = device.getP2pMac();
        mWifiMac = device.getWifiMac();
        mEthMac = device.getEthMac();

        // mService is a fixed value, while mSupportedService starts at 0. It gains 0x20000 for the
        // Tv's 0x04 bit and 0x80000 for its 0x08 bit, so a Tv mask of 0x0C yields 0xA0000.
        mService = 0x00100000;
        int tvSupportedService = device.getSupportedService();
        if (isMirroringSinkAvailable(tvSupportedService)) {
            mSupportedService |= 0x20000;
        }
        if (isMirroringSourceAvailable(tvSupportedService)) {
            mSupportedService |= 0x80000;
        }
    }

    // Maps the Tv device type to the Sconnect device type
    private int getDeviceType(int sdialDeviceType) {
        // Types 1 and 4 both map to 5, type 2 to 1 and type 3 to 19; any other value keeps 28.
        int newDeviceType = 28;
        switch (sdialDeviceType) {
            case 1:
                newDeviceType = 5;
                break;
            case 2:
                newDeviceType = 1;
                break;
            case 3:
                newDeviceType = 19;
                break;
            case 4:
                newDeviceType = 5;
                break;
            default:
                newDeviceType = 28;
                break;
        }
        return newDeviceType;
    }
}
