/*
 * Reports a remote load failure to the listener once it runs from the main handler, unless the
 * request was canceled before then.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

final class NotifyFailureTask implements Runnable
{
	final RemoteLoadTask task;

	NotifyFailureTask(RemoteLoadTask task)
	{
		this.task = task;
	}

	public final void run()
	{
		if (!this.task.request.canceled)
			this.task.request.callback.onLoadFailed(this.task.request);
	}
}
