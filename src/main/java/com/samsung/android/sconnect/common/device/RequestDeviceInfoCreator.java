/*
 * Rebuilds RequestDeviceInfo objects from a Parcel. It reads name, alias and address as strings,
 * then deviceType and connectionType as ints, which is exactly the order
 * RequestDeviceInfo.writeToParcel writes them.
 */
package com.samsung.android.sconnect.common.device;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestDeviceInfoCreator implements Parcelable.Creator {
    /**
     * Private duplicate of createFromParcel's reads, so both have to be kept in step with
     * writeToParcel.
     */
    private static RequestDeviceInfo readFromParcel(Parcel parcel) {
        RequestDeviceInfo requestDeviceInfo = new RequestDeviceInfo();
        requestDeviceInfo.name = parcel.readString();
        requestDeviceInfo.alias = parcel.readString();
        requestDeviceInfo.address = parcel.readString();
        requestDeviceInfo.deviceType = parcel.readInt();
        requestDeviceInfo.connectionType = parcel.readInt();
        return requestDeviceInfo;
    }

    private static RequestDeviceInfo[] createArray(int i) {
        return new RequestDeviceInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Uses the no-argument constructor, so flags keeps its default of 0 because it is never
        // parcelled.
        RequestDeviceInfo requestDeviceInfo = new RequestDeviceInfo();
        requestDeviceInfo.name = parcel.readString();
        requestDeviceInfo.alias = parcel.readString();
        requestDeviceInfo.address = parcel.readString();
        requestDeviceInfo.deviceType = parcel.readInt();
        // connectionType is the last int read. Swapping the two readInt calls would silently
        // exchange the type and the connection type.
        requestDeviceInfo.connectionType = parcel.readInt();
        return requestDeviceInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        return new RequestDeviceInfo[size];
    }
}
