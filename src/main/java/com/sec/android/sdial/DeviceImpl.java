/*
 * Plain mutable id and name holder whose fields stay null until set; it does not override equals,
 * so lists match entries by id.
 */
package com.sec.android.sdial;

class DeviceImpl extends Device {

    private String mDeviceId;
    private String mDeviceName;

    public DeviceImpl() {

    }

    @Override
    public String getId() {
        return mDeviceId;
    }

    @Override
    public String getName() {
        return mDeviceName;
    }

    @Override
    public void setId(String Id) {
        this.mDeviceId = Id;
    }

    @Override
    public void setName(String Name) {
        this.mDeviceName = Name;
    }
}
