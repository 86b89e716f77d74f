/*
 * Declares a single no-argument callback that implementers run through execute.
 */
package com.samsung.android.sconnect.common;

public abstract interface ActionCallback {

	public void execute();
}
