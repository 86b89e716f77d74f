/*
 * Binder connection callbacks for one BeaconManager. They write straight into its package-visible
 * service field and relay connect and disconnect events to its ServiceStateListener when one is
 * set.
 */
package com.samsung.android.library.beaconmanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class BeaconServiceConnection
  implements ServiceConnection
{
  final BeaconManager owner;

  BeaconServiceConnection(BeaconManager paramBeaconManager)
  {
    owner = paramBeaconManager;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Log.v("BeaconManager", new StringBuilder(String.valueOf(BeaconManager.logPrefix)).append("mServiceConnection onServiceConnected").toString());
    // asInterface wraps the raw binder in the service interface. The listener is told only if both
    // the proxy and the listener are non-null.
    owner.service = IBleProxyService.Stub.asInterface(paramIBinder);
    if ((owner.service != null) && (owner.stateCallback != null))
    {
      owner.stateCallback.onServiceConnected();
      Log.v("BeaconManager", new StringBuilder(String.valueOf(BeaconManager.logPrefix)).append("mServiceConnection").append(" mServiceStateCallback").append(" .onServiceConnected").toString());
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    Log.v("BeaconManager", new StringBuilder(String.valueOf(BeaconManager.logPrefix)).append(" mServiceConnection onServiceDisconnected").toString());
    // The listener runs before service is cleared, so during its callback the manager still holds
    // the old proxy, whose calls fail with RemoteException.
    if (owner.stateCallback != null)
    {
      owner.stateCallback.onServiceDisconnected();
      Log.v("BeaconManager", new StringBuilder(String.valueOf(BeaconManager.logPrefix)).append(" mServiceConnection").append(" mServiceStateCallback").append(" .onServiceDisconnected").toString());
    }
    owner.service = null;
  }
}
