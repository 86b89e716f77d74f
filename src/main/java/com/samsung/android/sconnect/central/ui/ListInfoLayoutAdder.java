/*
 * Appends the no-devices info layout to the nearby list with zero height and weight 1.0, so it
 * fills the leftover space, then updates its content.
 */
package com.samsung.android.sconnect.central.ui;

import android.widget.LinearLayout;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ListInfoLayoutAdder implements Runnable {
	final ViewManager manager;

	ListInfoLayoutAdder(ViewManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			// An addView failure, such as the layout still having a parent, is only logged, and
			// the info layout is updated anyway.
			this.manager.nearbyList.addView(this.manager.noDevicesInfoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		} catch (Exception e) {
			QuickConnectLogger.logWarn("ViewManager", "addListInfoLayout", "Exception on addview: " + e);
		}
		this.manager.updateListInfoLayout();
	}
}
