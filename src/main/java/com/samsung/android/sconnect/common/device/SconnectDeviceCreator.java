/*
 * Rebuilds SconnectDevice objects from a Parcel. It reads four strings (name, alias, contactName,
 * phoneNumber), then six ints (capabilities, extraFlags, deviceType, netType, upnpType,
 * upnpVersion), then a nested DeviceID parcelable. The order must match the one in which the
 * fields were written, because a mismatch shifts every later value.
 */
package com.samsung.android.sconnect.common.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sconnect.common.device.SconnectDevice.DeviceID;

final class SconnectDeviceCreator implements Parcelable.Creator {
    /**
     * Private helper repeating createFromParcel's reads, so any change to the field order must be
     * made in both.
     */
    private static SconnectDevice readFromParcel(Parcel parcel) {
        SconnectDevice sconnectDevice = new SconnectDevice();
        sconnectDevice.name = parcel.readString();
        sconnectDevice.alias = parcel.readString();
        sconnectDevice.contactName = parcel.readString();
        sconnectDevice.phoneNumber = parcel.readString();
        sconnectDevice.capabilities = parcel.readInt();
        sconnectDevice.extraFlags = parcel.readInt();
        sconnectDevice.deviceType = parcel.readInt();
        sconnectDevice.netType = parcel.readInt();
        sconnectDevice.upnpType = parcel.readInt();
        sconnectDevice.upnpVersion = parcel.readInt();
        sconnectDevice.deviceId = parcel.readParcelable(DeviceID.class.getClassLoader());
        return sconnectDevice;
    }

    private static SconnectDevice[] createArray(int i) {
        return new SconnectDevice[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        SconnectDevice sconnectDevice = new SconnectDevice();
        sconnectDevice.name = parcel.readString();
        sconnectDevice.alias = parcel.readString();
        sconnectDevice.contactName = parcel.readString();
        sconnectDevice.phoneNumber = parcel.readString();
        // The six ints are read by position only. Inserting a field here without changing the
        // writer would shift upnpVersion into the DeviceID read.
        sconnectDevice.capabilities = parcel.readInt();
        sconnectDevice.extraFlags = parcel.readInt();
        sconnectDevice.deviceType = parcel.readInt();
        sconnectDevice.netType = parcel.readInt();
        sconnectDevice.upnpType = parcel.readInt();
        sconnectDevice.upnpVersion = parcel.readInt();
        // The nested DeviceID is read with DeviceID's class loader so the framework can find its
        // creator. If null was written in its place, deviceId comes back null.
        sconnectDevice.deviceId = parcel.readParcelable(DeviceID.class.getClassLoader());
        return sconnectDevice;
    }

    @Override
    public final Object[] newArray(int size) {
        // Sizes arrays of SconnectDevice for the framework. A negative size throws
        // NegativeArraySizeException.
        return new SconnectDevice[size];
    }
}
