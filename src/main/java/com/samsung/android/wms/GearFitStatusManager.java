/*
 * Tracks whether a paired wearable is connected and relays connection and battery updates to
 * registered listeners. Connection state comes from a system setting whose value is compared with
 * GEARFIT_PROJECT_NAME. Battery levels arrive as ACTION_STATUS broadcasts, which
 * requestBatteryStatus asks for. A ContentObserver on that setting and a BroadcastReceiver for the
 * status action are shared by all listeners; they are registered when the first listener is added
 * and unregistered when the last one is removed. Both callbacks post their work to mHandler and
 * loop over a copy of the listener list, so a listener may unregister during a callback.
 */
package com.samsung.android.wms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class GearFitStatusManager {
    /**
     * Callbacks run on the looper of the thread that constructed the manager, because every
     * delivery is posted through mHandler.
     */
    public interface StatusChangedListener {
        public void onConnected();
        public void onDisconnected();
        public void onBatteryStatusReceived(int batteryPercents);
    }

    private static final String CONNECTED_WEARABLE = "connected_wearable";
    private static final String GEARFIT_PROJECT_NAME = "Wingtip";

    private static final String WMS_PACKAGE_NAME = "com.samsung.android.wms";
    private static final String ACTION_STATUS = "com.samsung.android.wms.STATUS";
    private static final String ACTION_REQUEST_BATTERY_STATUS = "com.samsung.android.wms.REQUEST_BATTERY_STATUS";
    private static final String EXTRA_BATTERY_PERCENT = "battery_percent";
    private static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";

    private final Context mContext;
    private final List<StatusChangedListener> mListeners;
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor throws on a
     * thread that has none.
     */
    private final Handler mHandler;

    public GearFitStatusManager(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        }

        mContext = context;
        mListeners = new ArrayList<StatusChangedListener>();
        mHandler = new Handler();
    }

    /**
     * A missing setting reads as null, so it reports false; only an exact match with
     * GEARFIT_PROJECT_NAME reports true.
     */
    public boolean isConnected() {
        return GEARFIT_PROJECT_NAME.equals(Settings.System.getString(mContext.getContentResolver(),
                CONNECTED_WEARABLE));
    }

    public void registerStatusChangedListener(StatusChangedListener l) {
        if (l == null) {
            throw new NullPointerException("listener is null.");
        }

        // Registration happens only when the list goes from empty to one. Adding the same listener
        // twice stores it twice, and it then gets every event twice.
        if (mListeners.isEmpty()) {
            mContext.getContentResolver().registerContentObserver(
                    Uri.withAppendedPath(Settings.System.CONTENT_URI, CONNECTED_WEARABLE), false,
                    mConnectionStatusObeserver);

            mContext.registerReceiver(mStatusReceiver, new IntentFilter(ACTION_STATUS));
        }
        mListeners.add(l);
    }

    public void unregisterStatusChangedListener(StatusChangedListener l) {
        if (l == null) {
            throw new NullPointerException("listener is null.");
        }

        boolean removed = mListeners.remove(l);

        // An unknown listener is not removed, so the observer and receiver stay registered.
        // ArrayList.remove drops only the first occurrence of a duplicate.
        if (removed && mListeners.isEmpty()) {
            mContext.unregisterReceiver(mStatusReceiver);
            mContext.getContentResolver().unregisterContentObserver(mConnectionStatusObeserver);
        }
    }

    /**
     * The broadcast is limited to WMS_PACKAGE_NAME and carries this app's package name. Any reply
     * reaches listeners only while at least one is registered, since mStatusReceiver exists only
     * then.
     */
    public void requestBatteryStatus() {
        Intent intent = new Intent(ACTION_REQUEST_BATTERY_STATUS);
        intent.putExtra(EXTRA_PACKAGE_NAME, mContext.getPackageName());
        intent.setPackage(WMS_PACKAGE_NAME);

        mContext.sendBroadcast(intent);
    }

    /**
     * With a null handler, onChange runs on whatever thread delivers it, so the work is posted to
     * mHandler. It re-reads isConnected instead of using the uri, so a change that leaves the
     * value the same still notifies again.
     */
    private final ContentObserver mConnectionStatusObeserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean connected = isConnected();

                    for (StatusChangedListener l : new ArrayList<StatusChangedListener>(mListeners)) {
                        if (connected) {
                            l.onConnected();
                        } else {
                            l.onDisconnected();
                        }
                    }
                }
            });
        }
    };

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Status intents without the battery extra are ignored. If the extra holds a non-int
            // value, getIntExtra yields the default 0.
            if (intent.hasExtra(EXTRA_BATTERY_PERCENT)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int batteryPercent = intent.getIntExtra(EXTRA_BATTERY_PERCENT, 0);

                        for (StatusChangedListener l : new ArrayList<StatusChangedListener>(mListeners)) {
                            l.onBatteryStatusReceived(batteryPercent);
                        }
                    }
                });
            }
        }
    };
}
