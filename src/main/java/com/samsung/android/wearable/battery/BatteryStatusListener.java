/*
 * Callbacks for a battery level value and for connect and disconnect events.
 */
package com.samsung.android.wearable.battery;

public abstract interface BatteryStatusListener {
  public abstract void onBatteryLevel(int param);

  public abstract void onConnected();

  public abstract void onDisconnected();
}
