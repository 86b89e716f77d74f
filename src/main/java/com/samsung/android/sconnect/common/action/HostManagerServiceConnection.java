/*
 * Tracks the binding to the host manager service for GearsWearableHelper. On connect it wraps the
 * binder as IUHostManagerInterface, stores it in the owner and registers the owner's listener. On
 * disconnect it unregisters the listener and clears the reference. The listener's hashCode string
 * serves as the key for both register and unregister, so the two calls match.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class HostManagerServiceConnection implements ServiceConnection {
    final GearsWearableHelper owner;

    HostManagerServiceConnection(GearsWearableHelper gearsHelper) {
        owner = gearsHelper;
    }

    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
        QuickConnectLogger.logNotice("WearableActionHelper.Gears", "mHMServiceConn.onServiceConnected", "");
        // hostManager is set before registration, so requests can use it even when
        // registerListener throws RemoteException.
        owner.hostManager = IUHostManagerInterface.Stub.asInterface(binder);
        try {
            owner.hostManager.registerListener(
                    String.valueOf(owner.hostManagerListener.hashCode()),
                    owner.hostManagerListener);
        } catch (RemoteException e) {
            QuickConnectLogger.logWarn("WearableActionHelper.Gears",
                    "mHMServiceConn.onServiceConnected", "RemoteException");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName comp) {
        QuickConnectLogger.logWarn("WearableActionHelper.Gears",
                "mHMServiceConn.onServiceDisconnected", "");
        try {
            // This runs after onServiceConnected has set hostManager; with the service process
            // gone the call can fail with RemoteException, which is logged, and the reference is
            // cleared anyway.
            owner.hostManager.unregisterListener(String.valueOf(owner.hostManagerListener.hashCode()));
        } catch (RemoteException e) {
            QuickConnectLogger.logWarn("WearableActionHelper.Gears",
                    "mHMServiceConn.onServiceDisconnected", "RemoteException");
        }
        owner.hostManager = null;
    }
}
