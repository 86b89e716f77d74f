/*
 * Proxy that forwards device discovery events to a remote callback as synchronous Binder
 * transactions, with codes 1 to 5 in method order. token starts each request with the descriptor,
 * device appends the six fields shared by added and changed events, and call transacts, rethrows
 * remote exceptions and recycles the parcels. Added and changed events send identical payloads and
 * differ only in code, while removed sends just the first three strings.
 */
package com.samsung.android.sconnect.central.extern;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CallbackProxy implements ISconnectCallback {
    private IBinder remote;

    CallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Recycles the request parcel it is given, so each parcel may be passed here only once.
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

    private static Parcel token() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectCallback");
        return data;
    }

    /**
     * Writes three strings, two ints and one string in that order; the receiver of codes 1 and 3
     * must read them in the same order.
     */
    private static Parcel device(String name, String index, String phoneNumber, int netType, int deviceType, String contactName) {
        Parcel data = token();
        data.writeString(name);
        data.writeString(index);
        data.writeString(phoneNumber);
        data.writeInt(netType);
        data.writeInt(deviceType);
        data.writeString(contactName);
        return data;
    }

    @Override
    public final void onDeviceAdded(String name, String index, String phoneNumber, int netType, int deviceType, String contactName) throws RemoteException {
        call(1, device(name, index, phoneNumber, netType, deviceType, contactName));
    }

    @Override
    public final void onDeviceRemoved(String name, String index, String phoneNumber) throws RemoteException {
        Parcel data = token();
        data.writeString(name);
        data.writeString(index);
        data.writeString(phoneNumber);
        call(2, data);
    }

    @Override
    public final void onDeviceChanged(String name, String index, String phoneNumber, int netType, int deviceType, String contactName) throws RemoteException {
        call(3, device(name, index, phoneNumber, netType, deviceType, contactName));
    }

    @Override
    public final void onDiscoveryStarted() throws RemoteException {
        call(4, token());
    }

    @Override
    public final void onDiscoveryFinished() throws RemoteException {
        call(5, token());
    }
}
