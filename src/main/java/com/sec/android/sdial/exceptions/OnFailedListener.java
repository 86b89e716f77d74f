/*
 * Callback that reports a failure as a dialog id and an integer message value.
 */
package com.sec.android.sdial.exceptions;

public interface OnFailedListener
{
	public void onFailed(final int mDialogId, int failedMessage);
}
