/*
 * Holds a battery percentage as passed in by the constructor.
 */
package com.samsung.android.sconnect.central.deviceinfo;

public class BatteryStatus {
    public int percent = -1;
    public BatteryStatus(int percent) {
        this.percent = percent;
    }
}
