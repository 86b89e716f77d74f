/*
 * Battery percentage plus a charging flag, both set by the constructor.
 */
package com.samsung.android.sconnect.central.deviceinfo;

public final class ChargingBatteryStatus extends BatteryStatus {
    public boolean charging = false;
    public ChargingBatteryStatus(int percent, boolean charging) {
        super(percent);
        this.charging = charging;
    }
}
