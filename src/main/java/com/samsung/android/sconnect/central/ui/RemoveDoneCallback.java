/*
 * Removal callback given to the own-device detail view; when called, it finishes the display's
 * detail view.
 */
package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.central.ui.mydevice.RemoveCallback;

final class RemoveDoneCallback implements RemoveCallback {
	final DisplayMessageHandler handler;

	RemoveDoneCallback(DisplayMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onRemove() {
		this.handler.display.finishMyDeviceDetailView();
	}
}
