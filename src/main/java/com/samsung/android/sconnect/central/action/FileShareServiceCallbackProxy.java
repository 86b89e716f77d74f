/*
 * Proxy that sends the file-share result callback across a Binder as a one-way transaction. Five
 * strings are written after the descriptor token, in argument order.
 */
package com.samsung.android.sconnect.central.action;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class FileShareServiceCallbackProxy implements IFileShareServiceCallback {
    private IBinder mRemote;

    FileShareServiceCallbackProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public final void onResult(String first, String second, String third, String fourth, String fifth) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.android.sconnect.central.action.IFileShareServiceCallback");
            _data.writeString(first);
            _data.writeString(second);
            _data.writeString(third);
            _data.writeString(fourth);
            _data.writeString(fifth);
            // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is used and
            // exceptions thrown by the receiver are not reported back to this caller.
            this.mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
