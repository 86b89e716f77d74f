/*
 * Declares the host manager service contract and its Binder stub. asInterface returns null for a
 * null binder, returns the local object itself when the binder lives in this process and
 * implements the interface, and otherwise wraps the binder in a proxy that makes transactions.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IUHostManagerInterface extends IInterface {

    boolean requestWearableStatus() throws RemoteException;

    List<WearableConnectInfo> getWearableConnectInfoList() throws RemoteException;

    void registerListener(String key, IAPPHostManagerListener listener) throws RemoteException;

    void unregisterListener(String key) throws RemoteException;

    abstract class Stub extends Binder implements IUHostManagerInterface {
        public Stub() {
            // Registering under the shared descriptor lets queryLocalInterface find this stub for
            // in-process callers.
            attachInterface(this, HostManagerConstants.UHM_SERVICE_DESCRIPTOR);
        }

        public static IUHostManagerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(HostManagerConstants.UHM_SERVICE_DESCRIPTOR);
            if (iin instanceof IUHostManagerInterface) {
                return (IUHostManagerInterface) iin;
            }
            return new IUHostManagerInterfaceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
