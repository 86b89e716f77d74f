/*
 * Declares two callbacks that the remote side invokes, one with no argument and one carrying an
 * integer status.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ConnectListener extends IInterface
{
	public abstract void onConnected() throws RemoteException;

	public abstract void onConnectStatus(int connected) throws RemoteException;
}
