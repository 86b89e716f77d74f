/*
 * Parcelable record of one discovered TV, holding its model name, up to five network addresses,
 * the connected access point, tri-state capability flags, a status code, a service bitmask and a
 * P2P channel. Two objects are equal when any one shared address matches, and hashCode returns a
 * constant to stay consistent with that. writeToParcel and TvCreator must read and write the
 * fields in the same order. Most setters are private and normalise address case.
 */
package com.samsung.android.library.beaconmanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Locale;

public class Tv implements Parcelable
{
    private static final String TAG = "Tv";
    private static final String ZERO_MAC = "00:00:00:00:00:00";
    /**
     * Raw Creator implemented by TvCreator; it fills fields directly through package access.
     */
    public static final Parcelable.Creator CREATOR = new TvCreator();
    /**
     * Tri-state capability flags: 0 means never set, and setFlags writes 1 when a bit is set and 2
     * when it is clear.
     */
    int apConnected = 0;
    int p2pAvailable = 0;
    int mirroringSinkAvailable = 0;
    int mirroringSourceAvailable = 0;
    int wiredNetworkConnected = 0;
    int fourKTvAvailable = 0;
    String modelName = null;
    String btMac = null;
    String bleMac = null;
    String p2pMac = null;
    String wifiMac = null;
    String ethMac = null;
    String connectedApSsid = null;
    String connectedApBssid = null;
    /**
     * Starts at 1, and setDevType accepts only 1 to 4.
     */
    private int devType = 1;
    /**
     * Stays -1 until setStatus accepts one of its listed codes.
     */
    int status = -1;
    /**
     * Bitmask: addSupportedService ORs bits in, and hasSupportedService tests them.
     */
    int supportedService = 0;
    int p2pChannelNumber = 0;

    public Tv()
    {
    }

    private Tv(String modelName, String btMac, String bleMac, String p2pMac, String wifiMac, String ethMac, String connectedApSsid, String connectedApBssid, int supportedService, int... paramArrayOfInt)
    {
        this.devType = 1;

        this.modelName = modelName;
        this.btMac = btMac;
        this.bleMac = bleMac;
        this.p2pMac = p2pMac;
        this.wifiMac = wifiMac;
        this.ethMac = ethMac;
        this.connectedApSsid = connectedApSsid;
        this.connectedApBssid = connectedApBssid;
        this.supportedService = supportedService;
        // The channel is taken only when exactly one extra int is passed; none, or two or more,
        // leave it 0.
        if ((paramArrayOfInt != null) && (paramArrayOfInt.length == 1))
            this.p2pChannelNumber = paramArrayOfInt[0];
    }

    /**
     * Merges another record into this one; a null argument does nothing. Flags, status, service
     * bits and channel are overwritten outright, while addresses and AP fields are filled only
     * where this object's own value is null. modelName and devType are never copied.
     */
    private void copyFrom(Tv paramTv)
    {
        if (paramTv != null)
        {
            this.apConnected = paramTv.apConnected;
            this.p2pAvailable = paramTv.p2pAvailable;
            this.mirroringSinkAvailable = paramTv.mirroringSinkAvailable;
            this.mirroringSourceAvailable = paramTv.mirroringSourceAvailable;
            this.wiredNetworkConnected = paramTv.wiredNetworkConnected;
            if (this.btMac == null)
                this.btMac = paramTv.btMac;
            if (this.bleMac == null)
                this.bleMac = paramTv.bleMac;
            if (this.p2pMac == null)
                this.p2pMac = paramTv.p2pMac;
            if (this.wifiMac == null)
                this.wifiMac = paramTv.wifiMac;
            if (this.ethMac == null)
                this.ethMac = paramTv.ethMac;
            if (this.connectedApSsid == null)
                this.connectedApSsid = paramTv.connectedApSsid;
            if (this.connectedApBssid == null)
                this.connectedApBssid = paramTv.connectedApBssid;
            this.fourKTvAvailable = paramTv.fourKTvAvailable;
            this.status = paramTv.status;
            this.supportedService = paramTv.supportedService;
            this.p2pChannelNumber = paramTv.p2pChannelNumber;
        }
    }

    private void setModelName(String paramString)
    {
        this.modelName = paramString;
    }

    private boolean setFlags(byte paramByte)
    {
        // Byte 0x05 gives apConnected 1, p2pAvailable 2, mirroringSinkAvailable 1,
        // mirroringSourceAvailable 2, wiredNetworkConnected 2 and fourKTvAvailable 2. Bits 0x40
        // and 0x80 are ignored, and the method always returns true.
        if ((paramByte & 0x1) == 0)
            this.apConnected = 2;
        else
            this.apConnected = 1;

        if ((paramByte & 0x2) == 0)
            this.p2pAvailable = 2;
        else
            this.p2pAvailable = 1;

        if ((paramByte & 0x4) == 0)
            this.mirroringSinkAvailable = 2;
        else
            this.mirroringSinkAvailable = 1;

        if ((paramByte & 0x8) == 0)
            this.mirroringSourceAvailable = 2;
        else this.mirroringSourceAvailable = 1;

        if ((paramByte & 0x10) == 0)
            this.wiredNetworkConnected = 2;
        else
            this.wiredNetworkConnected = 1;

        if ((paramByte & 0x20) == 0)
            this.fourKTvAvailable = 2;
        else
            this.fourKTvAvailable = 1;

        return true;
    }

