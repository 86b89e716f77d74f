/*
 * Runs the Intent-driven query of SlinkPlaybackUtils.queryCursor off the main thread as a
 * CursorLoader. loadInBackground and cancelLoadInBackground share a CancellationSignal under the
 * loader's lock, and that signal exists only while a query runs.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

final class SlinkPlaybackLoader extends CursorLoader {

	private final Intent intent;

	private final ForceLoadContentObserver observer;

	private CancellationSignal cancellationSignal;

	public SlinkPlaybackLoader(Context context, Intent intent) {
		super(context);
		this.intent = intent;
		// Registered on each returned cursor, so content changes behind it force a reload.
		observer = new ForceLoadContentObserver();
	}

	@Override
	public final void cancelLoadInBackground() {
		super.cancelLoadInBackground();

		synchronized (this) {
			if (cancellationSignal != null) {
				cancellationSignal.cancel();
			}
		}
	}

	@Override
	public final Cursor loadInBackground() {
		synchronized (this) {
			if (isLoadInBackgroundCanceled()) {
				throw new OperationCanceledException();
			}
			// The cancel check and the signal's creation share one lock, so a cancel either stops
			// the load here or reaches this signal.
			cancellationSignal = new CancellationSignal();
		}
		try {
			Cursor cursor = SlinkPlaybackUtils.getInstance(getContext()).queryCursor(intent, cancellationSignal);
			if (cursor != null) {
				try {
					cursor.getCount(); // Ensure the cursor window is filled.
					cursor.registerContentObserver(observer);
				} catch (RuntimeException ex) {
					// Closing before rethrowing keeps a failed cursor from leaking.
					cursor.close();
					throw ex;
				}
			}
			return cursor;
		} finally {
			synchronized (this) {
				cancellationSignal = null;
			}
		}
	}
}
