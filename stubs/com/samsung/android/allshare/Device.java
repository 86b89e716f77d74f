// Stand-in for the AllShare framework's Device: one UPnP device as a finder reports it.
package com.samsung.android.allshare;

public class Device {
    public enum DeviceType {
        DEVICE_AVPLAYER, DEVICE_IMAGEVIEWER, DEVICE_FILERECEIVER
    }

    final DeviceType type;
    private final String name;
    private final String id;
    private final String nic;
    private final String ipAddress;
    private final String p2pMacAddress;

    public Device(DeviceType type, String name, String id, String nic, String ipAddress, String p2pMacAddress) {
        this.type = type;
        this.name = name;
        this.id = id;
        this.nic = nic;
        this.ipAddress = ipAddress;
        this.p2pMacAddress = p2pMacAddress;
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    public String getNIC() {
        return nic;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public String getP2pMacAddress() {
        return p2pMacAddress;
    }
}
