/*
 * Holds a device's name, alias, MAC, integer class code cod and connected flag, and classifies the
 * device into an internal type number once, at construction. A name containing "HomeSync" yields
 * 12. Otherwise cod is looked up in a table of exact codes, and code 1084 is further split by
 * upper-cased name patterns. Any code not in the table yields 23.
 */
package com.samsung.android.sconnect.common.device.info;

import java.util.Locale;

public class DeviceDescriptor {
    /**
     * The single cod value that maps to type 8.
     */
    private static final int TYPE8_CODE = 1664;
    private String alias;
    public int cod;
    public boolean connected;
    public String mac;
    private String name;
    /**
     * Set only in the constructor from name and cod. It is not recomputed if the public cod field
     * is changed later.
     */
    public int sconnDeviceType;

    public DeviceDescriptor(String btName, String btAlias, String btMac, int btCod, boolean isConnected) {
        int i;
        this.name = null;
        this.alias = null;
        this.mac = null;
        this.cod = 0;
        this.connected = false;
        this.sconnDeviceType = 0;
        this.name = btName;
        this.alias = btAlias;
        this.mac = btMac;
        this.cod = btCod;
        this.connected = isConnected;
        // The name check runs before the cod switch, so a "HomeSync" name wins over any cod. It is
        // case-sensitive, unlike the checks for code 1084.
        if (this.name != null && this.name.contains("HomeSync")) {
            i = 12;
        } else {
            // Only exact values match. For example, 260 gives 3, 268 gives 4, 516 gives 1 and 1792
            // gives 7, while 261 falls to the default 23.
            switch (btCod) {
                case 256:
                case 260:
                case 264:
                case 272:
                case 276:
                case 280:
                    i = 3;
                    break;
                case 268:
                    i = 4;
                    break;
                case 512:
                case 516:
                case 520:
                case 524:
                case 528:
                case 532:
                    i = 1;
                    break;
                case 1028:
                case 1032:
                case 1052:
                case 1056:
                case 1064:
                    i = 14;
                    break;
                // For 1084 the type starts at 14 and becomes 5 only when the upper-cased name
                // contains or starts with one of four fixed patterns. For example, "[tv] Living"
                // becomes "[TV] LIVING" and gives 5, while a null name keeps 14.
                case 1084:
                    i = 14;
                    if (this.name != null) {
                        // Upper-casing with Locale.ENGLISH keeps the comparison independent of the
                        // device's default locale, where letters such as i could otherwise map
                        // differently.
                        String uName = this.name.toUpperCase(Locale.ENGLISH);
                        if (uName.contains("TVBLUETOOTH") || uName.startsWith("[TV]") || uName.startsWith("BRAVIA") || uName.contains("SAMSUNG 3D TV")) {
                            i = 5;
                            break;
                        }
                    }
                    break;
                case 1280:
                case 1284:
                case 1288:
                case 1292:
                case 1344:
                case 1408:
                case 1472:
                    i = 13;
                    break;
                case 1568:
                    i = 6;
                    break;
                case TYPE8_CODE /*1664*/:
                    i = 8;
                    break;
                case 1792:
                case 1796:
                case 1800:
                case 1804:
                case 1808:
                case 1812:
                    i = 7;
                    break;
                default:
                    i = 23;
                    break;
            }
        }
        this.sconnDeviceType = i;
    }

    /**
     * Method form of the constructor's cod table without the "HomeSync" check. It reads this.name
     * for code 1084, so name must already be set when it is called.
     */
    private int resolveType(int btCod) {
        switch (btCod) {
            case 256:
            case 260:
            case 264:
            case 272:
            case 276:
            case 280:
                return 3;
            case 268:
                return 4;
            case 512:
            case 516:
            case 520:
            case 524:
            case 528:
            case 532:
                return 1;
            case 1028:
            case 1032:
            case 1052:
            case 1056:
            case 1064:
                return 14;
            case 1084:
                if (this.name != null) {
                    String uName = this.name.toUpperCase(Locale.ENGLISH);
                    if (uName.contains("TVBLUETOOTH") || uName.startsWith("[TV]") || uName.startsWith("BRAVIA") || uName.contains("SAMSUNG 3D TV")) {
                        return 5;
                    }
                }
                return 14;
            case 1280:
            case 1284:
            case 1288:
            case 1292:
            case 1344:
            case 1408:
            case 1472:
                return 13;
            case 1568:
                return 6;
            case TYPE8_CODE /*1664*/:
                return 8;
            case 1792:
            case 1796:
            case 1800:
            case 1804:
            case 1808:
            case 1812:
                return 7;
            default:
                return 23;
        }
    }

    public String getName() {
        return this.name;
    }

    public String getAlias() {
        return this.alias;
    }

    @Override
    public String toString() {
        // Null name, alias or mac fields print as "null" after their bracketed labels.
        return "[Name]" + this.name + " [Alias]" + this.alias + " [Mac]" + this.mac + " [Cod]" + this.cod + " [IsConnected]" + this.connected + " [SconnDeviceType]" + this.sconnDeviceType;
    }
}
