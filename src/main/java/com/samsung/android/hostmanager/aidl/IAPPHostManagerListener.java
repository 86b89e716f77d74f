package com.samsung.android.hostmanager.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callbacks for wearable status and for devices connecting or disconnecting. Devices are
 * identified by key strings.
 */
public abstract interface IAPPHostManagerListener extends IInterface {
	
	public abstract void onWearableStatus(WearableStatusInfo wInfo) throws RemoteException;
	
    public abstract void onDeviceConnected(String deviceKeyOn) throws RemoteException;
    
    public abstract void onDeviceDisconnected(String deviceKeyOff) throws RemoteException;
}
