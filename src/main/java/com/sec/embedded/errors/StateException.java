/*
 * Checked exception with only a no-argument constructor, carrying no message or cause.
 */
package com.sec.embedded.errors;

public final class StateException extends Exception {

	public StateException() {
		super();
	}
}
