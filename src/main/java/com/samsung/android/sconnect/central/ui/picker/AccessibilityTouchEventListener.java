/*
 * Touch listener that makes the touched view send a window-content-changed accessibility event
 * when the touch is released.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class AccessibilityTouchEventListener implements View.OnTouchListener
{
	final MediaSourceSelector selector;
	
	AccessibilityTouchEventListener(MediaSourceSelector selector)
	{
		this.selector = selector;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		// Action 1 is ACTION_UP, so only the finger lift sends the event; returning false leaves
		// the touch unconsumed for the view's own handling.
		case 1:
			view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
			break;
		}
		return false;
	}
}
