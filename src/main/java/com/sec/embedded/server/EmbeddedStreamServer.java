/*
 * Drives a service in another package over Android binding to stream files. connect binds
 * asynchronously, and the service field stays null until EmbeddedServiceConnection receives the
 * binder, so configure, stop and disconnect skip their remote calls until then. configure fixes
 * the port and marks the server started, buildUrl turns a local path into an HTTP URL on the
 * device's Wi-Fi address, and stop and disconnect ask the service to stop and clear the started
 * flag.
 */
package com.sec.embedded.server;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.text.format.Formatter;

import com.sec.embeddedserverservice.service.IEmbeddedServerService;

public final class EmbeddedStreamServer implements StreamServer {

	private int port;
	private Context context;
	IEmbeddedServerService service;
	private boolean started = false;
	private boolean bound = false;

	private ServiceConnection connection;
	{
		connection = new EmbeddedServiceConnection(this);
	}

	public EmbeddedStreamServer() {
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void connect(final Context _context) {
		this.context = _context;
		final Intent intent = new Intent();
		intent.setClassName("com.sec.embeddedserverservice",
				"com.sec.embeddedserverservice.service.EmbeddedServerService");
		this.context.bindService(intent, this.connection, 1);
		// disconnect returns early unless this flag is set, so it does nothing before connect has
		// run.
		this.bound = true;
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void disconnect() {
		if (!this.bound) {
			return;
		}
		if (this.service != null) {
			try {
				this.service.stop();
			} catch (final RemoteException remoteException) {
				remoteException.printStackTrace();
			}
		}
		this.context.unbindService(this.connection);
		// Unbinds even if the remote stop throws.
		this.bound = false;
		this.started = false;
		return;
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void stop() {
		if ((this.bound) && (this.service != null)) {
			try {
				this.service.stop();
			} catch (final RemoteException remoteException) {
				remoteException.printStackTrace();
			}
		}
		this.started = false;
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final String buildUrl(final String path) {
		final WifiManager wifiManager = (WifiManager) this.context
				.getSystemService("wifi");
		final String ipAddress = Formatter.formatIpAddress(wifiManager
				.getConnectionInfo().getIpAddress());
		String pathToSend = path;
		if (path.contains("/storage/emulated/legacy")) {
			pathToSend = path.replace("/storage/emulated/legacy", "/mnt/sdcard");
		}
		return "http://" + ipAddress + ":" + this.port + pathToSend;
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void configure() {
		this.port = 8086;
		if ((this.bound) && (this.service != null)) {
			try {
				// The answer is not read: started becomes true whenever this call returns without
				// a RemoteException.
				this.service.isPortInUse(this.port);
				this.started = true;
			} catch (final RemoteException remoteException) {
				remoteException.printStackTrace();
			}
		}
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final Boolean isRunning() {
		return this.started;
	}
}
