/*
 * Lets Android recreate AppsOrderSetup objects from a Parcel: createFromParcel hands the parcel to
 * the AppsOrderSetup parcel constructor, and newArray allocates an AppsOrderSetup array with null
 * slots of the given size.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class AppsOrderSetupCreator implements Parcelable.Creator {
    private final static AppsOrderSetup fromParcel(Parcel p) {
        return new AppsOrderSetup(p);
    }

    private final static AppsOrderSetup[] createArray(int size) {
        return new AppsOrderSetup[size];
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
