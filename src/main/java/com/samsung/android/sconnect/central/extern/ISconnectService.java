package com.samsung.android.sconnect.central.extern;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls a client makes into ConnectionService. sendFile and refreshDiscoveryWithUri send their
 * String[] argument back in the reply after the call.
 */
public interface ISconnectService extends IInterface {
    public void notifyShareVia(boolean isShowGuide, boolean isDirectShareMode) throws RemoteException;

    public void refreshDiscovery() throws RemoteException;

    public void refreshDiscoveryWithUri(String[] path, String action, int idIDCondition) throws RemoteException;

    public void registerCallback(ISconnectCallback callback) throws RemoteException;

    public void sendFile(String deviceName, String callType, String[] path) throws RemoteException;

    public void stopDiscovery() throws RemoteException;

    public void unregisterCallback(ISconnectCallback callback) throws RemoteException;
}
