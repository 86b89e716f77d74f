/*
 * Settings record of twelve fields (flags, texts and two ints) sent between processes as a
 * Parcelable. Booleans are written as the strings "true" or "false" through String.valueOf and
 * read back through Boolean.valueOf. Volume and count travel as ints. readFromParcel and
 * writeToParcel must list the fields in the same order. All setters and readFromParcel are
 * private, so outside code fills an instance only by reading it from a parcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsSetup implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new SettingsSetupCreator();
    private boolean autoSync;
    private String title;
    private boolean vibration;
    private boolean sound;
    private String ringtone;
    private int volume;
    private boolean shown;
    private boolean lockScreen;
    private boolean hidden;
    private int count;
    private String note;
    private String footer;

    private static void reset()
    {
    }

    private void setVolume(int volume)
    {
        this.volume = volume;
    }

    /**
     * Reads every field from the parcel in the fixed order that writeToParcel uses.
     */
    protected SettingsSetup(Parcel parcel)
    {
        super();
        readFromParcel(parcel);
    }

    /**
     * Leaves every field at its Java default: false, 0, or null for strings. Writing such an
     * instance produces "false" for each boolean, 0 for both ints and null for each string.
     */
    public SettingsSetup()
    {
        super();
    }

    private void readFromParcel(Parcel parcel)
    {
        // Boolean.valueOf(String) returns true only for "true", ignoring case. A null string or
        // any other text gives false, so a missing value reads as false.
        autoSync = Boolean.valueOf(parcel.readString()).booleanValue();
        title = parcel.readString();
        vibration = Boolean.valueOf(parcel.readString()).booleanValue();
        sound = Boolean.valueOf(parcel.readString()).booleanValue();
        ringtone = parcel.readString();
        // The two ints sit at positions 6 and 10 of the twelve-field sequence. Reading either one
        // as a string would misalign every later field.
        volume = parcel.readInt();
        shown = Boolean.valueOf(parcel.readString()).booleanValue();
        lockScreen = Boolean.valueOf(parcel.readString()).booleanValue();
        hidden = Boolean.valueOf(parcel.readString()).booleanValue();
        count = parcel.readInt();
        note = parcel.readString();
        footer = parcel.readString();
    }

    private void setTitle(String title)
    {
        this.title = title;
    }

    private void setAutoSync(boolean autoSync)
    {
        this.autoSync = autoSync;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Replaces all twelve fields in one call. The parameter order matches the parcel order.
     */
    private void setAll(boolean autoSync, String title, boolean vibration, boolean sound, String ringtone, int volume, boolean shown, boolean lockScreen, boolean hidden, int count, String note, String footer)
    {
        this.autoSync = autoSync;
        this.title = title;
        this.vibration = vibration;
        this.sound = sound;
        this.ringtone = ringtone;
        this.volume = volume;
        this.shown = shown;
        this.lockScreen = lockScreen;
        this.hidden = hidden;
        this.count = count;
        this.note = note;
        this.footer = footer;
    }

    private void setCount(int count)
    {
        this.count = count;
    }

    private void setRingtone(String ringtone)
    {
        this.ringtone = ringtone;
    }

    private void setVibration(boolean vibration)
    {
        this.vibration = vibration;
    }

    private boolean isAutoSync()
    {
        return autoSync;
    }

    private String getTitle()
    {
        return title;
    }

    private void setNote(String note)
    {
        this.note = note;
    }

    private void setSound(boolean sound)
    {
        this.sound = sound;
    }

    private void setFooter(String footer)
    {
        this.footer = footer;
    }

    private void setShown(boolean shown)
    {
        this.shown = shown;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Writes in the same order that readFromParcel reads: autoSync, title, vibration, sound,
        // ringtone, volume, shown, lockScreen, hidden, count, note, footer. For example, autoSync
        // set to true goes out as the string "true".
        parcel.writeString(String.valueOf(autoSync));
        // The string fields may be null. Parcel.writeString accepts null, and readString returns
        // it as null.
        parcel.writeString(title);
        parcel.writeString(String.valueOf(vibration));
        parcel.writeString(String.valueOf(sound));
        parcel.writeString(ringtone);
        parcel.writeInt(volume);
        parcel.writeString(String.valueOf(shown));
        parcel.writeString(String.valueOf(lockScreen));
        parcel.writeString(String.valueOf(hidden));
        parcel.writeInt(count);
        parcel.writeString(note);
        parcel.writeString(footer);
    }

    private boolean isVibration()
    {
        return vibration;
    }

    private void setLockScreen(boolean lockScreen)
    {
        this.lockScreen = lockScreen;
    }

    private boolean isSound()
    {
        return sound;
    }

    private String getRingtone()
    {
        return ringtone;
    }

    private void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    private int getVolume()
    {
        return volume;
    }

    private boolean isShown()
    {
        return shown;
    }

    private boolean isLockScreen()
    {
        return lockScreen;
    }

    private boolean isHidden()
    {
        return hidden;
    }

    private int getCount()
    {
        return count;
    }

    private String getNote()
    {
        return note;
    }

    private String getFooter()
    {
        return footer;
    }
}
