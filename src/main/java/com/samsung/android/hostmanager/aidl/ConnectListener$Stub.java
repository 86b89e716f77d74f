/*
 * Receives calls for the ConnectListener interface on the Binder side. asInterface returns a local
 * implementation when the binder lives in this process and otherwise wraps it in a
 * ConnectListenerProxy, while onTransact decodes each incoming transaction code and calls the
 * matching abstract method.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ConnectListener$Stub extends Binder implements ConnectListener {
	private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.ConnectListener";
	static final int TRANSACTION_onConnected = 1;
	static final int TRANSACTION_onConnectStatus = 2;

	public ConnectListener$Stub()
	{
		attachInterface(this, DESCRIPTOR);
	}

	public static ConnectListener asInterface(IBinder obj)
	{
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if ((iin != null) && ((iin instanceof ConnectListener))) {
			return (ConnectListener)iin;
		}
		return new ConnectListenerProxy(obj);
	}

	public IBinder asBinder()
	{
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
			{
		switch (code)
		{
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_onConnected:
			// Rejects the call unless the caller wrote this interface's descriptor first.
			data.enforceInterface(DESCRIPTOR);
			onConnected();
			reply.writeNoException();
			return true;
		case TRANSACTION_onConnectStatus:
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			onConnectStatus(_arg0);
			reply.writeNoException();
			return true;
		}
		// Codes other than the ones handled here go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
			}
}
