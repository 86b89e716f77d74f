/*
 * Binder interface for registering and unregistering a result callback and for asking to share a
 * file by node id. Stub is the service side. It checks the interface token, unpacks the argument
 * and calls the matching method. It then replies with a no-exception header followed by 1 or 0.
 * Callers obtain an instance through Stub.asInterface.
 */
package com.samsung.android.sconnect.central.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFileShareService extends IInterface {
    boolean registerCallback(IFileShareServiceCallback callback) throws RemoteException;

    boolean shareFile(String nodeId) throws RemoteException;

    boolean unregisterCallback(IFileShareServiceCallback callback) throws RemoteException;

    /**
     * Service implementations extend this and supply the three methods. The constructor registers
     * the instance under DESCRIPTOR so that queryLocalInterface can find it.
     */
    abstract class Stub extends Binder implements IFileShareService {

        private static final String DESCRIPTOR = "com.samsung.android.sconnect.central.action.IFileShareService";
        static final int TRANSACTION_REGISTER_CALLBACK = 1;
        static final int TRANSACTION_SHARE_FILE = 3;
        static final int TRANSACTION_UNREGISTER_CALLBACK = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in the same process and implements
         * this interface, it is returned directly with no marshalling. Otherwise it is wrapped in
         * FileShareServiceProxy.
         */
        public static IFileShareService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin == null || !(iin instanceof IFileShareService)) ? new FileShareServiceProxy(obj) : (IFileShareService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_REGISTER_CALLBACK:
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder is converted back into a callback interface. A null
                    // binder becomes a null callback.
                    boolean _result = registerCallback(IFileShareServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // Header first, then the result int. This order must match the proxy's
                    // readException followed by readInt.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_UNREGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses _result declared in the first case, since all cases share the switch
                    // scope.
                    _result = unregisterCallback(IFileShareServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_SHARE_FILE:
                    data.enforceInterface(DESCRIPTOR);
                    _result = shareFile(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // Binder INTERFACE_TRANSACTION: answer with the interface descriptor
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
