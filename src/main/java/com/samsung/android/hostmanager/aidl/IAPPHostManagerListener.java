/*
 * Defines three callbacks, one taking a WearableStatusInfo and two taking a device key string,
 * together with the Stub that receives them across Binder. Stub.asInterface returns a local
 * implementation when the binder belongs to this process and otherwise wraps it in an
 * IAPPHostManagerListenerProxy. Stub.onTransact maps each transaction code to one callback and
 * unpacks its argument from the data parcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract interface IAPPHostManagerListener extends IInterface {
	
	public abstract void onWearableStatus(WearableStatusInfo wInfo) throws RemoteException;
	
    public abstract void onDeviceConnected(String deviceKeyOn) throws RemoteException;
    
    public abstract void onDeviceDisconnected(String deviceKeyOff) throws RemoteException;

    public static abstract class Stub extends Binder implements IAPPHostManagerListener {
    	private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IAPPHostManagerListener";
	
    	static final int TRANSACTION_onWearableStatus = 1;
    	static final int TRANSACTION_onDeviceConnected = 2;
    	static final int TRANSACTION_onDeviceDisconnected = 3;

    	public Stub() {
    		attachInterface(this, DESCRIPTOR);
    	}

    	public static IAPPHostManagerListener asInterface(IBinder obj) {
    		if (obj == null) {
    			return null;
    		}
    		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    		if (iin != null && iin instanceof IAPPHostManagerListener) {
    			return (IAPPHostManagerListener) iin;
    		}
    		return new IAPPHostManagerListenerProxy(obj);
    	}

    	public IBinder asBinder() {
    		return this;
    	}

    	@Override
    	public boolean onTransact(int code, Parcel data, Parcel reply,
    			int flags) throws RemoteException {
    		switch (code) {
    			case INTERFACE_TRANSACTION:
    				reply.writeString(DESCRIPTOR);
    				return true;
    			case TRANSACTION_onWearableStatus:
    				data.enforceInterface(DESCRIPTOR);
    				WearableStatusInfo _arg0;
    				// A leading int of 0 marks a null argument; any other value means a
    				// WearableStatusInfo follows and is built through its creator.
    				if (data.readInt() != 0) {
    					_arg0 = (WearableStatusInfo) WearableStatusInfo.CREATOR.createFromParcel(data);
    				} else {
    					_arg0 = null;
    				}
    				onWearableStatus(_arg0);
    				reply.writeNoException();
    				// The argument is written back after the call, flagged 1, or 0 for null as on
    				// input, so changes the implementation made to it travel back in the reply.
    				if (_arg0 != null) {
    					reply.writeInt(1);
    					_arg0.writeToParcel(reply,
    						Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    				} else {
    					reply.writeInt(0);
    				}
    				return true;
    			case TRANSACTION_onDeviceConnected:
    				// Every transaction checks the descriptor token before reading its arguments.
    				data.enforceInterface(DESCRIPTOR);
    				String _arg1 = data.readString();
    				onDeviceConnected(_arg1);
    				reply.writeNoException();
    				return true;
    			case TRANSACTION_onDeviceDisconnected:
    				data.enforceInterface(DESCRIPTOR);
    				String _arg2 = data.readString();
    				onDeviceDisconnected(_arg2);
    				reply.writeNoException();
    				return true;
		
    		}
    		// Unrecognized codes fall through to Binder's default handling.
    		return super.onTransact(code, data, reply, flags);
    	}
    }
}
