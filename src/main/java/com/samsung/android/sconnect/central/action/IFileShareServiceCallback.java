package com.samsung.android.sconnect.central.action;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFileShareServiceCallback extends IInterface {
    void onResult(String first, String second, String third, String fourth, String fifth) throws RemoteException;
}
