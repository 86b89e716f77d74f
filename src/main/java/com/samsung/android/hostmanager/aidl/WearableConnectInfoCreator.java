/*
 * Rebuilds WearableConnectInfo objects from a Parcel: createFromParcel delegates to the
 * WearableConnectInfo parcel constructor, and newArray allocates a typed array of the given size
 * with null entries.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class WearableConnectInfoCreator implements Parcelable.Creator
{
    private final static WearableConnectInfo fromParcel(Parcel p)
    {
        return new WearableConnectInfo(p);
    }

    private final static WearableConnectInfo[] createArray(int size)
    {
        return new WearableConnectInfo[size];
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
