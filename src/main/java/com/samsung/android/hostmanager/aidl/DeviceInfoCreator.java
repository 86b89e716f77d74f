/*
 * Recreates DeviceInfo objects during Parcelable unmarshalling: createFromParcel calls the
 * DeviceInfo parcel constructor to read the fields, and newArray returns an empty DeviceInfo array
 * of the given size.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceInfoCreator implements Parcelable.Creator {
    private final static DeviceInfo fromParcel(Parcel p) {
        return new DeviceInfo(p);
    }

    private final static DeviceInfo[] createArray(int size) {
        return new DeviceInfo[size];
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
