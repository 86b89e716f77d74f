// Stand-in for the maker's ScanSettings.Builder.setCustomScanParams: stock scans keep their mode.
package com.samsung.android.compat;

import android.bluetooth.le.ScanSettings;

public final class ScanSettingsCompat {

    public static ScanSettings.Builder setCustomScanParams(ScanSettings.Builder builder, int interval, int window) {
        return builder;
    }
}
