// Stand-in for the maker's AdvertiseSettings.Builder.setCustomAdvInterval: stock advertising keeps its mode.
package com.samsung.android.compat;

import android.bluetooth.le.AdvertiseSettings;

public final class AdvertiseSettingsCompat {

    public static AdvertiseSettings.Builder setCustomAdvInterval(AdvertiseSettings.Builder builder, int interval) {
        return builder;
    }
}
