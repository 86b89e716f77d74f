package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.network.SlinkScsCoreConfig;

/**
 * Provides access to some Slink network management related functions.
 */
public final class NetworkManager {
    /**
     * The friendly name of the {@link #ACTION_INITIALIZING_STATE_CHANGED} broadcast
     * intent.
     */
    public static final String INITIALIZING_STATE_CHANGED_LABEL = "SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED";
    /**
     * Broadcast intent that is sent when the SamsungLinkPlus platform's initialization
     * state changes.
     */
    public static final String ACTION_INITIALIZING_STATE_CHANGED = "com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED";
    /** Broadcast intent that the SamsungLinkPlus Manager has forced apps to release their wake locks */
    public static final String ACTION_WAKE_LOCKS_REVOKED = "com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_WAKE_LOCKS_REVOKED";
    /**
     * Same action string that WakeLock binds with, repeated there as a literal.
     */
    private static final String NETWORK_LOCK_SERVICE_ACTION = "com.samsung.android.sdk.samsunglink.SlinkNetworkManager.NETWORK_LOCK_SERVICE";
    /**
     * Created lazily and guarded by getInstance's lock.
     */
    private static NetworkManager instance = null;

    private final Context appContext;

    private NetworkManager(Context context) {
        // Only the application context is kept, since the instance lives for the whole process.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Later calls return the first instance whatever context they pass. A null context still
        // throws.
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * Sets the preferred media type for sync.
     *
     * @param mediaType
     */
    private void setSyncMediaTypePriority(int mediaType) {
        Bundle extras = new Bundle();
        extras.putInt(
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSyncMediaTypePriority.INTENT_ARG_MEDIA_TYPE", mediaType);

        // call throws IllegalArgumentException when the provider cannot be resolved, for example
        // with the platform disabled. The exception is logged and swallowed.
        try {
            appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSyncMediaTypePriority.NAME", null, extras);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "::setSyncMediaPriority maybe platform is disabled");
        }
    }

    /**
     * Requests a network refresh for the specified device.
     *
     * @param deviceId the device to refresh
     */
    private void requestRefreshForDevice(long deviceId) {
        // Same method as requestRefresh, but with one device id argument.
        Bundle extras = new Bundle(1);
        extras.putLong(
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.INTENT_ARG_DEVICE_ID", deviceId);

        try {
            appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.NAME", null, extras);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "::requestRefresh(long) maybe platform is disabled");
        }
    }

    /**
     * @return the SCS core configuration, or null if it could not be retrieved
     */
    private SlinkScsCoreConfig getScsCoreConfig() {
        SlinkScsCoreConfig scsCoreConfig = null;
        Bundle methodResult = null;
        try {
            methodResult = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetScsCoreConfig.NAME", null, null);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "::getScsCoreConfig maybe platform is disabled");
        }
        
        // Null both when the call threw and when it returned nothing.
        if (methodResult != null) {
            // The class loader must be set before getParcelable, or unmarshalling
            // SlinkScsCoreConfig can fail with ClassNotFoundException.
            methodResult.setClassLoader(SlinkScsCoreConfig.class.getClassLoader());
            scsCoreConfig = (SlinkScsCoreConfig) methodResult.getParcelable("method_result");
        }
        return scsCoreConfig;
    }
    
    
    public final boolean isInitialized() {
        // false covers a disabled platform, a null result and a missing key alike.
        boolean r = false;

        Bundle methodResult = null;
        try {
            methodResult = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsInitialized.NAME", null, null);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "::isInitialized maybe platform is disabled");
        }

        if (methodResult == null) {
            Log.e("slinklib", "::isInitialized result is null");
        } else {
            // getBoolean returns false when the key is absent.
            r = methodResult.getBoolean("method_result");
        }

        return r;
    }

    /**
     * Creates a WakeLock. Call {@link WakeLock#acquire} to use it and
     * {@link WakeLock#release} when finished.
     * 
     * @return the newly created wake lock.
     */
    public final WakeLock createWakeLock(String tag) {
        // Each call yields a new, independent lock. An empty tag makes the constructor throw.
        return new WakeLock(appContext, tag);
    }

    /**
     * Requests that an immediate network refresh be done.
     *
     * @see {@link #requestRefreshForDevice(long)}
     */
    public final void requestRefresh() {
        // Sends no extras, unlike requestRefreshForDevice.
        try {
            appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.NAME", null, null);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "::requestRefresh maybe platform is disabled");
        }
    }
}
