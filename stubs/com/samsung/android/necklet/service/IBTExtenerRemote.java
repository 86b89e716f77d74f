// Stand-in for the binder interface of the Gear Circle plugin app's battery service (a() reads the battery level).
package com.samsung.android.necklet.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * asInterface returns the same-process implementation when the binder holds one. Otherwise it
 * returns a proxy whose a() sends FIRST_CALL_TRANSACTION and reads back one int.
 */
public interface IBTExtenerRemote extends IInterface {
    String DESCRIPTOR = "com.samsung.android.necklet.service.IBTExtenerRemote";

    int a() throws RemoteException;

    abstract class Stub extends Binder implements IBTExtenerRemote {
        public static IBTExtenerRemote asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBTExtenerRemote) {
                return (IBTExtenerRemote) local;
            }
            return new IBTExtenerRemote() {
                @Override
                public IBinder asBinder() {
                    return obj;
                }

                @Override
                public int a() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        obj.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            };
        }
    }
}
