/*
 * Binds the helper to the file share service. On connect it wraps the binder as IFileShareService,
 * stores it in helper.service and registers helper.callback, so status updates reach
 * FileShareCallback. On disconnect it unregisters the callback and clears the reference.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.sconnect.central.action.IFileShareService;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class FileShareConnection implements ServiceConnection
{
  final FileShareHelper helper;

  FileShareConnection(FileShareHelper paramFileShareHelper)
  {
    this.helper = paramFileShareHelper;
  }
  
  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    QuickConnectLogger.logDebug("FileShareHelper", "onServiceConnected()", "");
    // This must be set before registerCallback, which is called through this field.
    this.helper.service = IFileShareService.Stub.asInterface(paramIBinder);
    try
    {
      // If this throws, helper.service is cleared, since no callback is registered and no status
      // updates would arrive.
      this.helper.service.registerCallback(this.helper.callback);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
      this.helper.service = null;
    }
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    QuickConnectLogger.logNotice("FileShareHelper", "onServiceDisconnected()", "");
    // The reference can already be null if registration failed on connect.
    if (this.helper.service != null) {
      try
      {
        this.helper.service.unregisterCallback(this.helper.callback);
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    // Cleared even if unregistering threw, so no later code uses a dead binder.
    this.helper.service = null;
  }
}
