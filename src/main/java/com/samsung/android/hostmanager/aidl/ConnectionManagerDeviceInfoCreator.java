/*
 * Rebuilds ConnectionManagerDeviceInfo objects from a Parcel: createFromParcel delegates to that
 * class's parcel constructor, and newArray allocates a typed array of the requested size whose
 * entries start as null.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class ConnectionManagerDeviceInfoCreator implements Parcelable.Creator {
    private final static ConnectionManagerDeviceInfo fromParcel(Parcel p) {
        return new ConnectionManagerDeviceInfo(p);
    }

    private final static ConnectionManagerDeviceInfo[] createArray(int size) {
        return new ConnectionManagerDeviceInfo[size];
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
