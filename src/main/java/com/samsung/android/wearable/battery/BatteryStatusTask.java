/*
 * Delivers one broadcast battery percentage to every listener registered at the time the task
 * runs.
 */
package com.samsung.android.wearable.battery;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;

final class BatteryStatusTask implements Runnable {
  final BatteryStatusReceiver receiver;

  private final Intent intent;

  BatteryStatusTask(final BatteryStatusReceiver receiver, final Intent intent) {
    this.receiver = receiver;
    this.intent = intent;
  }

  @Override
  public final void run() {
    final int batteryPercent = intent.getIntExtra("battery_percent", 0);
    // Iterating over a copy lets a listener add or remove listeners during its callback without a
    // ConcurrentModificationException.
    for (Iterator i = new ArrayList(receiver.monitor.listeners).iterator(); i.hasNext();) {
      final BatteryStatusListener listener = (BatteryStatusListener) i.next();
      listener.onBatteryLevel(batteryPercent);
    }
  }
}
