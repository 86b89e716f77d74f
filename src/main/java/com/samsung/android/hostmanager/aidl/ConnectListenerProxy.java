/*
 * Client-side binder proxy for ConnectListener. Each callback packs its arguments into a Parcel
 * and sends it through the remote IBinder with a fixed transaction code. Any exception the remote
 * side wrote into the reply is rethrown to the caller.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ConnectListenerProxy implements ConnectListener {
    private IBinder remote;

    ConnectListenerProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    private final static String getDescriptor() {
        return "com.samsung.android.hostmanager.aidl.ConnectListener";
    }

    @Override
    public final void onConnected() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token lets the receiving side check that the call is meant for this
            // descriptor before it reads any arguments.
            data.writeInterfaceToken(getDescriptor());
            // Code 1 is onConnected and code 2 is onConnectStatus. Flags 0 makes the call
            // synchronous, so it blocks until the reply arrives.
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled in finally, so they go back to the pool even when transact
            // or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onConnectStatus(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(getDescriptor());
            data.writeInt(status);
            remote.transact(2, data, reply, 0);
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
