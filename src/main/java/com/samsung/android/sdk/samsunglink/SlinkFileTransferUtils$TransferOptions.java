package com.samsung.android.sdk.samsunglink;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * Parcel layout is a boolean array in fixed order followed by the destination path string. The
 * reader and writer must keep exactly the same order.
 */
public final class SlinkFileTransferUtils$TransferOptions implements Parcelable {
    public static final Creator CREATOR = new TransferOptionsCreator();
    /**
     * true is only the default for new instances; a parcelled value overwrites it.
     */
    public boolean autoStart = true;
    /**
     * Never written to the parcel, so it is always false on the receiving side.
     */
    public transient boolean localOnly;
    public File destination;
    public boolean isBackground;
    public boolean isKeepSource;
    public boolean isNotify;
    public boolean isOverwrite;
    public boolean isRetry;
    public boolean isSecure;
    public boolean isShowProgress;
    public boolean isSilent;
    public boolean isWifiOnly;

    /**
     * The byte parameter only gives this package-visible constructor a different signature from
     * the private one.
     */
    SlinkFileTransferUtils$TransferOptions(Parcel in, byte b) {
        this(in);
    }

    private SlinkFileTransferUtils$TransferOptions(Parcel in) {
        // The first eight flags are read without a length check. An array shorter than 8 throws
        // ArrayIndexOutOfBoundsException.
        boolean[] booleans = in.createBooleanArray();
        this.isSecure = booleans[0];
        this.autoStart = booleans[1];
        this.isOverwrite = booleans[2];
        this.isKeepSource = booleans[3];
        this.isShowProgress = booleans[4];
        this.isWifiOnly = booleans[5];
        this.isNotify = booleans[6];
        this.isRetry = booleans[7];
        // Older senders may write fewer flags
        if (booleans.length >= 9) {
            this.isBackground = booleans[8];
        }
        if (booleans.length >= 10) {
            this.isSilent = booleans[9];
        }
        String destination = in.readString();
        // A null or empty path leaves destination null, matching how the writer encodes a null
        // destination.
        if (!TextUtils.isEmpty(destination)) {
            this.destination = new File(destination);
        }
    }

    public SlinkFileTransferUtils$TransferOptions() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // New flags may only be appended after isSilent, because readers index by position and
        // tolerate only missing trailing entries.
        dest.writeBooleanArray(new boolean[]{this.isSecure, this.autoStart, this.isOverwrite, this.isKeepSource, this.isShowProgress, this.isWifiOnly, this.isNotify, this.isRetry, this.isBackground, this.isSilent});
        if (this.destination == null) {
            dest.writeString(null);
        } else {
            dest.writeString(this.destination.getAbsolutePath());
        }
    }
}
