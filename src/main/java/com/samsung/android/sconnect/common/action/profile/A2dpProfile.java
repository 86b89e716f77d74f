/*
 * Profile helper bound to the A2DP Bluetooth profile, requesting its proxy on construction.
 */
package com.samsung.android.sconnect.common.action.profile;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public final class A2dpProfile extends ProfileHelper {
    public A2dpProfile(Context context) {
        super(context, BluetoothProfile.A2DP);
    }
}
