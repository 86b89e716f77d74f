/*
 * Rebuilds HistoryInfo objects from a Parcel: createFromParcel calls the HistoryInfo parcel
 * constructor, which reads the fields, and newArray returns an empty HistoryInfo array of the
 * requested length.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryInfoCreator implements Parcelable.Creator {
    private final static HistoryInfo fromParcel(Parcel p) {
        return new HistoryInfo(p);
    }

    private final static HistoryInfo[] createArray(int size) {
        return new HistoryInfo[size];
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
