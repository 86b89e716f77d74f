/*
 * Shows the unsupported-file-format toast when DlnaHelper converts no image Uri. It is posted to
 * the main looper.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.sconnect.R;

final class GalleryToastTask implements Runnable {
	private final Context context;

	GalleryToastTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		Toast.makeText(this.context, R.string.unsupported_file_format, 1).show();
	}
}
