/*
 * Releases its WakeLock when an ACTION_WAKE_LOCKS_REVOKED broadcast arrives. The lock is reached
 * through a WeakReference, so the registration does not keep it alive, and a collected lock is
 * ignored.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

final class WakeLockRevokedReceiver extends BroadcastReceiver {
    WeakReference wakeLockRef;

    WakeLockRevokedReceiver(WakeLock wakeLock) {
        this.wakeLockRef = new WeakReference(wakeLock);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        WakeLock wakeLock = (WakeLock) wakeLockRef.get();
        // The action is checked again because onReceive gets every intent delivered to this
        // receiver.
        if (wakeLock != null
                && TextUtils
                        .equals(intent.getAction(), NetworkManager.ACTION_WAKE_LOCKS_REVOKED)) {
            if (SlinkMediaContract.enabled) {
                Log.d("SlinkWakeLock",
                        "::mWakeLockRevokedListener.onReceive: Releasing wake lock"
                                + " tag= " + wakeLock.tag
                                + ". Received BROADCAST_WAKE_LOCKS_REVOKED");
            }
            wakeLock.release();
        }
    }
}
