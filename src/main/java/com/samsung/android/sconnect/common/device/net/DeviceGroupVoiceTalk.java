/*
 * Holds a voice talk room's name and id, taken from the ssid and bssid arguments and exposed
 * through getters.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceGroupVoiceTalk {

    private String mRoomName = null;
    private String mRoomId = null;

    public DeviceGroupVoiceTalk(String ssid, String bssid) {
        mRoomName = ssid;
        mRoomId = bssid;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public String getRoomId() {
        return mRoomId;
    }
}
