/*
 * Reacts to touch-mode changes for a ResolverDrawerLayout and drops its touch focus when touch
 * mode ends.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.view.ViewTreeObserver;

final class TouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {
    final ResolverDrawerLayout layout;

    TouchModeListener(ResolverDrawerLayout resolverdrawerlayout) {
        layout = resolverdrawerlayout;
    }

	@Override
	public final void onTouchModeChanged(boolean flag)
    {
        // flag false means touch mode ended; focus is dropped only if the layout has focus and its
        // focused child is in view.
        if(!flag && layout.hasFocus() && layout.isChildInView(layout.getFocusedChild()))
        {
            layout.dismissTouchFocus();
            return;
        } else
        {
            return;
        }
    }
}
