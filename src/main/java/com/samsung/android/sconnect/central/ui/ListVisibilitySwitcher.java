/*
 * Shows the refresh button and sets its text label to GONE, so the label takes no space.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

final class ListVisibilitySwitcher implements Runnable {
	final ViewManager manager;

	ListVisibilitySwitcher(ViewManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.refreshBtn.setVisibility(View.VISIBLE);
		this.manager.refreshBtnText.setVisibility(View.GONE);
	}
}
