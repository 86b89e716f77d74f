/*
 * Activity that shows a non-cancelable loading ProgressDialog. When started with
 * DISMISS_LOADING_DIALOG, it instead dismisses and finishes the instance held in the static
 * sShowing, then finishes itself. sShowing holds the most recently shown instance, so a dismiss
 * request that starts a new activity can still reach the one on screen. onNewIntent handles the
 * same action when it is delivered to the existing instance.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class LoadingDialog extends Activity {
	ProgressDialog progressDialog = null;

	private static LoadingDialog sShowing = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		if (intent != null) {
			final String action = intent.getAction();
			QuickConnectLogger.logDebug("LoadingDialog", "onCreate", "Action: " + ((action == null) ? "NULL" : action));

			if ("com.samsung.android.sconnect.DISMISS_LOADING_DIALOG".equals(action)) {
				// In a freshly created instance progressDialog is still null, so the real
				// dismissal goes through sShowing.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				final LoadingDialog showing = sShowing;
				if (showing != null && showing != this) {
					if (showing.progressDialog != null) {
						showing.progressDialog.dismiss();
					}
					showing.finish();
				}
				this.finish();
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				progressDialog.show();
				sShowing = this;
			}
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && "com.samsung.android.sconnect.DISMISS_LOADING_DIALOG".equals(intent.getAction())) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points at this instance, so a newer loading screen is
		// not lost.
		if (sShowing == this) {
			sShowing = null;
		}
		super.onDestroy();
	}
}
