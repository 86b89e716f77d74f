package com.samsung.android.sconnect.central.extern;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Implemented by the client. index is the key the service assigned to a device, and it recurs in
 * later change and remove calls for that device.
 */
public interface ISconnectCallback extends IInterface {

    public void onDiscoveryStarted() throws RemoteException;

    public void onDiscoveryFinished() throws RemoteException;

    public void onDeviceAdded(String name, String index, String phoneNumber, int netType, int deviceType, String contactName) throws RemoteException;

    public void onDeviceChanged(String name, String index, String phoneNumber, int netType, int deviceType, String contactName)
            throws RemoteException;

    public void onDeviceRemoved(String name, String index, String phoneNumber) throws RemoteException;
}
