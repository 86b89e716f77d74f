/*
 * Bluetooth device record that adds a standard icon id and a P2P MAC address to DeviceBt. The
 * constructor stores both after the base setup and logs the resulting toString().
 */
package com.samsung.android.sconnect.common.device.net;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.sconnect.common.util.DLog;

public class MyDeviceBt extends DeviceBt {

    public int mStandardIcon = -1;
    public String mP2pMac = null;

    public MyDeviceBt(String name, BluetoothDevice device, boolean isGattDevice, int standardIcon,
            String p2pMac) {
        super(name, device, isGattDevice);
        mStandardIcon = standardIcon;
        mP2pMac = p2pMac;

        DLog.d("MyDeviceBt", "MyDeviceBt", toString());
    }
}
