/*
 * Recreates ClocksSetup objects for Parcelable unmarshalling: createFromParcel delegates to the
 * ClocksSetup parcel constructor, and newArray returns a new ClocksSetup array of the given size
 * with null entries.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class ClocksSetupCreator implements Parcelable.Creator {
    private final static ClocksSetup fromParcel(Parcel p) {
        return new ClocksSetup(p);
    }

    private final static ClocksSetup[] createArray(int size) {
        return new ClocksSetup[size];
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
