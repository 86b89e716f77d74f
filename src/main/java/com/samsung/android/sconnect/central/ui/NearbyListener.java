/*
 * Single-method callback for changes to the nearby list.
 */
package com.samsung.android.sconnect.central.ui;

public interface NearbyListener {
    void onNearbyChanged();
}