    private void setP2pChannelNumber(int paramInt)
    {
        this.p2pChannelNumber = paramInt;
    }

    /**
     * Bluetooth and BLE addresses are stored upper-case and the others lower-case. equals
     * upper-cases both sides, so the stored case never changes the match result.
     */
    private void setBtMac(String paramString)
    {
        if (paramString != null)
            paramString = paramString.toUpperCase(Locale.ENGLISH);
        this.btMac = paramString;
    }

    private void addSupportedService(int paramInt)
    {
        // OR-ing makes repeat additions harmless; no bit is ever removed.
        this.supportedService |= paramInt;
    }

    private void setBleMac(String paramString)
    {
        if (paramString != null)
            paramString = paramString.toUpperCase(Locale.ENGLISH);
        this.bleMac = paramString;
    }

    private void setP2pMac(String paramString)
    {
        if (paramString != null)
            paramString = paramString.toLowerCase(Locale.ENGLISH);
        this.p2pMac = paramString;
    }

    private boolean hasSupportedService(int paramInt)
    {
        // True only if every bit of the mask is present: with supportedService 0x6, mask 0x2 gives
        // true and 0x3 gives false. A mask of 0 always gives true.
        return (paramInt & this.supportedService) == paramInt;
    }

    private void setWifiMac(String paramString)
    {
        if (paramString != null)
            paramString = paramString.toLowerCase(Locale.ENGLISH);
        this.wifiMac = paramString;
    }

    private boolean setStatus(int paramInt)
    {
        boolean bool = true;
        // Default comes first and falls through into the empty cases, so only unlisted codes reach
        // bool = false. setStatus(18) stores 18; setStatus(5) returns false and keeps the old
        // status.
        switch (paramInt)
        {
        default:
            bool = false;
        case -128:
        case 1:
        case 2:
        case 3:
        case 4:
        case 18:
        case 19:
        }
        if (bool)
            this.status = paramInt;
        return bool;
    }

    private void setEthMac(String paramString)
    {
        if (paramString != null)
            paramString = paramString.toLowerCase(Locale.ENGLISH);
        this.ethMac = paramString;
    }

    private static boolean isValidStatus(int paramInt)
    {
        boolean bool = true;
        // Accepts the same code set as setStatus, by the same fall-through, without storing
        // anything.
        switch (paramInt)
        {
        default:
            bool = false;
        case -128:
        case 1:
        case 2:
        case 3:
        case 4:
        case 18:
        case 19:
        }

        return bool;
    }

    private void setConnectedApSsid(String paramString)
    {
        // Unlike the BSSID, the SSID is stored without case conversion.
        this.connectedApSsid = paramString;
    }

    private void setConnectedApBssid(String paramString)
    {
        if (paramString != null)
            paramString = paramString.toLowerCase(Locale.ENGLISH);
        this.connectedApBssid = paramString;
    }

    private int getP2pChannelNumber()
    {
        return this.p2pChannelNumber;
    }

    private int getApConnected()
    {
        return this.apConnected;
    }

    private int getP2pAvailable()
    {
        return this.p2pAvailable;
    }

    private int getMirroringSinkAvailable()
    {
        return this.mirroringSinkAvailable;
    }

    private int getMirroringSourceAvailable()
    {
        return this.mirroringSourceAvailable;
    }

    private int getWiredNetworkConnected()
    {
        return this.wiredNetworkConnected;
    }

    private int getFourKTvAvailable()
    {
        return this.fourKTvAvailable;
    }

    private int getStatus()
    {
        return this.status;
    }

    private String getConnectedApSsid()
    {
        return this.connectedApSsid;
    }

    private String getConnectedApBssid()
    {
        return this.connectedApBssid;
    }

    public final int getDevType()
    {
        return this.devType;
    }

    public final boolean setDevType(int paramInt)
    {
        boolean bool = false;
        // Only 1 to 4 are accepted: setDevType(5) logs, returns false and keeps the previous type.
        if ((paramInt > 0) && (paramInt < 5))
        {
            this.devType = paramInt;
            bool = true;
        }
        else
        {
            Log.e("Tv", "setDevType invalid type:" + paramInt);
        }
        return bool;
    }

    public final int getSupportedService()
    {
        return this.supportedService;
    }

    public final String getModelName()
    {
        return this.modelName;
    }

    public final String getBtMac()
    {
        return this.btMac;
    }

