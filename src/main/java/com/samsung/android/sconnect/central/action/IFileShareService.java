package com.samsung.android.sconnect.central.action;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. Every call throws RemoteException when the remote side cannot be reached.
 */
public interface IFileShareService extends IInterface {
    boolean registerCallback(IFileShareServiceCallback callback) throws RemoteException;

    boolean shareFile(String nodeId) throws RemoteException;

    boolean unregisterCallback(IFileShareServiceCallback callback) throws RemoteException;
}
