/*
 * Holds a Bluetooth device found by a scan and maps its Bluetooth class code to the app's device
 * type. The constructor stores the name and address before the mapping runs, because
 * convertBTDeviceType reads both fields: the name to split one class code between two types, and
 * the address to pick a stable fallback. A name containing a fixed marker skips the mapping and
 * gives type 14.
 */
package com.samsung.android.sconnect.common.device.net;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.sconnect.common.util.DLog;

import java.util.Locale;
import java.util.Random;

public class DeviceBt {

    public String mBtName = null;
    public String mBtMac = null;
    public int mDeviceType = 0;
    public short mRSSI = -300;
    public int mBondState = BluetoothDevice.BOND_NONE;

    static final String TAG = "DeviceBt";
    private static final int BluetoothClass_MAYBE_LEGACY_PRINTER = 0x0680;

    /**
     * btDeviceType is a Bluetooth class of device code and is used only for the mapping; just the
     * converted type is kept.
     */
    public DeviceBt(String displayname, String btMac, int btDeviceType, short RSSI) {
        mBtName = displayname;
        mBtMac = btMac;
        // The marker check runs first and overrides whatever the class code would map to.
        if (mBtName.contains("HomeSync")) {
            mDeviceType = 14;
        } else {
            mDeviceType = convertBTDeviceType(btDeviceType);
        }
        mRSSI = RSSI;
        DLog.d(TAG, "Convert type", btDeviceType + " to " +  mDeviceType + "(" + displayname + ") ");
    }

    // Maps a Bluetooth class of device code to a device type
    public final int convertBTDeviceType(int btDeviceType) {
        int type = 0;
        switch (btDeviceType) {
            // computer
            case 256:
            case 260:
            case 264:
            case 272:
            case 276:
            case 280:
                 type = 4;
                 break;
            case 268:
                 type = 5;
                 break;
            // phone
            case 512:
            case 516:
            case 520:
            case 524:
            case 528:
            case 532:
                 type = 1;
                 break;
            // audio / video
            case 1028:
            case 1032:
            case 1052:
            case 1056:
            case 1064:
                 type = 16;
                 break;
            // Code 1084 is resolved by name. The name is upper-cased with an English locale so
            // matching does not depend on the device language; "[tv] den" becomes "[TV] DEN" and
            // gives 6. A null name or no match gives 16.
            case 1084:
                if (mBtName != null) {
                    String name = mBtName.toUpperCase(Locale.ENGLISH);
                    if (name.contains("TVBLUETOOTH") || name.startsWith("[TV]") || name.startsWith("BRAVIA")) {
                        type = 6;
                    } else {
                        type = 16;
                    }
                } else {
                    type = 16;
                }
                break;
            // peripheral
            case 1280:
            case 1284:
            case 1288:
            case 1292:
            case 1344:
            case 1408:
            case 1472:
                 type = 15;
                 break;
            // imaging
            case 1568:
                 type = 7;
                 break;
            case 1664:
                 type = 9;
                 break;
            // wearable
            case 1792:
            case 1796:
            case 1800:
            case 1804:
            case 1808:
            case 1812:
                 type = 8;
                 break;
            // The mask keeps two bits even for a negative hash, so the result stays in 19..22; a
            // hash ending in binary 10 gives 21, and a null address gives 19.
            default:
                 // Unknown codes get a type in 19..22 from the device address, so the same
                 // device always maps to the same type.
                 type = (mBtMac == null ? 0 : mBtMac.hashCode() & 3) + 19;
        }
        return type;
    }
}
