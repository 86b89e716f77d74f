/*
 * Holds notification preferences (enabled, priority, vibrate, preview and LED) and carries them
 * across processes as a Parcelable. readFromParcel and writeToParcel must handle the fields in the
 * same order and with the same widths: one byte for each boolean and one int for priority. Callers
 * outside the class get instances only through CREATOR and the parcel constructor, because the
 * other constructors and all accessors are private.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationSettings implements Parcelable
{
    /**
     * Three-state setting codes for none, enabled and disabled. The fields below store plain
     * booleans, not these codes.
     */
    public static final int SETTING_NONE = 0;
    public static final int SETTING_ENABLED = 1;
    public static final int SETTING_DISABLED = 2;
    public static final Parcelable.Creator CREATOR = new NotificationSettingsCreator();
    private boolean enabled;
    private int priority;
    private boolean vibrate;
    private boolean preview;
    private boolean ledEnabled;

    protected NotificationSettings(Parcel parcel)
    {
        super();
        readFromParcel(parcel);
    }

    /**
     * ledEnabled is set to false here, so the four-argument form leaves the LED off. The
     * five-argument constructor reuses this one and then overwrites that value.
     */
    private NotificationSettings(boolean enabled, int priority, boolean vibrate, boolean preview)
    {
        super();
        this.enabled = enabled;
        this.priority = priority;
        this.vibrate = vibrate;
        this.preview = preview;
        this.ledEnabled = false;
    }

    private NotificationSettings(boolean enabled, int priority, boolean vibrate, boolean preview, boolean ledEnabled)
    {
        this(enabled, priority, vibrate, preview);
        this.ledEnabled = ledEnabled;
    }

    private void setPriority(int priority)
    {
        this.priority = priority;
    }

    private int getPriority()
    {
        return priority;
    }

    private void setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
    }

    private boolean isVibrate()
    {
        return vibrate;
    }

    private void setLedEnabled(boolean ledEnabled)
    {
        this.ledEnabled = ledEnabled;
    }

    private boolean isLedEnabled()
    {
        return ledEnabled;
    }

    public final void readFromParcel(Parcel parcel)
    {
        // Each boolean is read as one byte and is true only when that byte equals 1, so any other
        // value, such as 2, reads as false.
        enabled = parcel.readByte() == 1;
        priority = parcel.readInt();
        vibrate = parcel.readByte() == 1;
        preview = parcel.readByte() == 1;
        ledEnabled = parcel.readByte() == 1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The write order must match readFromParcel exactly: enabled, priority, vibrate, preview,
        // ledEnabled. Reordering either side shifts every field after the change.
        parcel.writeByte((byte)(enabled ? 1 : 0));
        parcel.writeInt(priority);
        parcel.writeByte((byte)(vibrate ? 1 : 0));
        parcel.writeByte((byte)(preview ? 1 : 0));
        parcel.writeByte((byte)(ledEnabled ? 1 : 0));
    }

    private void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    private boolean isEnabled()
    {
        return enabled;
    }

    private void setPreview(boolean preview)
    {
        this.preview = preview;
    }

    private boolean isPreview()
    {
        return preview;
    }
}
