/*
 * Defines a one-method binder interface that carries a BLE scan result (device, signal strength,
 * raw scan record) across processes. The Stub side unpacks an incoming onLeScan transaction and
 * calls its own onLeScan. The Proxy side packs the same three values in the same order and sends
 * them one-way, so the caller never waits for or reads a reply. asInterface chooses between them:
 * a binder from the same process is returned as it is, and any other binder is wrapped in a Proxy.
 * Both sides must agree on the descriptor string and on the order of the fields in the parcel.
 */
package com.samsung.android.sconnect.extern;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBleProxyCallback extends IInterface {

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
            throws RemoteException;

    abstract class Stub extends Binder implements IBleProxyCallback {
        private static final String DESCRIPTOR = "com.samsung.android.sconnect.extern.IBleProxyCallback";

        /**
         * This is the only transaction code, and Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onLeScan = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBleProxyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is returned directly, so calls skip parceling altogether.
            if ((iin != null) && (iin instanceof IBleProxyCallback)) {
                return (IBleProxyCallback) iin;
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
            case TRANSACTION_onLeScan: {
                // Throws if the parcel's interface token does not match DESCRIPTOR, which rejects
                // parcels meant for another interface.
                data.enforceInterface(DESCRIPTOR);
                BluetoothDevice _arg0;
                // Reads the presence flag that Proxy writes before the device: 0 means null, and
                // any other value means a parceled BluetoothDevice follows.
                if (data.readInt() != 0) {
                    _arg0 = BluetoothDevice.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }

                int _arg1 = data.readInt();
                byte[] _arg2 = data.createByteArray();
                onLeScan(_arg0, _arg1, _arg2);
                // Nothing is written to reply, which matches the one-way send in Proxy.
                return true;
            }
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBleProxyCallback {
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
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // The int flag lets the receiver tell a null device apart from a parceled one.
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(rssi);
                    _data.writeByteArray(scanRecord);

                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so the
                    // reply parcel is null and any exception thrown by the remote onLeScan never
                    // reaches this caller.
                    mRemote.transact(Stub.TRANSACTION_onLeScan, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
