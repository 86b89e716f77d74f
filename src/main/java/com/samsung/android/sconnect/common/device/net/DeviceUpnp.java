/*
 * Describes a UPnP device that may be seen on several interfaces, keeping the interfaces and the
 * UPnP type bits as bit masks. The constructor picks the app's device type from name markers, or
 * else from the type bits. It also takes the UUID from the id before any '+' and records the
 * interface. updateUpnp ORs another sighting's masks into this object, and DeleteUpnp clears them
 * and reports when both masks are empty. equals compares the name and UUID; hashCode uses the UUID
 * alone.
 */
package com.samsung.android.sconnect.common.device.net;

public class DeviceUpnp {

    public String mUpnpName = null;
    public String mUpnpID = null;
    public String mUpnpUUID = null;
    public String mUpnpIP = null;
    public String mP2pMac = null;
    public int mUpnpNIC = 0;
    public int mUpnpDeviceType = 0;
    public int mDeviceType = 0;

    public static final int NIC_WLAN = 0x01;
    public static final String NIC_WLAN_NAME = "wlan0";
    public static final int NIC_P2P = 0x02;
    public static final String NIC_P2P_NAME = "p2p-wlan0-0";

    public DeviceUpnp(String name, String id, String nic, String ip, int deviceType, String mac) {
        mUpnpName = name;
        mUpnpID = id;

        if (name != null) {
            if (name.contains("[TV]")) {
                mDeviceType = 6;
            } else if (name.contains("[PC]") || name.contains("Windows Media Player")) {
                mDeviceType = 4;
            } else if (name.contains("[HomeSync]")) {
                mDeviceType = 14;
            } else if (name.contains("[BD]")) {
                mDeviceType = 17;
            } else if (name.contains("[HTS]")) {
                mDeviceType = 18;
            } else {
                // Without a marker, deviceType exactly 4 gives 1, any value with bit 8 set gives
                // 13 (12 does, since 12 = 8 + 4), and anything else gives 12.
                if (deviceType == 4) {
                    mDeviceType = 1;
                }
                else if ((deviceType & 8) > 0) {
                    mDeviceType = 13;

                } else {
                    mDeviceType = 12;
                }
            }
        } else {
            // A null name skips the exact-4 case, so 4 gives 12 here.
            if ((deviceType & 8) > 0) {
                mDeviceType = 13;
            } else{
                mDeviceType = 12;
            }
        }

        // id must not be null. "abc+wlan" gives the UUID "abc"; a '+' at index 0, or no '+', keeps
        // the whole id.
        int point = id.indexOf("+");
        if (point > 0) {
            mUpnpUUID = id.substring(0, point);
        } else {
            mUpnpUUID = mUpnpID;
        }
        mP2pMac = mac;
        mUpnpIP = ip;
        // Interface names other than the two constants leave the interface mask at 0.
        addNIC(nic);
        mUpnpDeviceType = deviceType;
    }

    public void updateUpnp(DeviceUpnp device) {
        // The OR happens only when the masks share no bit: 0x01 merged with 0x02 gives 0x03, but
        // 0x01 merged with 0x03 stays 0x01.
        if ((mUpnpNIC & device.mUpnpNIC) == 0) {
            mUpnpNIC |= device.mUpnpNIC;
        }
        if ((mUpnpDeviceType & device.mUpnpDeviceType) == 0) {
            mUpnpDeviceType |= device.mUpnpDeviceType;
        }
    }

    /**
     * Clears the other object's bits from both masks. Returns true only when both masks end at
     * zero; for example, 0x03 minus 0x01 leaves 0x02 and returns false.
     */
    public boolean DeleteUpnp(DeviceUpnp device) {
        if ((mUpnpNIC & device.mUpnpNIC) > 0) {
            mUpnpNIC &= ~(device.mUpnpNIC);
        }
        if ((mUpnpDeviceType & device.mUpnpDeviceType) > 0) {
            mUpnpDeviceType &= ~(device.mUpnpDeviceType);
        }

        if (mUpnpNIC == 0 && mUpnpDeviceType == 0) {
            return true;
        }
        return false;
    }

    private void addNIC(String nic){

        // nic must not be null; setting a bit that is already set changes nothing.
        if (nic.equals(NIC_WLAN_NAME)) {
            if ((mUpnpNIC & NIC_WLAN) != NIC_WLAN) {
                mUpnpNIC |= NIC_WLAN;
            }
        } else if (nic.equals(NIC_P2P_NAME)) {
            if ((mUpnpNIC & NIC_P2P) != NIC_P2P) {
                mUpnpNIC |= NIC_P2P;
            }
        }
    }

    private void removeNIC(String nic) {

        if (nic.equals(NIC_WLAN_NAME)) {
            if ((mUpnpNIC & NIC_WLAN) == NIC_WLAN) {
                mUpnpNIC &= ~NIC_WLAN;
            }
        } else if (nic.equals(NIC_P2P_NAME)) {
            if ((mUpnpNIC & NIC_P2P) == NIC_P2P) {
                mUpnpNIC &= ~NIC_P2P;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares name and UUID. Anything that is not a DeviceUpnp is unequal.
        if (o instanceof DeviceUpnp) {
            DeviceUpnp dev = (DeviceUpnp) o;
            if ((mUpnpName == null ? dev.mUpnpName == null : mUpnpName.equals(dev.mUpnpName))
                    && mUpnpUUID.equals(dev.mUpnpUUID)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Equal objects share a UUID, so hashing on it alone stays consistent with equals.
        return mUpnpUUID.hashCode();
    }
}
