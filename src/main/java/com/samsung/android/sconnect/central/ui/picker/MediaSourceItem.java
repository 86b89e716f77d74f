/*
 * Holds one picker row: its label, its icon and the MediaSourceType reported when the row is
 * picked; all three are set once in the constructor.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.graphics.drawable.Drawable;

final class MediaSourceItem {
	private final Drawable icon;
	private final String label;
	private MediaSourceType type;

	public final Drawable getIcon() {
		return this.icon;
	}

	public final String getLabel() {
		return this.label;
	}

	public final MediaSourceType getType() {
		return this.type;
	}

	public MediaSourceItem(String label, Drawable icon, MediaSourceType type) {
		this.icon = icon;
		this.label = label;
		this.type = type;
	}
}