    @Override
    public int describeContents()
    {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public final String getBleMac()
    {
        return this.bleMac;
    }

    @Override
    public boolean equals(Object paramObject)
    {
        // Tries the BLE, BT, P2P, Wi-Fi and Ethernet addresses in that order, and the first pair
        // that matches makes the objects equal. Model name, flags and status are never compared,
        // so records with no shared usable address are unequal even when everything else matches.
        boolean bool = false;
        if ((paramObject instanceof Tv))
        {
            Tv localTv = (Tv)paramObject;

            // A pair counts only if both sides are non-null and neither is the all-zero address;
            // case is ignored through toUpperCase.
            if ((localTv.bleMac != null) && (this.bleMac != null) && (!localTv.bleMac.equals("00:00:00:00:00:00")) && (!this.bleMac.equals("00:00:00:00:00:00")) && (localTv.bleMac.toUpperCase(Locale.ENGLISH).equals(this.bleMac.toUpperCase(Locale.ENGLISH))))
            {
                bool = true;
            }
            else if ((localTv.btMac != null) && (this.btMac != null) && (!localTv.btMac.equals("00:00:00:00:00:00")) && (!this.btMac.equals("00:00:00:00:00:00")) && (localTv.btMac.toUpperCase(Locale.ENGLISH).equals(this.btMac.toUpperCase(Locale.ENGLISH))))
            {
                bool = true;
            }
            else if ((localTv.p2pMac != null) && (this.p2pMac != null) && (!localTv.p2pMac.equals("00:00:00:00:00:00")) && (!this.p2pMac.equals("00:00:00:00:00:00")) && (localTv.p2pMac.toUpperCase(Locale.ENGLISH).equals(this.p2pMac.toUpperCase(Locale.ENGLISH))))
            {
                bool = true;
            }
            else if ((localTv.wifiMac != null) && (this.wifiMac != null) && (!localTv.wifiMac.equals("00:00:00:00:00:00")) && (!this.wifiMac.equals("00:00:00:00:00:00")) && (localTv.wifiMac.toUpperCase(Locale.ENGLISH).equals(this.wifiMac.toUpperCase(Locale.ENGLISH))))
            {
                bool = true;
            }
            else if ((localTv.ethMac != null) && (this.ethMac != null) && (!localTv.ethMac.equals("00:00:00:00:00:00")) && (!this.ethMac.equals("00:00:00:00:00:00")) && (localTv.ethMac.toUpperCase(Locale.ENGLISH).equals(this.ethMac.toUpperCase(Locale.ENGLISH))))
            {
                bool = true;
            }
        }

        return bool;
    }

    public final String getP2pMac()
    {
        return this.p2pMac;
    }

    public final String getWifiMac()
    {
        return this.wifiMac;
    }

    public final String getEthMac()
    {
        return this.ethMac;
    }

    /**
     * Returns a constant, because equals matches on any one shared address, so no single address
     * can be hashed consistently with it. Any address may be null.
     */
    @Override
    public int hashCode()
    {
        // As a result, HashMap and HashSet put every Tv in one bucket and fall back to equals for
        // each lookup.
        return 0;
    }

    @Override
    public String toString()
    {
        // Null fields print as the text "null"; flags print as 0, 1 or 2.
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("Model Name: ").append(this.modelName)
                .append(", BT MAC: ").append(this.btMac)
                .append(", BLE MAC: ").append(this.bleMac)
                .append(", P2P MAC: ").append(this.p2pMac)
                .append(", WIFI MAC: ").append(this.wifiMac)
                .append(", ETH MAC: ").append(this.ethMac)
                .append(", connected AP SSID: ").append(this.connectedApSsid)
                .append(", connected AP BSSID: ").append(this.connectedApBssid)
                .append(", device Type: ").append(this.devType)
                .append(", AP Connected: ").append(this.apConnected)
                .append(", P2P Available: ").append(this.p2pAvailable)
                .append(", Mirroring Sink Available: ").append(this.mirroringSinkAvailable)
                .append(", Mirroring Source Available: ").append(this.mirroringSourceAvailable)
                .append(",Wired Network Connected: ").append(this.wiredNetworkConnected)
                .append(", 4K TV?(1:Avail 2:UnAvail): ").append(this.fourKTvAvailable)
                .append(", status: ").append(this.status)
                .append(", supportedService: ").append(this.supportedService)
                .append(", P2P channelNumber: ").append(this.p2pChannelNumber);

        return localStringBuffer.toString();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
        // The write order here is the contract: TvCreator reads these eighteen values back in
        // exactly this sequence, so any field added or moved must change both places.
        paramParcel.writeInt(this.devType);
        paramParcel.writeInt(this.apConnected);
        paramParcel.writeInt(this.p2pAvailable);
        paramParcel.writeInt(this.mirroringSinkAvailable);
        paramParcel.writeInt(this.mirroringSourceAvailable);
        paramParcel.writeInt(this.wiredNetworkConnected);
        paramParcel.writeString(this.modelName);
        paramParcel.writeString(this.btMac);
        paramParcel.writeString(this.bleMac);
        paramParcel.writeString(this.p2pMac);
        paramParcel.writeString(this.wifiMac);
        paramParcel.writeString(this.ethMac);
        paramParcel.writeString(this.connectedApSsid);
        paramParcel.writeString(this.connectedApBssid);
        paramParcel.writeInt(this.fourKTvAvailable);
        paramParcel.writeInt(this.status);
        paramParcel.writeInt(this.supportedService);
        paramParcel.writeInt(this.p2pChannelNumber);
    }
}
