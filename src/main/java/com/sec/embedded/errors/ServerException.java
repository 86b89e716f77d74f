/*
 * Checked exception whose only public constructor takes no arguments, so outside code gets no
 * message or cause; the private constructors take a message, a cause, or an Android string
 * resource looked up by id.
 */
package com.sec.embedded.errors;

import android.content.Context;

public final class ServerException extends Exception {
	/**
	 * default
	 */
	private static final long serialVersionUID = 1L;

	public ServerException() {
		super();
	}

	private ServerException(String message, Throwable cause) {
		super(message, cause);
	}

	private ServerException(String detailMessage) {
		super(detailMessage);
	}

	private ServerException(Throwable cause) {
		super(cause);
	}

	private ServerException(Context context, int messageId) {
		super(context.getResources().getString(messageId));
	}
	
	private ServerException(Context context, int messageId, Exception e) {
		super(context.getResources().getString(messageId), e);
	}
}
