/*
 * Carries a device's name, alias, address, device type and connection type across a Parcel. It is
 * built either from a SconnectDevice or from explicit values. writeToParcel writes three strings
 * and then two ints, the same order RequestDeviceInfoCreator reads them back in.
 */
package com.samsung.android.sconnect.common.device;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestDeviceInfo implements Parcelable {
    public String address;
    public String alias;
    public int connectionType;
    public int deviceType;
    /**
     * flags is not written to the Parcel, so a copy rebuilt by RequestDeviceInfoCreator always has
     * flags 0.
     */
    public int flags = 0;
    public String name;

    public RequestDeviceInfo() {
    }

    /**
     * alias takes the P2P MAC from the device ID and address takes the phone number, so
     * getDeviceId() must return a non-null value or this throws NullPointerException.
     */
    public RequestDeviceInfo(SconnectDevice sconnectDevice) {
        this.name = sconnectDevice.getDisplayName();
        this.alias = sconnectDevice.getDeviceId().p2pMac;
        this.address = sconnectDevice.getPhoneNumber();
        this.deviceType = sconnectDevice.getDeviceType();
        this.connectionType = sconnectDevice.getNetType();
    }

    /**
     * This form always sets connectionType to 8 instead of taking it as a parameter.
     */
    public RequestDeviceInfo(String name, String alias, String address, int deviceType) {
        this.name = name;
        this.alias = alias;
        this.address = address;
        this.deviceType = deviceType;
        this.connectionType = 8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.alias);
        parcel.writeString(this.address);
        parcel.writeInt(this.deviceType);
        parcel.writeInt(this.connectionType);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_ACCEPTED = 2;
    public static final int STATE_REJECTED = 3;

    /**
     * The Parcelable mechanism looks up this static CREATOR field by name to rebuild instances.
     */
    public static final Creator CREATOR = new RequestDeviceInfoCreator();
}
