// Stand-in for the AllShare framework's AVPlayer: a media renderer device.
package com.samsung.android.allshare.media;

import com.samsung.android.allshare.Device;

public class AVPlayer extends Device {
    private final boolean supportVideo;

    public AVPlayer(String name, String id, String nic, String ipAddress, String p2pMacAddress, boolean supportVideo) {
        super(DeviceType.DEVICE_AVPLAYER, name, id, nic, ipAddress, p2pMacAddress);
        this.supportVideo = supportVideo;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }
}
