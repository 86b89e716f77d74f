/*
 * Defines the Binder interface the service uses to push discovery events to a client, with a Stub
 * that clients extend to receive them. asInterface returns the local object when caller and callee
 * share a process; otherwise it wraps the binder in a CallbackProxy that marshals calls. The
 * Stub's onTransact maps each transaction code to the matching method and reads the arguments in
 * the order they were written. The codes and the argument order must therefore stay in step with
 * CallbackProxy and with any client built against the same descriptor.
 */
package com.samsung.android.sconnect.central.extern;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISconnectCallback extends IInterface {

    public void onDiscoveryStarted() throws RemoteException;

    public void onDiscoveryFinished() throws RemoteException;

    /**
     * index is the string the service assigned to the device, for example "1000" for the first
     * device added.
     */
    public void onDeviceAdded(String name, String index, String phoneNumber, int netType, int deviceType, String contactName) throws RemoteException;

    public void onDeviceChanged(String name, String index, String phoneNumber, int netType, int deviceType, String contactName)
            throws RemoteException;

    public void onDeviceRemoved(String name, String index, String phoneNumber) throws RemoteException;

    public static abstract class Stub extends Binder implements ISconnectCallback {
        private static final String DESCRIPTOR = "com.samsung.android.sconnect.central.extern.ISconnectCallback";
        /**
         * The codes do not follow declaration order: added 1, removed 2, changed 3, started 4,
         * finished 5. Both sides must use the same numbers.
         */
        static final int TRANSACTION_onDeviceAdded = 1;
        static final int TRANSACTION_onDeviceChanged = 3;
        static final int TRANSACTION_onDeviceRemoved = 2;
        static final int TRANSACTION_onDiscoveryFinished = 5;
        static final int TRANSACTION_onDiscoveryStarted = 4;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, "com.samsung.android.sconnect.central.extern.ISconnectCallback");
        }

        public static ISconnectCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.samsung.android.sconnect.central.extern.ISconnectCallback");
            // The instanceof test also rejects a local object that is registered under this
            // descriptor but has another type.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISconnectCallback)) {
                return new CallbackProxy(iBinder);
            }
            return (ISconnectCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int transaction, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (transaction) {
                case TRANSACTION_onDeviceAdded /*1*/:
                    data.enforceInterface("com.samsung.android.sconnect.central.extern.ISconnectCallback");
                    // Java evaluates arguments left to right, so the parcel is read as name,
                    // index, phone number, net type, device type, contact name.
                    onDeviceAdded(data.readString(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString());
                    // An empty exception header is written, so the calling proxy reads a
                    // successful result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDeviceRemoved /*2*/:
                    data.enforceInterface("com.samsung.android.sconnect.central.extern.ISconnectCallback");
                    onDeviceRemoved(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDeviceChanged /*3*/:
                    data.enforceInterface("com.samsung.android.sconnect.central.extern.ISconnectCallback");
                    onDeviceChanged(data.readString(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDiscoveryStarted /*4*/:
                    data.enforceInterface("com.samsung.android.sconnect.central.extern.ISconnectCallback");
                    onDiscoveryStarted();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDiscoveryFinished /*5*/:
                    data.enforceInterface("com.samsung.android.sconnect.central.extern.ISconnectCallback");
                    onDiscoveryFinished();
                    reply.writeNoException();
                    return true;
                // This code is answered with the descriptor alone, which lets the other side ask
                // which interface the binder implements; no interface check is made.
                case 1598968902:
                    reply.writeString("com.samsung.android.sconnect.central.extern.ISconnectCallback");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(transaction, data, reply, flags);
            }
        }
    }
}
