/*
 * Proxy for the host manager service that turns each interface call into a synchronous Binder
 * transaction. Calls are numbered 1 through 4 in declaration order, and each writes the service
 * descriptor token first and then its arguments. The reply is checked for a remote exception
 * before any result is read, and both parcels are recycled in finally, so they are released even
 * when the transaction or the exception check throws.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class IUHostManagerInterfaceProxy implements IUHostManagerInterface {
    private IBinder remote;

    IUHostManagerInterfaceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final boolean requestWearableStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(HostManagerConstants.UHM_SERVICE_DESCRIPTOR);
            remote.transact(1, data, reply, 0);
            reply.readException();
            // The boolean travels as an int, and any nonzero value means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final List<WearableConnectInfo> getWearableConnectInfoList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(HostManagerConstants.UHM_SERVICE_DESCRIPTOR);
            remote.transact(2, data, reply, 0);
            reply.readException();
            // The list is rebuilt from the reply using the element type's creator, so the field
            // order must match the order the service writes.
            return reply.createTypedArrayList(WearableConnectInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void registerListener(String key, IAPPHostManagerListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(HostManagerConstants.UHM_SERVICE_DESCRIPTOR);
            data.writeString(key);
            // A null listener is sent as a null binder; otherwise the listener's binder is sent so
            // the service can call back into it.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void unregisterListener(String key) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(HostManagerConstants.UHM_SERVICE_DESCRIPTOR);
            data.writeString(key);
            remote.transact(4, data, reply, 0);
            reply.readException();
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
