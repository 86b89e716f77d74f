package com.sec.android.sdial.httpserver;

import android.content.Context;

/**
 * Serves local files over HTTP. Call create before start, and use getUrl to get the address
 * clients fetch a file from.
 */
public interface IHttpService {

	/** Create service
	 * @param ctx
	 * 		Context
	 */
	public void create(Context ctx);

	/**
	 * Destroy service
	 */
	public void destroy();

	/**
	 * Start server on particular port
	 * 
	 * @param port
	 */
	public void start(int port);

	/**
	 * Stop server
	 */
	public void stop();

	/**
	 * Check if server is started
	 * 
	 * @return boolean
	 */
	public Boolean isStarted();

	/**
	 * Gets the url.
	 * 
	 * @param filePath
	 *            the file path
	 * @return the url
	 */
	public String getUrl(String filePath);
}
