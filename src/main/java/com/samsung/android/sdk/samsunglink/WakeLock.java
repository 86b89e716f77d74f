/*
 * Keeps the network lock service bound while the lock is held: acquire binds it with an
 * EmptyServiceConnection and registers a receiver for revocation, and release undoes both. The
 * held flag pairs each bind and registration with exactly one unbind and unregister.
 * WakeLockRevokedReceiver calls release when the revoke broadcast arrives, and WakeLockGuard's
 * finalizer releases a lock that is still held when it is collected.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

/**
 * Represents a wake lock that keeps the SamsungLinkPlus network lock service
 * bound while it is held. Be sure to release it as soon as you are done.
 */
public final class WakeLock {

    private static final String LOG_TAG = "SlinkWakeLock";
    private final Context context;
    private boolean held = false;
    private final ServiceConnection serviceConnection = new EmptyServiceConnection();
    /**
     * The receiver keeps only a weak reference, so its registration alone does not keep this lock
     * reachable.
     */
    private final WakeLockRevokedReceiver revokedReceiver = new WakeLockRevokedReceiver(this);

    // Ensure that the wake lock is released if the application fails to do so
    private final Object finalizerGuard = new WakeLockGuard(this);

    /**
     * Non-empty, and used only in log lines.
     */
    final String tag;

    WakeLock(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag must be non-empty");
        }
        this.tag = tag;
        this.context = context.getApplicationContext();
    }

    /**
     * Acquires the wake lock.
     */
    public final void acquire() {
        SlinkSignInUtils signInUtils = SlinkSignInUtils.getInstance(context);
        // Starts the upgrade screen and then goes on to bind anyway; FLAG_ACTIVITY_NEW_TASK is
        // required because the context is not an Activity.
        if (signInUtils.isUpgradeAvailable()) {
            Intent upgradeIntent = signInUtils.createUpgradeIntent();
            upgradeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(upgradeIntent);
        }

        Intent serviceIntent = new Intent("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.NETWORK_LOCK_SERVICE");
        serviceIntent.setComponent(new ComponentName(SlinkConstants.packageName,
                "com.mfluent.asp.NTSLockService"));
        // Checking held first stops a second acquire from binding again; if bindService returns
        // false, held stays false and no receiver is registered.
        if (!held
                && context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            IntentFilter revokedFilter = new IntentFilter();
            revokedFilter.addAction(NetworkManager.ACTION_WAKE_LOCKS_REVOKED);
            // The permission limits delivery to senders that hold it.
            context.registerReceiver(revokedReceiver, revokedFilter, "com.samsung.android.sdk.samsunglink.permission.BROADCAST_SAMSUNG_LINK",
                    null);
            held = true;
        }

        // This notification is sent on every acquire, even when the lock was already held or the
        // bind failed.
        try {
            context.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.NetworkLockRequested.NAME", null, null);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "::acquire maybe platform is disabled");
        }

        if (SlinkMediaContract.enabled) {
            Log.d(LOG_TAG, "::acquire success = " + held + " tag = " + tag);
        }
    }

    /**
     * Releases the wake lock.
     */
    public final void release() {
        // Releasing a lock that is not held does nothing. The flag is cleared first, so a later
        // call from the receiver or the guard returns at once.
        if (held) {
            held = false;
            context.unregisterReceiver(revokedReceiver);
            context.unbindService(serviceConnection);
            if (SlinkMediaContract.enabled) {
                Log.d(LOG_TAG, "::release tag = " + tag);
            }
        }
    }

    /**
     * @return true if the lock is held
     */
    public final boolean isHeld() {
        return held;
    }
}
