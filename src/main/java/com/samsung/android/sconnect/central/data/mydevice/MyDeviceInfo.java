/*
 * Holds a device status snapshot made of a result code, an optional battery reading and an
 * optional list of storage volumes. Subclasses fill the protected battery and storage fields in
 * their constructors. The getters return those fields as they are, so either may be null when a
 * subclass leaves it unset.
 */
package com.samsung.android.sconnect.central.data.mydevice;

import java.util.ArrayList;

public class MyDeviceInfo {
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_TIME_OUT = 2;

    /**
     * Stays RESULT_FAIL until setResult is called; no constructor shown here changes it.
     */
    private int mResult = RESULT_FAIL;

    public int getResult() {
        return mResult;
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public MyDeviceInfo setResult(int result) {
        this.mResult = result;
        return this;
    }

    protected Battery mBattery = null;

    public Battery getBattery() {
        return mBattery;
    }

    protected ArrayList<Storage> mStorageList = null;

    public ArrayList<Storage> getStorageList() {
        return mStorageList;
    }

    public static class Storage {

        public static final String EXTERNAL = "externalMemory";

        public static final String INTERNAL = "internalMemory";

        public String mName = "Storage";
        /**
         * Sizes are stored as given; nothing checks that used plus free equals total.
         */
        public long mTotal = 0;
        public long mUsed = 0;
        public long mFree = 0;

        public Storage(String name, long total, long used, long free) {
            this.mName = name;
            this.mTotal = total;
            this.mUsed = used;
            this.mFree = free;
        }
    }

    public static class Battery {
        // -1 : unknown, 0 ~ 100
        public int mPercent = -1;

        public Battery(int percent) {
            this.mPercent = percent;
        }
    }

    /**
     * Adds a charging flag; because getBattery is typed as Battery, callers must check the runtime
     * type to read it.
     */
    public static class BatteryEx extends Battery {

        public boolean mIsCharging = false;

        public BatteryEx(int percent, boolean isCharging) {
            super(percent);
            this.mIsCharging = isCharging;
        }
    }
}
