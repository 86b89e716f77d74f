/*
 * Client side of IFileShareService that marshals each call into a Binder transaction on the
 * wrapped remote object. Every method writes the interface token and then its argument. It sends
 * the transaction code that matches the Stub constants, rethrows any remote exception, and reads
 * back an int that it turns into a boolean.
 */
package com.samsung.android.sconnect.central.action;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class FileShareServiceProxy implements IFileShareService {
    private IBinder mRemote;

    FileShareServiceProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    private static String getInterfaceDescriptor() {
        return "com.samsung.android.sconnect.central.action.IFileShareService";
    }

    @Override
    public final boolean registerCallback(IFileShareServiceCallback cb) throws RemoteException {
        // Starts at true and is cleared only when the reply int is 0. The other two methods start
        // at false and set it for a nonzero reply, so all three give the same result.
        boolean z = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.android.sconnect.central.action.IFileShareService");
            // A null callback is sent as a null binder. The Stub's asInterface then turns it back
            // into null.
            _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
            // Code 1 must match TRANSACTION_REGISTER_CALLBACK. Flags 0 makes this a blocking
            // two-way call that fills _reply.
            this.mRemote.transact(1, _data, _reply, 0);
            // Must come before readInt, because the Stub writes the exception header first.
            // Skipping it would read that header as the result.
            _reply.readException();
            if (_reply.readInt() == 0) {
                z = false;
            }
            return z;
        } finally {
            // Both parcels go back to the pool on every path, including when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean unregisterCallback(IFileShareServiceCallback cb) throws RemoteException {
        boolean z = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.android.sconnect.central.action.IFileShareService");
            _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
            this.mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() != 0) {
                z = true;
            }
            return z;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean shareFile(String nodeId) throws RemoteException {
        boolean z = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.android.sconnect.central.action.IFileShareService");
            _data.writeString(nodeId);
            // Code 3 is TRANSACTION_SHARE_FILE. The node id string is the only payload.
            this.mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() != 0) {
                z = true;
            }
            return z;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
