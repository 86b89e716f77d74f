/*
 * A DeviceInfo whose constructor passes every value to the superclass and then sets rank to 19
 * when deviceType is 2, and to 18 otherwise.
 */
package com.samsung.android.sconnect.common.device.info;

public final class P2pDevice extends DeviceInfo {
    public P2pDevice(String name, String alias, String address, int deviceType, short rssi, String serviceMask, byte[] data, boolean isMirrorSupport) {
        super(name, alias, address, deviceType, rssi, serviceMask, data, isMirrorSupport);
        if (deviceType == 2) {
            rank = 19;
        } else {
            rank = 18;
        }
    }
}
