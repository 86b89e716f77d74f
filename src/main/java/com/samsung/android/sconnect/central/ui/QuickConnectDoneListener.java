/*
 * Done button handler that saves the settings, enables quick connect, then closes the activity, in
 * that order.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

final class QuickConnectDoneListener implements View.OnClickListener {
	final StartQuickConnect activity;

	QuickConnectDoneListener(StartQuickConnect activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.updateSettings();
		this.activity.enableQuickConnect();
		this.activity.finish();
	}
}
