/*
 * Holds a Wi-Fi P2P peer and works out the app's device type from its advertised type string and
 * its name. The constructor sets mMirror before calling convertP2pDeviceType, because the
 * conversion reads it. It then spreads the fallback type 19 over 19..22 by address hash.
 */
package com.samsung.android.sconnect.common.device.net;

import com.samsung.android.sconnect.common.util.DLog;

import java.util.Locale;
import java.util.Random;

public class DeviceP2p {

    public String mP2pName = null;
    public String mP2pMac = null;
    public int mDeviceType = 0;
    public boolean mMirror = false;
    public boolean mIsMyGroup = false;

    static final String TAG = "DeviceP2p";
    // Indexed by the Wi-Fi P2P primary device category minus one
    public static final int[] p2pDeviceTypes = new int[] {
        4, 15, 9, 7, 19, 19, 19, 19, 19, 1, 16, 11, 19
    };

    public DeviceP2p(String displayname, String p2pMac, String p2pDeviceType, boolean mirrorOn, boolean isMyGroup) {
        mP2pName = displayname;
        mP2pMac = p2pMac;
        mMirror = mirrorOn;
        mDeviceType = convertP2pDeviceType(p2pDeviceType, displayname);
        // The fallback type 19 is spread over 19..22 by the device address, so the same device
        // always gets the same type.
        if (mDeviceType == 19) {
            mDeviceType += (mP2pMac == null ? 0 : mP2pMac.hashCode() & 3);
        }
        mIsMyGroup = isMyGroup;
        DLog.d(TAG, "Convert type", p2pDeviceType + " to " +  mDeviceType + "(" + displayname + ", isisMyGroup : " + mIsMyGroup + ")");
    }

    /**
     * Only the text before the first '-' is used, and it goes through Integer.parseInt, so it must
     * be a decimal number. For example, "10-0050F204-5" gives category 10 and table entry 1. A
     * null string or a category outside 1..12 gives 19.
     */
    public final int convertP2pDeviceType(String p2pDeviceType, String displayname) {
        int type = 19;
        if (p2pDeviceType == null)
            return type;

        String[] tokens = p2pDeviceType.split("-");
        if (tokens.length > 0) {
            int p2pType = Integer.parseInt(tokens[0]);
            if (p2pType >= 1 && p2pType < 13) {
                type = p2pDeviceTypes[p2pType-1];
                // With mirroring on, the listed categories give 11 instead of their table value.
                if (mMirror && (p2pType == 2 || p2pType == 5 || p2pType == 6 || p2pType == 7 || p2pType == 8 || p2pType == 9 || p2pType == 11)) {
                    type = 11;
                }
            } else {
                return type;
            }
            // Name rules run after the mirror rule and can override it. Category 10 with a
            // "[CAMERA]" prefix gives 7, category 7 with a TV-style prefix gives 6, and category 1
            // with any non-null name gives 11.
            if (displayname != null) {
                String name = displayname.toUpperCase(Locale.ENGLISH);
                if (p2pType == 10 && name.startsWith("[CAMERA]")) {
                    type = 7;
                } else if (p2pType == 7 && (name.startsWith("[TV]") || name.startsWith("BRAVIA"))) {
                    type = 6;
                } else if (p2pType == 1) {
                    type = 11;
                }
            }
        }
        return type;
    }
 }
