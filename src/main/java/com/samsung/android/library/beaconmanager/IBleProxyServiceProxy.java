/*
 * Proxy that marshals BLE proxy service calls into synchronous Binder transactions numbered 1
 * through 7 in declaration order. Two helpers split the work: request obtains a parcel already
 * carrying the descriptor token, and call transacts it, rethrows any remote exception and recycles
 * both parcels. getRegisteredTvList runs its own transaction because it must read a typed list
 * from the reply before the reply is recycled.
 */
package com.samsung.android.library.beaconmanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class IBleProxyServiceProxy implements IBleProxyService {
    private IBinder remote;

    IBleProxyServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Takes ownership of data: it is recycled here in finally, so callers must not touch the
     * parcel after calling.
     */
    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    @Override
    public final void registerTvCallback(IBleProxyTvCallback callback, int filterType, List filterList)
            throws RemoteException {
        Parcel data = request();
        // A null callback becomes a null binder; otherwise its binder is sent so the service can
        // call back.
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        data.writeInt(filterType);
        // writeList writes each element with writeValue, so every element must be a type Parcel
        // can flatten, or the write throws.
        data.writeList(filterList);
        call(1, data);
    }

    @Override
    public final void setPackageName(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        call(2, data);
    }

    @Override
    public final void unregisterTvCallback() throws RemoteException {
        call(3, request());
    }

    @Override
    public final void startScan(String tvName, int mode) throws RemoteException {
        Parcel data = request();
        data.writeString(tvName);
        data.writeInt(mode);
        call(4, data);
    }

    @Override
    public final void setMacFilter(String tvName, String name) throws RemoteException {
        Parcel data = request();
        data.writeString(tvName);
        data.writeString(name);
        call(5, data);
    }

    @Override
    public final void setTvFilter(String tvName, String hashAdData, String ip, boolean weakSignalSecuritySupported)
            throws RemoteException {
        Parcel data = request();
        data.writeString(tvName);
        data.writeString(hashAdData);
        data.writeString(ip);
        // The boolean is sent as an int, 1 for true and 0 for false.
        data.writeInt(weakSignalSecuritySupported ? 1 : 0);
        call(6, data);
    }

    @Override
    public final List getRegisteredTvList() throws RemoteException {
        Parcel data = request();
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(7, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(Tv.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
