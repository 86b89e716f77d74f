/*
 * Logs a warning and releases a WakeLock that is still held when this guard is finalized; only
 * that lock's field references the guard.
 */
package com.samsung.android.sdk.samsunglink;

import android.util.Log;

final class WakeLockGuard {
    final WakeLock wakeLock;

    WakeLockGuard(WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    protected final void finalize() {
        if (wakeLock.isHeld()) {
            Log.w("SlinkWakeLock", "Wake lock finalized without being released!!! tag=" + wakeLock.tag);
            wakeLock.release();
        }
    }
}
