/*
 * A preference that only supplies a fixed layout resource and adds no behaviour or data of its
 * own.
 */
package com.samsung.android.sconnect.settings.ui;

import android.content.Context;
import android.preference.Preference;

import com.samsung.android.sconnect.R;

public class QuickConnectBlankPreference extends Preference {
	public QuickConnectBlankPreference(Context context) {
		super(context);
		setLayoutResource(R.layout.quick_connect_settings_blank);
	}
}
