/*
 * Click listener that closes the owning selector activity and replaces its exit transition with
 * the end animation.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.view.View;

import com.samsung.android.sconnect.R;

final class CloseClickListener implements View.OnClickListener
{
	final MediaSourceSelector selector;

	CloseClickListener(MediaSourceSelector selector)
	{
		super();
		this.selector = selector;
	}

	@Override
	public final void onClick(View view)
	{
		this.selector.finish();
		// Called after finish() so the override applies to this close; 0 means no enter animation
		// for the screen revealed underneath.
		this.selector.overridePendingTransition(0, R.anim.main_end_animator);
	}
}
