/*
 * Holds a title and a summary TextView; both start null.
 */
package com.samsung.android.sconnect.central.ui;

import android.widget.TextView;

final class DeviceTextHolder {
	TextView titleView;
	TextView summaryView;
}
