/*
 * Parcelable snapshot of a wearable's status: a package name, an address, an int status code and
 * five string values for battery level and storage sizes. readFromParcel fills the fields in
 * place, so one routine serves both the parcel constructor and a proxy that refreshes an existing
 * instance from a reply. writeToParcel writes the fields in exactly the order readFromParcel reads
 * them; adding or moving a field means changing both.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableStatusInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WearableStatusInfoCreator();
    private String packageName;
    private String address;
    private int connectStatus;
    private String batteryLevel;
    private String internalTotalSize;
    private String internalAvailableSize;
    private String externalTotalSize;
    private String externalAvailableSize;

    /**
     * Delegates to readFromParcel so that construction and in-place refresh share one field order.
     */
    WearableStatusInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Overwrites every field, so nothing from the object's previous state survives a read.
     */
    final void readFromParcel(Parcel in) {
        packageName = in.readString();
        address = in.readString();
        connectStatus = in.readInt();
        batteryLevel = in.readString();
        internalTotalSize = in.readString();
        internalAvailableSize = in.readString();
        externalTotalSize = in.readString();
        externalAvailableSize = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(address);
        dest.writeInt(connectStatus);
        dest.writeString(batteryLevel);
        dest.writeString(internalTotalSize);
        dest.writeString(internalAvailableSize);
        dest.writeString(externalTotalSize);
        dest.writeString(externalAvailableSize);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAddress() {
        return address;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getInternalTotalSize() {
        return internalTotalSize;
    }

    public String getInternalAvailableSize() {
        return internalAvailableSize;
    }

    public String getExternalTotalSize() {
        return externalTotalSize;
    }

    public String getExternalAvailableSize() {
        return externalAvailableSize;
    }
}
