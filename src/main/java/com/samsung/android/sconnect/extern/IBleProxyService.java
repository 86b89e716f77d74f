/*
 * Defines the binder interface through which a client hands over a callback binder with its
 * package name, and later removes it by package name. Proxy writes the interface token and
 * arguments into a parcel, sends a blocking transaction, then reads an exception header and an int
 * result. Stub.onTransact reads the same fields in the same order, calls the local method, and
 * writes the header and result back. The callback crosses as a strong binder and is rebuilt on the
 * receiving side with IBleProxyCallback.Stub.asInterface, giving a proxy the service can call back
 * through. Results travel as ints, with 1 for true and 0 for false.
 */
package com.samsung.android.sconnect.extern;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBleProxyService extends IInterface {

    boolean registerCallback(IBleProxyCallback callback, String packageName) throws RemoteException;

    boolean unregisterCallback(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IBleProxyService {
        private static final String DESCRIPTOR = "com.samsung.android.sconnect.extern.IBleProxyService";

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The codes are FIRST_CALL_TRANSACTION and the next value, and both sides must use the
         * same numbering.
         */
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBleProxyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IBleProxyService)) {
                return (IBleProxyService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                IBleProxyCallback _arg0;
                // A null binder yields a null callback, which is passed to registerCallback
                // unchanged. A binder from another process becomes a Proxy to the client's object.
                _arg0 = IBleProxyCallback.Stub.asInterface(data.readStrongBinder());
                String _arg1;
                _arg1 = data.readString();
                boolean _result = registerCallback(_arg0, _arg1);
                // Writes the no-exception header that Proxy's readException consumes before it
                // reads the result int.
                reply.writeNoException();
                // true becomes 1 and false becomes 0; Proxy treats any nonzero value as true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                boolean _result = unregisterCallback(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBleProxyService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean registerCallback(IBleProxyCallback callback, String packageName)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, or null when callback is null, so the receiving
                    // side can call back into this client.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    _data.writeString(packageName);

                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows here any exception recorded in the reply header, before the result
                    // is read.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean unregisterCallback(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);

                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
