/*
 * Binder interface through which the file-share service reports a result as five strings. Stub
 * decodes transaction 1 into onResult on the receiving side. asInterface returns the local object
 * when there is one and otherwise wraps the binder in FileShareServiceCallbackProxy.
 */
package com.samsung.android.sconnect.central.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFileShareServiceCallback extends IInterface {
    /**
     * The five strings arrive in the order they were written.
     */
    void onResult(String first, String second, String third, String fourth, String fifth) throws RemoteException;

    abstract class Stub extends Binder implements IFileShareServiceCallback {
        private static final String DESCRIPTOR = "com.samsung.android.sconnect.central.action.IFileShareServiceCallback";
        static final int TRANSACTION_ON_RESULT = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null input gives null. A binder from another process is wrapped in the proxy.
         */
        public static IFileShareServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin == null || !(iin instanceof IFileShareServiceCallback)) ? new FileShareServiceCallbackProxy(obj) : (IFileShareServiceCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_RESULT) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates the arguments left to right, so the five readString calls fill
                // first through fifth in order.
                onResult(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                // Nothing is written to the reply, not even a no-exception header.
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Binder INTERFACE_TRANSACTION: answer with the interface descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}
