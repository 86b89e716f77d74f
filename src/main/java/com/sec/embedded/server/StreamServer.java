package com.sec.embedded.server;

import android.content.Context;

/**
 * Both implementations expect connect first, because it supplies the Context. configure then sets
 * port 8086, and only after that is buildUrl meaningful.
 */
public interface StreamServer {

	/**
	 * Connect to a StreamServer.
	 *
	 * @param context
	 *            the context to set up the connection.
	 */
	void connect(Context context);

	/**
	 * Configure a StreamServer.
	 */
	void configure();

	/**
	 * A boolean value indicating that a StreamServer is running.
	 *
	 * @return true if a StreamServer is running; otherwise false
	 */
	Boolean isRunning();

	/**
	 * Build a stream URL from file path.
	 *
	 * @param path
	 *            the file path
	 *
	 * @return the stream URL
	 */
	String buildUrl(String path);

	/**
	 * Immediately stop all streams of a StreamServer.
	 * This will not 'temporary' pause the server.
	 */
	void stop();

	/**
	 * Disconnect from a StreamServer.
	 */
	void disconnect();
}
