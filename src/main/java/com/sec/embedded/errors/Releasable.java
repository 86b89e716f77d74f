package com.sec.embedded.errors;

/**
 * An interface intended to handle the destruction and release of objects
 * referred to as unusable.
 */
public interface Releasable {

	/**
	 * Invoked when an object needs to be destroyed and will no longer be used.
	 */
	void release();
}
