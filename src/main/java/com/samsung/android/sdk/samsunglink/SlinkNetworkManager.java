package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.network.SlinkScsCoreConfig;

/**
 * This class provides the central place to cause any changes to the network.
 * <p/>
 * Use {@link #getInstance(android.content.Context)} to obtain a reference to
 * this class.
 */
public final class SlinkNetworkManager {
    /**
     * Intent action of the service that is bound while a network wake lock is held.
     */
    private static final String NETWORK_LOCK_SERVICE = "com.samsung.android.sdk.samsunglink.SlinkNetworkManager.NETWORK_LOCK_SERVICE";
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static SlinkNetworkManager sInstance;

    private final Context mContext;

    /**
     * Broadcast to notify that the initialization state of the content provider changed.
     */
    public static final String BROADCAST_INITIALIZING_STATE_CHANGED = "com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED";

    /**
     * Representation of the current state of initialization with respect to retrieving devices and their content
     * from the Samsung Link server.
     */
    public static final String EXTRA_INITIALIZING_STATE_CONNECTED = "SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED";

    /*
     * Make the constructor private to disallow creating instances.
     */
    private SlinkNetworkManager(Context context) {
        // Application context, so the singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Gets a single instance of the SlinkNetworkManager class.
     *
     * @param context the context of your application
     * @return the SlinkNetworkManager instance
     */
    public static synchronized SlinkNetworkManager getInstance(Context context) {
        // Checked first, so a null context fails even when the instance already exists.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (sInstance == null) {
            // Only the first caller's context is kept; later contexts are ignored.
            sInstance = new SlinkNetworkManager(context);
        }

        return sInstance;
    }

    /**
     * Requests a refresh of the network data.
     *
     * @see SlinkNetworkManager#EXTRA_INITIALIZING_STATE_CONNECTED
     * @see SlinkNetworkManager#BROADCAST_INITIALIZING_STATE_CHANGED
     */
    public void requestRefresh() {
        ContentResolver cr = mContext.getContentResolver();

        // No extras means no device filter, unlike requestRefresh(long).
        cr.call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.NAME",
                null, null);
    }

    /**
     * Requests a refresh of the network data for a single device.
     *
     * @param deviceId the unique id representing your device.
     *
     * @see SlinkNetworkManager#EXTRA_INITIALIZING_STATE_CONNECTED
     * @see SlinkNetworkManager#BROADCAST_INITIALIZING_STATE_CHANGED
     */
    public void requestRefresh(long deviceId) {
        ContentResolver cr = mContext.getContentResolver();

        // Capacity 1 matches the single extra put below.
        Bundle extras = new Bundle(1);
        extras.putLong(
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.INTENT_ARG_DEVICE_ID",
                deviceId);

        cr.call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.NAME",
                null,
                extras);
    }

    /**
     * Creates a wake lock object for network activity. Call
     * {@link com.samsung.android.sdk.samsunglink.SlinkNetworkManager.SlinkWakeLock#acquire()}
     * to acquire it.
     *
     * @param tag a String object identifier for the wake lock
     * @return a wake lock object
     */
    public SlinkWakeLock createWakeLock(String tag) {
        // SlinkWakeLock is an inner class, so locks are only made through a manager. A new lock
        // holds nothing until acquire.
        return new SlinkWakeLock(mContext, tag);
    }

    /**
     * Retrieves the SCS core configuration from the content provider.
     *
     * @return a SlinkScsCoreConfig object, or null if the call returned no result
     */
    public SlinkScsCoreConfig getScsCoreConfig() {
        ContentResolver cr = mContext.getContentResolver();

        Bundle resultBundle = cr.call(SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetScsCoreConfig.NAME",
                null, null);

        SlinkScsCoreConfig coreConfig = null;
        if (resultBundle != null) {
            // Must be set before getParcelable so the bundle can find SlinkScsCoreConfig when
            // unparceling.
            resultBundle.setClassLoader(SlinkScsCoreConfig.class.getClassLoader());

            // Null if the result has no entry under "method_result".
            coreConfig = resultBundle.getParcelable("method_result");
        }
        return coreConfig;
    }

    /**
     * Indicates whether or not the Samsung Link content provider is initialized.
     *
     * @return TRUE if the content provider is initialized; otherwise, FALSE
     * @see #EXTRA_INITIALIZING_STATE_CONNECTED
     * @see #BROADCAST_INITIALIZING_STATE_CHANGED
     */
    public boolean isInitialized() {
        ContentResolver cr = mContext.getContentResolver();

        Bundle resultBundle = cr.call(SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsInitialized.NAME",
                null, null);

        return resultBundle != null && resultBundle.getBoolean("method_result");
    }

    /**
     * Allows an application to control whether or not the framework initiates
     * network operations.
     */
    public final class SlinkWakeLock {

        /**
         * The lock is a binding to NETWORK_LOCK_SERVICE; holding the binding is holding the lock.
         */
        private static final String TAG = "SlinkWakeLock";

        private final Context context;

        private final String tag;

        /**
         * True only while a bindService call has succeeded and release has not run.
         */
        private boolean held = false;

        private SlinkWakeLock(Context context, String tag) {
            // Rejects a null or empty tag; the tag is only used in log output.
            if (TextUtils.isEmpty(tag)) {
                throw new IllegalArgumentException("tag must be non-empty");
            }

            this.tag = tag;
            this.context = context.getApplicationContext();
        }

        /**
         * Acquires the wake lock for network activity by binding to the network lock service.
         * If a platform upgrade is available, the upgrade activity is started first.
         */
        public void acquire() {
            // The upgrade check runs on every acquire, even when the lock is already held.
            SlinkSignInUtils slinkSignInUtils = SlinkSignInUtils.getInstance(context);
            if (slinkSignInUtils.isUpgradeAvailable()) {
                Intent intent = slinkSignInUtils.createUpgradeIntent();
                context.startActivity(intent);
            }
            // Not reference-counted: repeated acquires bind once, and one release undoes them all.
            if (!held) {
                Intent intent = new Intent(NETWORK_LOCK_SERVICE);
                // The platform rejects binding with an implicit service intent, so the lock
                // service's component is named.
                intent.setComponent(new ComponentName(SlinkConstants.packageName,
                        "com.mfluent.asp.NTSLockService"));
                // Stores bindService's result, so after a failed bind the lock is not held and
                // release will not unbind.
                held = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            // Logs the held state even when no bind was attempted.
            if (SlinkMediaStore.ENABLE_LOGGING) {
                Log.d(TAG, "::acquire success = " + held + " tag = " + tag);
            }
        }

        /**
         * Releases the wake lock by unbinding from the network lock service.
         */
        public void release() {
            // Unbinding is only valid for a binding that was made, so an unheld lock is left
            // alone.
            if (held) {// avoid service connection leak
                // Cleared before unbinding, so the lock reads as released even if unbindService
                // throws.
                held = false;
                context.unbindService(serviceConnection);
                if (SlinkMediaStore.ENABLE_LOGGING) {
                    Log.d(TAG, "::release tag = " + tag);
                }
            }
        }

        /**
         * Returns TRUE if the network activity wake lock is held; otherwise, FALSE.
         */
        public boolean isHeld() {
            return held;
        }

        /**
         * Both callbacks are empty and the binder is never used. With BIND_AUTO_CREATE, the
         * binding itself keeps the service running.
         */
        private final ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // NO_PMD
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // NO_PMD
            }
        };
    }
}
