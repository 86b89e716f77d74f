/*
 * Client-side Binder proxy for ISconnectService. Each method writes the interface token and its
 * arguments into a pooled Parcel, then calls transact on the remote IBinder with its own code from
 * 1 to 7. It then rethrows any exception the service wrote into the reply. The code and the order
 * of written fields must match what the receiving side reads. Flag 0 makes every call synchronous,
 * so the caller blocks until the service replies.
 */
package com.samsung.android.sconnect.central.extern;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SconnectServiceProxy
  implements ISconnectService
{
  /**
   * Binder of the remote service: every transaction goes through it, and asBinder hands it back.
   */
  private IBinder remote;
  
  SconnectServiceProxy(final IBinder remote) {
    super();
    this.remote = remote;
  }
  
  private static String getInterfaceDescriptor() {
    return "com.samsung.android.sconnect.central.extern.ISconnectService";
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  @Override
  public final void notifyShareVia(final boolean isShowGuide, final boolean isDirectShareMode) throws RemoteException {
    final Parcel data = Parcel.obtain();
    final Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      // Booleans travel as ints, 1 for true and 0 for false, written isShowGuide first, then
      // isDirectShareMode.
      int showGuideValue;
      if (isShowGuide) {
        showGuideValue = 1;
      }
      else {
        showGuideValue = 0;
      }
      data.writeInt(showGuideValue);
      int directShareModeValue;
      if (isDirectShareMode) {
        directShareModeValue = 1;
      }
      else {
        directShareModeValue = 0;
      }
      data.writeInt(directShareModeValue);
      this.remote.transact(7, data, reply, 0);
      // readException rethrows an exception raised on the service side as a local one. It must run
      // before any reply data is read.
      reply.readException();
    }
    finally {
      // Both parcels go back to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void refreshDiscovery() throws RemoteException {
    final Parcel data = Parcel.obtain();
    final Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      this.remote.transact(1, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void refreshDiscoveryWithUri(final String[] path, final String action, final int idIDCondition) throws RemoteException {
    final Parcel data = Parcel.obtain();
    final Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      data.writeStringArray(path);
      data.writeString(action);
      data.writeInt(idIDCondition);
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      // The reply's string array is read back into path, overwriting the caller's array in place.
      // readStringArray fails if the returned length differs from path.length.
      reply.readStringArray(path);
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void registerCallback(final ISconnectCallback sconnectCallback) throws RemoteException {
    final Parcel data = Parcel.obtain();
    final Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      IBinder asBinder;
      // A null callback is sent as a null binder rather than failing locally. Otherwise the
      // callback's binder lets the service call back into this process.
      if (sconnectCallback != null) {
        asBinder = sconnectCallback.asBinder();
      }
      else {
        asBinder = null;
      }
      data.writeStrongBinder(asBinder);
      this.remote.transact(4, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void sendFile(final String deviceName, final String callType, final String[] path) throws RemoteException {
    final Parcel data = Parcel.obtain();
    final Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      data.writeString(deviceName);
      data.writeString(callType);
      data.writeStringArray(path);
      this.remote.transact(6, data, reply, 0);
      reply.readException();
      // As in refreshDiscoveryWithUri, path is filled in place from the reply, so its length must
      // match what the service returns.
      reply.readStringArray(path);
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void stopDiscovery() throws RemoteException {
    final Parcel data = Parcel.obtain();
    final Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      this.remote.transact(3, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void unregisterCallback(final ISconnectCallback sconnectCallback) throws RemoteException {
    final Parcel data = Parcel.obtain();
    final Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      IBinder asBinder;
      if (sconnectCallback != null) {
        asBinder = sconnectCallback.asBinder();
      }
      else {
        asBinder = null;
      }
      data.writeStrongBinder(asBinder);
      this.remote.transact(5, data, reply, 0);
      reply.readException();
    }
    finally {
      reply.recycle();
      data.recycle();
    }
  }
}
