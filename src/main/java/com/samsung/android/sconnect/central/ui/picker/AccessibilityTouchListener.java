/*
 * Same behaviour as the other accessibility touch listener: on release the view sends a
 * window-content-changed accessibility event, and the touch is never consumed.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class AccessibilityTouchListener implements View.OnTouchListener
{
	final MediaSourceSelector selector;
	
	AccessibilityTouchListener(MediaSourceSelector selector)
	{
		this.selector = selector;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		// Every action other than 1 (ACTION_UP) returns false at once without sending anything.
		default:
			return false;
		case 1:
			view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
			break;
		}
		return false;
	}
}
