/*
 * Rebuilds SconnectDevice.DeviceID objects from a Parcel so the Android Parcelable mechanism can
 * recreate them. The reads follow a fixed order of seven strings and then one long. That order
 * must match the order in which the fields were written, or every later field receives the wrong
 * value.
 */
package com.samsung.android.sconnect.common.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sconnect.common.device.SconnectDevice.DeviceID;

final class DeviceIdCreator implements Parcelable.Creator {
    /**
     * Private copy of the createFromParcel read sequence, so a change to the field order has to be
     * made in both places.
     */
    private static DeviceID readFromParcel(Parcel parcel) {
        DeviceID deviceID = new DeviceID();
        deviceID.mac = parcel.readString();
        deviceID.p2pMac = parcel.readString();
        deviceID.wifiMac = parcel.readString();
        deviceID.btMac = parcel.readString();
        deviceID.bleMac = parcel.readString();
        deviceID.ethMac = parcel.readString();
        deviceID.deviceIp = parcel.readString();
        deviceID.serialNo = parcel.readLong();
        return deviceID;
    }

    private static DeviceID[] createArray(int i) {
        return new DeviceID[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        DeviceID deviceID = new DeviceID();
        deviceID.mac = parcel.readString();
        deviceID.p2pMac = parcel.readString();
        deviceID.wifiMac = parcel.readString();
        deviceID.btMac = parcel.readString();
        deviceID.bleMac = parcel.readString();
        deviceID.ethMac = parcel.readString();
        deviceID.deviceIp = parcel.readString();
        // serialNo is read last as a long. Placing it before the strings would misread every
        // value.
        deviceID.serialNo = parcel.readLong();
        return deviceID;
    }

    @Override
    public final Object[] newArray(int size) {
        // The framework calls this to size arrays of DeviceID. A negative size throws
        // NegativeArraySizeException.
        return new DeviceID[size];
    }
}
