/*
 * Profile helper bound to the headset Bluetooth profile, requesting its proxy on construction.
 */
package com.samsung.android.sconnect.common.action.profile;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public final class HeadsetProfile extends ProfileHelper {
    public HeadsetProfile(Context context) {
        super(context, BluetoothProfile.HEADSET);
    }
}
