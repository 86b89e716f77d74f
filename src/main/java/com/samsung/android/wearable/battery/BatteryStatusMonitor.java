/*
 * Watches the connected_wearable system setting and a battery status broadcast, and passes both on
 * to registered listeners on one thread. addListener registers a content observer and a broadcast
 * receiver when the first listener arrives, and removeListener unregisters them when the last one
 * leaves. The observer and the receiver post their work to the shared handler.
 * requestBatteryStatus sends a request broadcast to the WMS_PACKAGE package carrying this app's
 * package name.
 */
package com.samsung.android.wearable.battery;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class BatteryStatusMonitor {
  final List listeners;
  final Handler handler;

  private final Context context;
  private final ContentObserver connectionObserver = new ConnectionObserver(this);
  private final BroadcastReceiver statusReceiver = new BatteryStatusReceiver(this);

  private static final String CONNECTED_WEARABLE_KEY = "connected_wearable";
  private static final String WINGTIP_VALUE = "Wingtip";

  private static final String WMS_PACKAGE = "com.samsung.android.wms";
  private static final String ACTION_REQUEST_BATTERY_STATUS = WMS_PACKAGE + ".REQUEST_BATTERY_STATUS";
  private static final String ACTION_BATTERY_STATUS = WMS_PACKAGE + ".STATUS";
  private static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
  private static final String EXTRA_BATTERY_PERCENT = "battery_percent";

  public BatteryStatusMonitor(final Context context) {
    if (context == null) {
      throw new NullPointerException("context is null.");
    }
    this.context = context;
    // The handler binds to the looper of the constructing thread, so the constructor must run on a
    // thread with a looper, and every listener callback runs on that thread.
    handler = new Handler();
    listeners = new ArrayList();
  }

  public final void addListener(final BatteryStatusListener listener) {
    if (listener == null) {
      throw new NullPointerException("listener is null.");
    }
    // The observer and receiver are registered only for the first listener
    if (listeners.isEmpty()) {
      final ContentResolver resolver = context.getContentResolver();
      final Uri uri = Uri.withAppendedPath(Settings.System.CONTENT_URI, CONNECTED_WEARABLE_KEY);
      resolver.registerContentObserver(uri, false, connectionObserver);
      context.registerReceiver(statusReceiver, new IntentFilter(ACTION_BATTERY_STATUS));
    }
    // Duplicates are kept, so a listener added twice is notified twice and needs two removals.
    listeners.add(listener);
  }

  public final boolean isWingtipConnected() {
    final ContentResolver resolver = context.getContentResolver();
    // Calling equals on the constant makes a missing setting, returned as null, count as not
    // connected.
    return WINGTIP_VALUE.equals(Settings.System.getString(resolver, CONNECTED_WEARABLE_KEY));
  }

  public final void requestBatteryStatus() {
    final Intent intent = new Intent(ACTION_REQUEST_BATTERY_STATUS);
    intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
    // Limiting the broadcast to that package keeps other apps from receiving the request.
    intent.setPackage(WMS_PACKAGE);
    context.sendBroadcast(intent);
  }

  public final void removeListener(final BatteryStatusListener listener) {
    if (listener == null) {
      throw new NullPointerException("listener is null.");
    }
    final boolean removed = listeners.remove(listener);
    // Removing a listener that was never added leaves removed false, so nothing is unregistered.
    if (removed && listeners.isEmpty()) {
      context.unregisterReceiver(statusReceiver);
      context.getContentResolver().unregisterContentObserver(connectionObserver);
    }
  }
}
