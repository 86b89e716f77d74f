/*
 * Serves each requested file from its own in-process FileHttpServer. configure resets the port and
 * reads the Wi-Fi address, so it must follow connect, which only stores the context. buildUrl then
 * starts one server per path on rising ports and keeps it in servers until stop shuts every one
 * down and resets the port; disconnect does nothing.
 */
package com.sec.embedded.server;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.sec.embedded.server.http.FileHttpServer;

import java.io.IOException;
import java.util.ArrayList;

public final class LocalStreamServer implements StreamServer {
	private static final String TAG = "NanoHttpServer";

	private Context context;

	private int port;

	private boolean running = false;

	/**
	 * Every FileHttpServer started by buildUrl, oldest first; stop stops and removes them from the
	 * front.
	 */
	private ArrayList servers = new ArrayList();

	String ipAddress = "";

	public LocalStreamServer() {
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void connect(final Context _context) {
		this.context = _context;
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void disconnect() {
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void stop() {
		while (this.servers.size() > 0) {
			((FileHttpServer) this.servers.get(0)).stop();
			this.servers.remove(0);
		}
		this.running = false;
		this.port = 8086;
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final String buildUrl(final String path) {
		String url = "";
		if (path != null) {
			// Everything after the last dot in the file name, or the whole file name when there is none.
			final int slash = path.lastIndexOf('/');
			final int dot = path.lastIndexOf('.');
			String extension = path.substring((dot > slash ? dot : slash) + 1);
			boolean ready = false;
			FileHttpServer server = null;
			// After any IOException the next port is tried, so the loop ends only once a server is
			// created.
			while (!ready) {
				if (path != null) {
					try {
						server = new FileHttpServer(this.port);
						server.filePath = path;
						Log.d(TAG, "Started web server on port for video "
								+ this.port);
						ready = true;
					} catch (IOException ioe) {

						ioe.printStackTrace();
						this.port += 1;
					}
				}

			}
			if (server != null) {
				this.servers.add(server);
			}
			Log.d(TAG, "Extension is " + extension);

			url = "http://" + this.ipAddress + ":" + this.port + "/video."
					+ extension;
			this.port += 1;
			this.running = true;
			return url;
		}
		return url;
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final void configure() {
		this.port = 8086;
		final WifiManager wifiManager = (WifiManager) this.context
				.getSystemService("wifi");
		this.ipAddress = Formatter.formatIpAddress(wifiManager
				.getConnectionInfo().getIpAddress());
	}

	/**
	 * @{inherited doc}
	 */
	@Override
	public final Boolean isRunning() {
		return this.running;
	}
}
