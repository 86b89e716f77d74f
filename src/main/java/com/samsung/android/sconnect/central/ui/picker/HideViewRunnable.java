/*
 * Runnable that hides the selector's drawer layout with GONE, so it also stops taking layout
 * space.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final MediaSourceSelector selector;
	
	HideViewRunnable(MediaSourceSelector selector)
	{
		this.selector = selector;
	}

	@Override
	public final void run() {
		selector.drawerLayout.setVisibility(View.GONE);
	}
}
