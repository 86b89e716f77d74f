/*
 * Stores a device name and IP address found through mDNS.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceMdns {
    public String mMdnsName = null;
    public String mMdnsIp = null;

    public DeviceMdns(String displayname, String ip) {
        mMdnsName = displayname;
        mMdnsIp = ip;
    }
}
