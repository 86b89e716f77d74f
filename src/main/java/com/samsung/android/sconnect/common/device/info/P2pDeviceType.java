/*
 * Converts a peer's name, address and hyphen-separated device type string into an internal type
 * number, keeps mirror sink, mirror source and group flags, and logs each conversion. equals and
 * hashCode depend only on the address, ignoring case. matchesExactly additionally requires the
 * group flag, the type and both mirror flags to agree.
 */
package com.samsung.android.sconnect.common.device.info;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.Locale;

public final class P2pDeviceType {
    static final String TAG = "DeviceP2p";
    /**
     * Indexed by category minus one for categories 1 to 12. For example, category 2 gives 13,
     * category 10 gives 1 and category 12 gives 9.
     */
    public static final int[] TYPE_TABLE = new int[]{3, 13, 8, 6, 23, 23, 23, 23, 23, 1, 14, 9, 23};
    public String address;
    public int deviceType;
    public boolean isMyGroup;
    public boolean mirrorSink;
    public boolean mirrorSource;
    public String name;

    public P2pDeviceType(String name, String address, String DeviceType, boolean mirrorSink, boolean mirrorSource, boolean isMyGroup) {
        int i;
        this.name = null;
        this.address = null;
        this.deviceType = 0;
        this.mirrorSink = false;
        this.mirrorSource = false;
        this.isMyGroup = false;
        this.name = name;
        this.address = address;
        this.mirrorSink = mirrorSink;
        this.mirrorSource = mirrorSource;
        if (DeviceType != null) {
            // This one exact string maps to 2 before any splitting or table lookup.
            if (DeviceType.equals("1-0050F204-9")) {
                i = 2;
            } else {
                // Only the first token is used. "-" splits to no tokens and gives 23, while a
                // non-numeric first token, including the one from an empty string, makes
                // Integer.parseInt throw NumberFormatException out of the constructor.
                String[] tokens = DeviceType.split("-");
                if (tokens.length <= 0) {
                    i = 23;
                } else {
                    int category = Integer.parseInt(tokens[0]);
                    if (category <= 0 || category >= 13) {
                        i = 23;
                    } else {
                        int tableType = TYPE_TABLE[category - 1];
                        // When mirrorSink is set, categories 2, 5, 6, 7, 8, 9 and 11 become 9
                        // regardless of the table. For example, category 2 gives 9 instead of 13.
                        if (mirrorSink && (category == 2 || category == 5 || category == 6 || category == 7 || category == 8 || category == 9 || category == 11)) {
                            tableType = 9;
                        }
                        i = tableType;
                        // Name rules run last and override the mirror result. Category 10 with a
                        // name starting "[CAMERA]" gives 6, and category 7 with "[TV]" or one
                        // other fixed prefix gives 5 even with mirrorSink. Category 1 gives 9
                        // whenever a name is present, but keeps the table's 3 when the name is
                        // null.
                        if (this.name != null) {
                            String uName = this.name.toUpperCase(Locale.ENGLISH);
                            if (category == 10 && uName.startsWith("[CAMERA]")) {
                                i = 6;
                            } else if (category == 7 && (uName.startsWith("[TV]") || uName.startsWith("BRAVIA"))) {
                                i = 5;
                            } else if (category == 1) {
                                i = 9;
                            }
                        }
                    }
                }
            }
        } else {
            i = 23;
        }
        this.deviceType = i;
        this.isMyGroup = isMyGroup;
        // Logs the raw type string and the resulting number on each construction, which helps
        // trace classification choices.
        QuickConnectLogger.logDebug("DeviceP2p", "Convert type", "" + DeviceType + " to " + this.deviceType + "(" + name + ", MirrorSink : " + this.mirrorSink + ", MirrorSource : " + this.mirrorSource + ", isMyGroup : " + this.isMyGroup + ")");
    }

    /**
     * Method form of the constructor's conversion. It reads this.mirrorSink, so that field must be
     * assigned before it is called, and it takes the name as a parameter instead of the field.
     */
    private int resolveType(String DeviceType, String name) {
        if (DeviceType == null) {
            return 23;
        }
        if (DeviceType.equals("1-0050F204-9")) {
            return 2;
        }
        String[] tokens = DeviceType.split("-");
        if (tokens.length <= 0) {
            return 23;
        }
        int deviceType = Integer.parseInt(tokens[0]);
        if (deviceType <= 0 || deviceType >= 13) {
            return 23;
        }
        int resolveType = TYPE_TABLE[deviceType - 1];
        if (this.mirrorSink && (deviceType == 2 || deviceType == 5 || deviceType == 6 || deviceType == 7 || deviceType == 8 || deviceType == 9 || deviceType == 11)) {
            resolveType = 9;
        }
        if (name == null) {
            return resolveType;
        }
        String uName = name.toUpperCase(Locale.ENGLISH);
        if (deviceType == 10 && uName.startsWith("[CAMERA]")) {
            return 6;
        }
        if (deviceType == 7 && (uName.startsWith("[TV]") || uName.startsWith("BRAVIA"))) {
            return 5;
        }
        if (deviceType != 1) {
            return resolveType;
        }
        return 9;
    }

    public final boolean matchesExactly(Object obj) {
        boolean equals = false;
        if (obj != null) {
            P2pDeviceType that = (P2pDeviceType) obj;
            // The unchecked cast throws ClassCastException for another type, and a null address on
            // this object throws NullPointerException. equals below has the same requirements.
            if (this.address.equalsIgnoreCase(that.address) && this.isMyGroup == that.isMyGroup && this.deviceType == that.deviceType && this.mirrorSink == that.mirrorSink && this.mirrorSource == that.mirrorSource) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null) {
            P2pDeviceType that = (P2pDeviceType) obj;
            if (this.address.equalsIgnoreCase(that.address)) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        // Lower-cases with Locale.ENGLISH so addresses differing only in case, which equals treats
        // as equal, hash the same. A null address hashes to 0.
        return this.address == null ? 0 : this.address.toLowerCase(Locale.ENGLISH).hashCode();
    }
}
