/*
 * Abstract holder for a discovered route's id and display name, filled in by DeviceFinderImpl.
 */
package com.sec.android.sdial;

public abstract class Device {

    public abstract void setId(String str);

    public abstract String getId();

    public abstract void setName(String str);

    public abstract String getName();

    protected Device() {

    }
}
