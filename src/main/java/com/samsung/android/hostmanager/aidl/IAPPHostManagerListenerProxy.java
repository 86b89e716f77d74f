/*
 * Client-side proxy that forwards listener callbacks across a Binder to a remote object, packing
 * each call into a Parcel under the listener descriptor and waiting for the reply. Each callback
 * method follows the same sequence: obtain request and reply parcels, write the interface token,
 * write the arguments, transact with its own code, rethrow any remote exception, then recycle both
 * parcels in finally.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IAPPHostManagerListenerProxy implements IAPPHostManagerListener {
    private IBinder remote;

    IAPPHostManagerListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    private static String getDescriptor() {
        return "com.samsung.android.hostmanager.aidl.IAPPHostManagerListener";
    }

    @Override
    public final void onWearableStatus(WearableStatusInfo wInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(getDescriptor());
            // A leading int flags presence: 1 is followed by the flattened object and 0 stands for
            // null, so the receiver knows whether there is anything to unflatten.
            if (wInfo != null) {
                data.writeInt(1);
                wInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            reply.readException();
            // A nonzero flag means the remote side wrote back updated fields, which are read into
            // the caller's same object rather than into a new one.
            if (reply.readInt() != 0) {
                wInfo.readFromParcel(reply);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onDeviceConnected(String deviceKeyOn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(getDescriptor());
            data.writeString(deviceKeyOn);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onDeviceDisconnected(String deviceKeyOff) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(getDescriptor());
            data.writeString(deviceKeyOff);
            remote.transact(3, data, reply, 0);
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
