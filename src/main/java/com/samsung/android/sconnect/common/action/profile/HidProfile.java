/*
 * Profile helper bound to the HID host Bluetooth profile, requesting its proxy on construction.
 */
package com.samsung.android.sconnect.common.action.profile;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public final class HidProfile extends ProfileHelper {
    public HidProfile(Context context) {
        super(context, BluetoothProfile.HID_HOST);
    }
}
