// Stand-in for the maker's Wi-Fi display members of DisplayManager: a stock device has no WFD app
// state, scanning channel or exceptional case.
package com.samsung.android.compat;

import android.hardware.display.DisplayManager;

public final class DisplayManagerCompat {

    public enum WfdAppState {
        SETUP, TEARDOWN
    }

    public static void setActivityState(DisplayManager manager, WfdAppState state) {
    }

    public static void setScanningChannel(DisplayManager manager, int channel) {
    }

    public static int checkExceptionalCase(DisplayManager manager) {
        return 0;
    }
}
