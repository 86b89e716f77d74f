/*
 * Rebuilds Tv objects from a Parcel for the Parcelable machinery. It reads the eighteen values in
 * the order Tv.writeToParcel writes them and assigns them directly to Tv's package-visible fields.
 */
package com.samsung.android.library.beaconmanager;

import android.os.Parcel;
import android.os.Parcelable;

final class TvCreator
        implements Parcelable.Creator
{
    /**
     * Same reads, in the same order, as createFromParcel.
     */
    private static Tv readTv(Parcel paramParcel)
    {
        Tv localTv = new Tv();
        // Passes through setDevType, so a value outside 1 to 4 is logged and the default 1 stays;
        // a parcel carrying 7 yields devType 1.
        localTv.setDevType(paramParcel.readInt());
        localTv.apConnected = paramParcel.readInt();
        localTv.p2pAvailable = paramParcel.readInt();
        localTv.mirroringSinkAvailable = paramParcel.readInt();
        localTv.mirroringSourceAvailable = paramParcel.readInt();
        localTv.wiredNetworkConnected = paramParcel.readInt();
        localTv.modelName = paramParcel.readString();
        localTv.btMac = paramParcel.readString();
        localTv.bleMac = paramParcel.readString();
        localTv.p2pMac = paramParcel.readString();
        localTv.wifiMac = paramParcel.readString();
        localTv.ethMac = paramParcel.readString();
        localTv.connectedApSsid = paramParcel.readString();
        localTv.connectedApBssid = paramParcel.readString();
        localTv.fourKTvAvailable = paramParcel.readInt();
        localTv.status = paramParcel.readInt();
        localTv.supportedService = paramParcel.readInt();
        localTv.p2pChannelNumber = paramParcel.readInt();

        return localTv;
    }

    /**
     * Same as newArray.
     */
    private static Tv[] newTvArray(int paramInt)
    {
        return new Tv[paramInt];
    }

    @Override
    public final Object createFromParcel(Parcel paramParcel)
    {
        Tv localTv = new Tv();
        // Read first to match writeToParcel. An out-of-range type is rejected by setDevType, but
        // the remaining reads still proceed in order, so the parcel position stays aligned.
        localTv.setDevType(paramParcel.readInt());
        localTv.apConnected = paramParcel.readInt();
        localTv.p2pAvailable = paramParcel.readInt();
        localTv.mirroringSinkAvailable = paramParcel.readInt();
        localTv.mirroringSourceAvailable = paramParcel.readInt();
        localTv.wiredNetworkConnected = paramParcel.readInt();
        // readString may return null, and the field then stays null just as it was written.
        localTv.modelName = paramParcel.readString();
        localTv.btMac = paramParcel.readString();
        localTv.bleMac = paramParcel.readString();
        localTv.p2pMac = paramParcel.readString();
        localTv.wifiMac = paramParcel.readString();
        localTv.ethMac = paramParcel.readString();
        localTv.connectedApSsid = paramParcel.readString();
        localTv.connectedApBssid = paramParcel.readString();
        localTv.fourKTvAvailable = paramParcel.readInt();
        localTv.status = paramParcel.readInt();
        localTv.supportedService = paramParcel.readInt();
        localTv.p2pChannelNumber = paramParcel.readInt();

        return localTv;
    }

    @Override
    public final Object[] newArray(int paramInt)
    {
        // Returns an array of nulls of the requested length; a negative length throws
        // NegativeArraySizeException.
        return new Tv[paramInt];
    }
}
