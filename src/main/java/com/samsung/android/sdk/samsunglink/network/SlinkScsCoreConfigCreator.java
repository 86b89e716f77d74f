/*
 * Parcelable.Creator behind SlinkScsCoreConfig.CREATOR. createFromParcel rebuilds a config through
 * its version-checking Parcel constructor, and newArray allocates a typed array of the requested
 * size.
 */
package com.samsung.android.sdk.samsunglink.network;

import android.os.Parcel;
import android.os.Parcelable;

final class SlinkScsCoreConfigCreator implements Parcelable.Creator {
    @SuppressWarnings("unused")
    private static SlinkScsCoreConfig fromParcel(Parcel source) {
        return new SlinkScsCoreConfig(source);
    }

    @SuppressWarnings("unused")
    private static SlinkScsCoreConfig[] createArray(int size) {
        return new SlinkScsCoreConfig[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new SlinkScsCoreConfig(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SlinkScsCoreConfig[size];
    }
}
