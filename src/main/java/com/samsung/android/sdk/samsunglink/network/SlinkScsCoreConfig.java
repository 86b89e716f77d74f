/*
 * Parcelable holder for three strings, host, userId and token, written after a long version
 * number. writeToParcel emits the version and then the strings in a fixed order. The Parcel
 * constructor checks the version and reads the strings back in that same order.
 */
package com.samsung.android.sdk.samsunglink.network;

import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;

public class SlinkScsCoreConfig implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SlinkScsCoreConfigCreator();
    /**
     * Version stamp written first into every parcel; the Parcel constructor rejects any other
     * value.
     */
    private static final Long VERSION = 1L;

    private String host;
    private String userId;
    private String token;

    SlinkScsCoreConfig(Parcel parcel) {
        final long version = parcel.readLong();
        // version is a primitive long and VERSION a Long, so != unboxes and compares values. A
        // parcel with a different version throws ParcelFormatException before any field is read.
        if (version != VERSION) {
            throw new ParcelFormatException("Unexpected parcel version. Got version " + version + ". Expected version " + VERSION);
        }
        // The read order must match the write order in writeToParcel exactly.
        this.host = parcel.readString();
        this.userId = parcel.readString();
        this.token = parcel.readString();
    }

    @SuppressWarnings("unused")
    private SlinkScsCoreConfig(String host, String userId, String token) {
        this.host = host;
        this.userId = userId;
        this.token = token;
    }

    private String getHost() {
        return this.host;
    }

    @SuppressWarnings("unused")
    private void setHost(String host) {
        this.host = host;
    }

    private String getUserId() {
        return userId;
    }

    @SuppressWarnings("unused")
    private void setUserId(String userId) {
        this.userId = userId;
    }

    private String getToken() {
        return this.token;
    }

    @SuppressWarnings("unused")
    private void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes would make the Parcel constructor assign the strings to the
        // wrong fields.
        dest.writeLong(VERSION);
        dest.writeString(host);
        dest.writeString(userId);
        dest.writeString(token);
    }
}
