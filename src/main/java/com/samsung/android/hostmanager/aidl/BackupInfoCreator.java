/*
 * Rebuilds BackupInfo objects from a Parcel: createFromParcel calls the BackupInfo parcel
 * constructor, which reads the fields, and newArray returns an empty BackupInfo array of the
 * requested length.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class BackupInfoCreator implements Parcelable.Creator {
    private final static BackupInfo fromParcel(Parcel p) {
        return new BackupInfo(p);
    }

    private final static BackupInfo[] createArray(int size) {
        return new BackupInfo[size];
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
