/*
 * Rebuilds FavoriteOrderSetup objects from a Parcel: createFromParcel hands the parcel to the
 * FavoriteOrderSetup parcel constructor, and newArray allocates a FavoriteOrderSetup array of the
 * requested size with null slots.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class FavoriteOrderSetupCreator implements Parcelable.Creator {
    private final static FavoriteOrderSetup fromParcel(Parcel p) {
        return new FavoriteOrderSetup(p);
    }

    private final static FavoriteOrderSetup[] createArray(int size) {
        return new FavoriteOrderSetup[size];
    }

    @Override
    public final Object createFromParcel(Parcel p) {
        return fromParcel(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return createArray(size);
    }
}
