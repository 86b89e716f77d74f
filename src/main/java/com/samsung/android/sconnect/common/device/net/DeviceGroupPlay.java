/*
 * Pairs a display name with an address for a group play device.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceGroupPlay {

    public String mGpName = null;
    public String mGpMac = null;

    public DeviceGroupPlay(String displayname, String gpMac) {
        mGpName = displayname;
        mGpMac = gpMac;
    }
}
