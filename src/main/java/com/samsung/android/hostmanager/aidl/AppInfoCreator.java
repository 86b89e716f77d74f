/*
 * Rebuilds AppInfo objects for Android's Parcelable machinery: createFromParcel passes the parcel
 * to the AppInfo parcel constructor, and newArray returns an empty AppInfo array of the requested
 * size.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator implements Parcelable.Creator {
    private final static AppInfo fromParcel(Parcel p) {
        return new AppInfo(p);
    }

    private final static AppInfo[] createArray(int size) {
        return new AppInfo[size];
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
