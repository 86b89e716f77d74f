/*
 * Forwards battery status broadcasts to the monitor's handler as a BatteryStatusTask, and ignores
 * any intent without a battery_percent extra.
 */
package com.samsung.android.wearable.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryStatusReceiver extends BroadcastReceiver {
  final BatteryStatusMonitor monitor;

  BatteryStatusReceiver(final BatteryStatusMonitor monitor) {
    super();
    this.monitor = monitor;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    if (intent.hasExtra("battery_percent")) {
      monitor.handler.post(new BatteryStatusTask(this, intent));
    }
  }
}
