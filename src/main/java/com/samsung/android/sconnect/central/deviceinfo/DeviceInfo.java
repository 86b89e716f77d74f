/*
 * Base holder for a device's type code, battery status and storage list. Type starts at
 * TYPE_UNKNOWN, and setType returns this so calls can chain. The battery and storage fields stay
 * null unless a subclass constructor fills them, so callers of the getters must allow for null.
 */
package com.samsung.android.sconnect.central.deviceinfo;

import java.util.ArrayList;

public class DeviceInfo {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WATCH = 2;
    private int type = TYPE_UNKNOWN;
    protected BatteryStatus battery = null;
    protected ArrayList storages = null;

    public final int getType() {
        return type;
    }

    public final DeviceInfo setType(int deviceType) {
        type = deviceType;
        return this;
    }

    public final BatteryStatus getBattery() {
        return battery;
    }

    public final ArrayList getStorages() {
        return storages;
    }
}
