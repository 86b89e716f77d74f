/*
 * Record of a device's name, numeric id, device type and IP address, set by the constructor and
 * exposed only through getters.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceSlink {

    private String mName;
    private long mId;
    private int mDeviceType;
    private String mIpAddr;

    public DeviceSlink(String name, long id, int type, String ipAddr) {
        mName = name;
        mId = id;
        mDeviceType = type;
        mIpAddr = ipAddr;
    }

    public String getName() {
        return mName;
    }

    public long getId() {
        return mId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getIpAddr() {
        return mIpAddr;
    }
}
