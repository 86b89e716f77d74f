package com.samsung.android.sconnect.common.device.net;

/**
 * Two instances are equal only when both the device name and the id match. A null argument, or
 * one that is not a DeviceChromecast, always compares unequal.
 */
public class DeviceChromecast {
    public String mDeviceName = null;
    public String mID = null;

    public DeviceChromecast(String deviceName, String id) {
        mDeviceName = deviceName;
        mID = id;
    }

    @Override
    public boolean equals(Object o) {
        boolean isModelNameEquals = false;
        boolean isIdEquals = false;

        if (o instanceof DeviceChromecast) {
            DeviceChromecast obj = (DeviceChromecast) o;
            if (mDeviceName.equals(obj.mDeviceName)) {
                isModelNameEquals = true;
            }
            // The id is compared only after the names already match.
            if (isModelNameEquals && mID.equals(obj.mID)) {
                isIdEquals = true;
            }

            if (isModelNameEquals && isIdEquals) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = (mDeviceName == null) ? 0 : mDeviceName.hashCode();
        return 31 * result + ((mID == null) ? 0 : mID.hashCode());
    }
}
