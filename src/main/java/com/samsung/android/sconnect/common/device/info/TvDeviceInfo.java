/*
 * Copies a Tv object from the beacon manager library into flat fields, mapping its device type
 * code to an internal type and turning two bits of its supported-service mask into bits of flags.
 * Several field names do not follow what goes into them: serial holds the BT MAC, address the BLE
 * MAC, uuid the P2P MAC, firmware the Wi-Fi MAC and vendor the Ethernet MAC.
 */
package com.samsung.android.sconnect.common.device.info;

import com.samsung.android.library.beaconmanager.Tv;

public final class TvDeviceInfo {
    public String address;
    public String extra;
    public String firmware;
    public int flags;
    public int flagsMask;
    public long lastSeen;
    public String name;
    public String serial;
    public int state;
    public String uuid;
    public String vendor;
    public int type;

    public TvDeviceInfo(Tv tv)
    {
        this.name = null;
        this.lastSeen = -1L;
        this.type = 0;
        this.serial = null;
        this.address = null;
        this.uuid = null;
        this.firmware = null;
        this.vendor = null;
        this.extra = null;
        this.state = 0;
        this.flagsMask = 0;
        this.flags = 0;
        this.name = tv.getModelName();
        this.type = toDeviceType(tv.getDevType());
        this.serial = tv.getBtMac();
        this.address = tv.getBleMac();
        this.uuid = tv.getP2pMac();
        this.firmware = tv.getWifiMac();
        this.vendor = tv.getEthMac();
        // flagsMask always gets 0x100000, while flags gets only the service-derived bits set
        // below.
        this.flagsMask = this.flagsMask | 0x100000;
        int supportedService = tv.getSupportedService();
        // The 4 bit of the service mask sets 0x20000 in flags and the 8 bit sets 0x80000. For
        // example, supportedService 12 sets both, giving 0xA0000.
        if (hasFlagFour(supportedService)) {
            this.flags = this.flags | 0x20000;
        }
        if (hasFlagEight(supportedService)) {
            this.flags = this.flags | 0x80000;
        }
    }

    /**
     * Types 1 and 4 give 5, 2 gives 1 and 3 gives 15. Type 0 and every other value fall through to
     * 23.
     */
    private static int toDeviceType(int tvIrDeviceType) {
        switch (tvIrDeviceType)
        {
        case 1:
        case 4:
            return 5;
        case 2:
            return 1;
        case 3:
            return 15;
        case 0:
        }
        return 23;
    }

    /**
     * Each of these helpers tests a single bit of the mask with a bitwise AND and a non-zero
     * check.
     */
    private static boolean hasFlagOne(int supportedService) {
        return (supportedService & 1) != 0;
    }

    private static boolean hasFlagTwo(int supportedService) {
        return (supportedService & 2) != 0;
    }

    private static boolean hasFlagFour(int supportedService) {
        return (supportedService & 4) != 0;
    }

    private static boolean hasFlagEight(int supportedService) {
        return (supportedService & 8) != 0;
    }
}
