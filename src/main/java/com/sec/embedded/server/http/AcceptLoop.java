/*
 * Hands each connection accepted on the owner's server socket to a new HttpSession, and ends
 * silently once accept throws an IOException.
 */
package com.sec.embedded.server.http;

import java.io.IOException;

final class AcceptLoop implements Runnable {
	final Server owner;

	AcceptLoop(final Server owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				new HttpSession(this.owner, this.owner.serverSocket.accept());
			}
		} catch (IOException ioe) {
		}
	}
}
