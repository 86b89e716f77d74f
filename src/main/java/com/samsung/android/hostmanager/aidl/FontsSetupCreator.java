/*
 * Recreates FontsSetup objects for Parcelable unmarshalling: createFromParcel delegates to the
 * FontsSetup parcel constructor, and newArray returns a new FontsSetup array of the given size
 * with null entries.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class FontsSetupCreator implements Parcelable.Creator {
    private final static FontsSetup fromParcel(Parcel p) {
        return new FontsSetup(p);
    }

    private final static FontsSetup[] createArray(int size) {
        return new FontsSetup[size];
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
