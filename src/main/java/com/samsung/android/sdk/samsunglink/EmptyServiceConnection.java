/*
 * Supplies a ServiceConnection whose callbacks do nothing, for binds that only keep a service
 * bound and never use its binder.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EmptyServiceConnection implements ServiceConnection {
    EmptyServiceConnection() {
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    }
}
