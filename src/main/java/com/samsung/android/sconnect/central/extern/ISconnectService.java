/*
 * Defines the Binder interface clients use to control the service: refreshing and stopping
 * discovery, registering callbacks, sending files and a share notification. Stub is the receiving
 * side; ServiceStub implements it, and ConnectionService.onBind returns it. asInterface gives
 * callers either the local stub or a SconnectServiceProxy around a remote binder. onTransact
 * checks the descriptor, reads the arguments in the order the proxy writes them, calls the method
 * and writes a no-exception reply. Calls that take string arrays then write those arrays back into
 * the reply.
 */
package com.samsung.android.sconnect.central.extern;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISconnectService extends IInterface {
    public void notifyShareVia(boolean isShowGuide, boolean isDirectShareMode) throws RemoteException;

    public void refreshDiscovery() throws RemoteException;

    public void refreshDiscoveryWithUri(String[] path, String action, int idIDCondition) throws RemoteException;

    public void registerCallback(ISconnectCallback callback) throws RemoteException;

    public void sendFile(String deviceName, String callType, String[] path) throws RemoteException;

    public void stopDiscovery() throws RemoteException;

    public void unregisterCallback(ISconnectCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISconnectService {
        private static final String DESCRIPTOR = "com.samsung.android.sconnect.central.extern.ISconnectService";
        /**
         * Codes 1 to 7 must match the numbers SconnectServiceProxy uses for the same methods.
         */
        static final int TRANSACTION_notifyShareVia = 7;
        static final int TRANSACTION_refreshDiscovery = 1;
        static final int TRANSACTION_refreshDiscoveryWithUri = 2;
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_sendFile = 6;
        static final int TRANSACTION_stopDiscovery = 3;
        static final int TRANSACTION_unregisterCallback = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISconnectService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Any binder that does not return a local ISconnectService, such as one from another
            // process, is wrapped in a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISconnectService)) {
                return new SconnectServiceProxy(iBinder);
            }
            return (ISconnectService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int transaction, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (transaction) {
                case TRANSACTION_refreshDiscovery /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    refreshDiscovery();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_refreshDiscoveryWithUri /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The array is built from the parcel and written back into the reply after the
                    // call, so changes the implementation makes to it reach the caller, as with an
                    // inout array.
                    String[] _arg0 = data.createStringArray();
                    refreshDiscoveryWithUri(_arg0, data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeStringArray(_arg0);
                    return true;
                case TRANSACTION_stopDiscovery /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    stopDiscovery();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The client's binder is turned into an ISconnectCallback, local or proxied,
                    // before it is passed on; a null binder becomes null.
                    registerCallback(ISconnectCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(ISconnectCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendFile /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order is device name, call type, then paths. ServiceStub names
                    // these parameters index, mimeType and filePaths, but they receive the same
                    // values.
                    String _arg02 = data.readString();
                    String _arg1 = data.readString();
                    String[] _arg2 = data.createStringArray();
                    sendFile(_arg02, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeStringArray(_arg2);
                    return true;
                case TRANSACTION_notifyShareVia /*7*/:
                    boolean _arg03;
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: any non-zero value is true, so 1 and -1 both give
                    // true and 0 gives false.
                    if (data.readInt() != 0) {
                        _arg03 = true;
                    } else {
                        _arg03 = false;
                    }
                    boolean _arg1_bool;
                    if (data.readInt() != 0) {
                        _arg1_bool = true;
                    } else {
                        _arg1_bool = false;
                    }
                    notifyShareVia(_arg03, _arg1_bool);
                    reply.writeNoException();
                    return true;
                // Answered with the descriptor alone, without an interface check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(transaction, data, reply, flags);
            }
        }
    }
}
