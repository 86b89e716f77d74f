// Stand-in for the maker's WifiDisplay and WifiDisplayStatus members.
package com.samsung.android.compat;

import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;

public final class WifiDisplayCompat {

    /** Link state of the maker's status: 3 is linked, 0 is not. */
    public static int getConnectedState(WifiDisplayStatus status) {
        return status.getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED ? 3 : 0;
    }

    public static String getPrimaryDeviceType(WifiDisplay display) {
        return null;
    }
}
