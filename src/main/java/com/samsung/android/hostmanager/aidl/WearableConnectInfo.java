/*
 * Parcelable record describing one wearable connection, carrying a Bluetooth name, a device id, a
 * status code, a package name and a support flag. The parcel constructor and writeToParcel must
 * read and write the same five fields in the same order, because the parcel carries no field
 * names.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableConnectInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WearableConnectInfoCreator();
    private String btName;
    private String deviceId;
    private int connectStatus;
    private String packageName;
    private boolean supportWearableStatus;

    WearableConnectInfo(Parcel in) {
        btName = in.readString();
        deviceId = in.readString();
        connectStatus = in.readInt();
        packageName = in.readString();
        // The flag is stored as an int, with any nonzero value read as true.
        supportWearableStatus = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(btName);
        dest.writeString(deviceId);
        dest.writeInt(connectStatus);
        dest.writeString(packageName);
        dest.writeInt(supportWearableStatus ? 1 : 0);
    }

    public String getBtName() {
        return btName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSupportWearableStatus() {
        return supportWearableStatus;
    }
}
