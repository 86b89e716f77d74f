/*
 * Receives Android bind callbacks for an EmbeddedStreamServer and writes its package-private
 * service field: the binder wrapped as the remote interface on connect, null on disconnect. The
 * owner checks that field for null before each of its remote calls.
 */
package com.sec.embedded.server;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sec.embeddedserverservice.service.IEmbeddedServerService;

final class EmbeddedServiceConnection implements ServiceConnection {
	final EmbeddedStreamServer owner;

	EmbeddedServiceConnection(final EmbeddedStreamServer owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		this.owner.service = IEmbeddedServerService.Stub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.owner.service = null;
	}
}
