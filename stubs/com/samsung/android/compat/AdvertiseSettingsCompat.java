// Stand-in for the maker's AdvertiseSettings.Builder members: stock advertising keeps its interval, and the maker's mode 3 runs as low latency.
package com.samsung.android.compat;

import android.bluetooth.le.AdvertiseSettings;

public final class AdvertiseSettingsCompat {

    public static AdvertiseSettings.Builder setCustomAdvInterval(AdvertiseSettings.Builder builder, int interval) {
        return builder;
    }

    public static AdvertiseSettings.Builder setAdvertiseMode(AdvertiseSettings.Builder builder, int mode) {
        return builder.setAdvertiseMode(Math.min(mode, AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY));
    }
}
