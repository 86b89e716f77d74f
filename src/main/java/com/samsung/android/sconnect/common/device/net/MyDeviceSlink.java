/*
 * DeviceSlink subtype built from a Cursor row, adding nothing of its own.
 */
package com.samsung.android.sconnect.common.device.net;

import android.database.Cursor;

public class MyDeviceSlink extends DeviceSlink {

    public MyDeviceSlink(Cursor devInfo) {
        super(devInfo);
    }
}
