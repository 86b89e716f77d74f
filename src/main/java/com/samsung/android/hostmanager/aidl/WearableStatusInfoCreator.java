/*
 * Recreates WearableStatusInfo objects for Parcelable unmarshalling: createFromParcel calls the
 * WearableStatusInfo parcel constructor to read the fields, and newArray returns an empty array of
 * that type and size.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class WearableStatusInfoCreator implements Parcelable.Creator
{
    private final static WearableStatusInfo fromParcel(Parcel p)
    {
        return new WearableStatusInfo(p);
    }

    private final static WearableStatusInfo[] createArray(int size)
    {
        return new WearableStatusInfo[size];
    }

    @Override
    public final Object[] newArray(int size)
    {
        return createArray(size);
    }

    @Override
    public final Object createFromParcel(Parcel p)
    {
        return fromParcel(p);
    }
}
