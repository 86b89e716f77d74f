package com.samsung.android.sconnect.central.extern;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy for ISconnectService. Transaction codes 1 to 7 and the order of written
 * arguments must match the receiving stub, or calls reach the wrong method or misread their
 * arguments.
 */
final class SconnectServiceProxy
  implements ISconnectService
{
  private IBinder remote;
  
  SconnectServiceProxy(final IBinder remote) {
    super();
    this.remote = remote;
  }
  
  /**
   * Must equal the token written in every call, because the receiver checks the token before
   * reading arguments.
   */
  private static String getInterfaceDescriptor() {
    return "com.samsung.android.sconnect.central.extern.ISconnectService";
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  @Override
  public final void notifyShareVia(final boolean b, final boolean b2) throws RemoteException {
    final Parcel obtain = Parcel.obtain();
    final Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      // Booleans travel as ints, 1 for true and 0 for false, in parameter order.
      int n;
      if (b) {
        n = 1;
      }
      else {
        n = 0;
      }
      obtain.writeInt(n);
      int n2;
      if (b2) {
        n2 = 1;
      }
      else {
        n2 = 0;
      }
      obtain.writeInt(n2);
      this.remote.transact(7, obtain, obtain2, 0);
      // Rethrows any exception the service reported; this must come before anything is read from
      // the reply.
      obtain2.readException();
    }
    finally {
      // Both parcels return to the pool even when transact or readException throws.
      obtain2.recycle();
      obtain.recycle();
    }
  }
  
  @Override
  public final void refreshDiscovery() throws RemoteException {
    final Parcel obtain = Parcel.obtain();
    final Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      this.remote.transact(1, obtain, obtain2, 0);
      obtain2.readException();
    }
    finally {
      obtain2.recycle();
      obtain.recycle();
    }
  }
  
  @Override
  public final void refreshDiscoveryWithUri(final String[] array, final String s, final int n) throws RemoteException {
    final Parcel obtain = Parcel.obtain();
    final Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      obtain.writeStringArray(array);
      obtain.writeString(s);
      obtain.writeInt(n);
      this.remote.transact(2, obtain, obtain2, 0);
      obtain2.readException();
      // The array is an in/out argument: the reply overwrites its elements in place, and the
      // reply's length must match the caller's array.
      obtain2.readStringArray(array);
    }
    finally {
      obtain2.recycle();
      obtain.recycle();
    }
  }
  
  @Override
  public final void registerCallback(final ISconnectCallback sconnectCallback) throws RemoteException {
    final Parcel obtain = Parcel.obtain();
    final Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      IBinder asBinder;
      // A null callback is sent as a null binder instead of being dereferenced.
      if (sconnectCallback != null) {
        asBinder = sconnectCallback.asBinder();
      }
      else {
        asBinder = null;
      }
      obtain.writeStrongBinder(asBinder);
      this.remote.transact(4, obtain, obtain2, 0);
      obtain2.readException();
    }
    finally {
      obtain2.recycle();
      obtain.recycle();
    }
  }
  
  @Override
  public final void sendFile(final String s, final String s2, final String[] array) throws RemoteException {
    final Parcel obtain = Parcel.obtain();
    final Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      obtain.writeString(s);
      obtain.writeString(s2);
      obtain.writeStringArray(array);
      this.remote.transact(6, obtain, obtain2, 0);
      obtain2.readException();
      obtain2.readStringArray(array);
    }
    finally {
      obtain2.recycle();
      obtain.recycle();
    }
  }
  
  @Override
  public final void stopDiscovery() throws RemoteException {
    final Parcel obtain = Parcel.obtain();
    final Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      this.remote.transact(3, obtain, obtain2, 0);
      obtain2.readException();
    }
    finally {
      obtain2.recycle();
      obtain.recycle();
    }
  }
  
  @Override
  public final void unregisterCallback(final ISconnectCallback sconnectCallback) throws RemoteException {
    final Parcel obtain = Parcel.obtain();
    final Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.samsung.android.sconnect.central.extern.ISconnectService");
      IBinder asBinder;
      if (sconnectCallback != null) {
        asBinder = sconnectCallback.asBinder();
      }
      else {
        asBinder = null;
      }
      obtain.writeStrongBinder(asBinder);
      this.remote.transact(5, obtain, obtain2, 0);
      obtain2.readException();
    }
    finally {
      obtain2.recycle();
      obtain.recycle();
    }
  }
}
