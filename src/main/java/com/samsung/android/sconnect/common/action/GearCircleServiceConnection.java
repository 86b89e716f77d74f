/*
 * Receives the bind result for GearCircleHandler and keeps its remoteService field in step with
 * the connection. The field is set to the service's interface on connect and cleared on
 * disconnect, so getBatteryLevel can tell whether a call is possible.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.necklet.service.IBTExtenerRemote;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class GearCircleServiceConnection implements ServiceConnection {
    final GearCircleHandler owner;

    GearCircleServiceConnection(GearCircleHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        QuickConnectLogger.logVerbose(GearCircleHandler.logTag, "mServiceConnection.onServiceConnected", "");
        owner.remoteService = IBTExtenerRemote.Stub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        QuickConnectLogger.logVerbose(GearCircleHandler.logTag, "mServiceConnection.onServiceDisconnected", "");
        // Clearing the field makes later getBatteryLevel calls log an error instead of calling a
        // dead binder.
        owner.remoteService = null;
    }
}
