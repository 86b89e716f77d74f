/*
 * Binder proxy for ICHostManagerListener that holds a remote listener binder and exposes it
 * through asBinder.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.IBinder;

final class HostManagerListenerProxy implements ICHostManagerListener {
	
	private IBinder remote;

	HostManagerListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	private static String getDescriptor() {
		return "com.samsung.android.hostmanager.aidl.ICHostManagerListener";
	}
	
	@Override
	public final IBinder asBinder() {
		return remote;
	}
}
