/*
 * Holds the title, description and icon views of one action row.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

import android.widget.ImageView;
import android.widget.TextView;

final class ActionViewHolder {
    TextView titleView;
    TextView descriptionView;
    ImageView iconView;
}
