/*
 * Tracks the binding to the remote Sconnect service for a QuickConnectConnector. On connect it
 * stores the service proxy, tells the service-status listener and registers the connector's event
 * callback so discovery events start flowing. On disconnect it reports to the listener and
 * unregisters the callback. The connector checks mISconnect before every remote call, so those
 * calls only log and fail until this connection has fired.
 */
package com.samsung.android.sconnect.extern;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sconnect.central.extern.ISconnectService;

final class ConnectorServiceConnection implements
		ServiceConnection {
	final QuickConnectConnector connector;

	ConnectorServiceConnection(
			QuickConnectConnector connector) {
		this.connector = connector;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder binder) {
		Log.v("QuickConnectConnector", "onServiceConnected:");
		 // asInterface gives null for a null binder, a case handled by the check below.
		 connector.mISconnect = ISconnectService.Stub
				.asInterface(binder);
		// The listener hears onConnected before the callback is registered, and even when the
		// proxy turned out null.
		if (connector.mServiceListener != null) {
			connector.mServiceListener.onConnected();
		}
		if (connector.mISconnect == null) {
			Log.v("QuickConnectConnector",
					"onServiceConnected: mISconnect == null");
		} else {
			try {
				connector.mISconnect.registerCallback(connector.mCallback);
			} catch (RemoteException e) {
				Log.w("QuickConnectConnector",
						"onServiceConnected: RemoteException: " + e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		Log.v("QuickConnectConnector",
				"onServiceDisconnected:" + name.toString());
		if (connector.mServiceListener != null) {
			connector.mServiceListener.onDisconnected();
		}
		try {
			connector.mISconnect.unregisterCallback(connector.mCallback);
		} catch (RemoteException e) {
			Log.w("QuickConnectConnector",
					"onServiceDisconnected: RemoteException: " + e);
			e.printStackTrace();
		}
	}
}
