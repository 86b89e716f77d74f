package com.samsung.android.wearable.battery;

import android.database.ContentObserver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tells all listeners about every change to the connected-wearable setting. It re-reads the
 * setting each time instead of looking at the URI.
 */
final class ConnectionObserver extends ContentObserver {
  final BatteryStatusMonitor monitor;

  ConnectionObserver(final BatteryStatusMonitor monitor) {
    // With a null handler, onChange runs on a binder thread. It posts to the monitor's handler, so
    // connect and disconnect callbacks arrive on the same thread as battery callbacks.
    super(null);
    this.monitor = monitor;
  }

  @Override
  public final void onChange(final boolean selfChange, final Uri uri) {
    super.onChange(selfChange, uri);

    monitor.handler.post(new Runnable() {
      @Override
      public void run() {
        final boolean connected = monitor.isWingtipConnected();
        for (Iterator i = new ArrayList(monitor.listeners).iterator(); i.hasNext();) {
          BatteryStatusListener listener = (BatteryStatusListener) i.next();
          if (connected) {
            listener.onConnected();
          } else {
            listener.onDisconnected();
          }
        }
      }
    });
  }
}
