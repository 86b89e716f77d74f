/*
 * Declares the BLE proxy service contract for registering a TV callback, setting filters, starting
 * scans and listing registered TVs, together with its Binder stub. The stub's asInterface returns
 * null for a null binder, the in-process implementation when queryLocalInterface finds one under
 * DESCRIPTOR, and otherwise a proxy that marshals calls as transactions.
 */
package com.samsung.android.library.beaconmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IBleProxyService extends IInterface {
    /**
     * Used both as the interface token in every request and as the key for local lookup, so both
     * sides must agree on it exactly.
     */
    String DESCRIPTOR = "com.samsung.android.library.beaconmanager.IBleProxyService";

    void registerTvCallback(IBleProxyTvCallback callback, int filterType, List filterList) throws RemoteException;

    void setPackageName(String packageName) throws RemoteException;

    void unregisterTvCallback() throws RemoteException;

    void startScan(String tvName, int mode) throws RemoteException;

    void setMacFilter(String tvName, String name) throws RemoteException;

    void setTvFilter(String tvName, String hashAdData, String ip, boolean weakSignalSecuritySupported)
            throws RemoteException;

    List getRegisteredTvList() throws RemoteException;

    abstract class Stub extends Binder implements IBleProxyService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBleProxyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBleProxyService) {
                return (IBleProxyService) iin;
            }
            return new IBleProxyServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
