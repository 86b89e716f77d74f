/*
 * Reads the device's Bluetooth, BLE and Wi-Fi addresses and converts between MAC string forms.
 * getBleMacAddress falls back on getBtMacAddress, and isBtAndBleMacDifferent compares the two
 * results. getWifiMacAddress passes the raw Wi-Fi address through getP2pMacFromWifiMac.
 * getBtMacFromBle and getBleMacFromBt rotate bytes in opposite directions, so each undoes the
 * other for bytes 1 to 5. The remaining methods format or parse colon-separated hex, read the
 * kernel ARP table or query mobile roaming, and share no state besides the log tag.
 */
package com.samsung.android.sconnect.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Locale;

/**
 * Network utility methods: MAC addresses of Bluetooth, BLE and Wi-Fi, ARP table lookup and
 * data roaming state.
 */
public final class NetUtil {

    static final String TAG = "NetUtil";

    /**
     * get BLE address.
     */
    public static String getBleMacAddress() {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        String macAddr = null;
        if (mBtAdapter == null) {
            QuickConnectLogger.logWarn(TAG, "getBleMacAddress", "mBtAdapter == null");
            return null;
        }
        // The BT address is read first so that it can be returned when the adapter reports an
        // all-zero LE address or has no getLEAddress method.
        macAddr = getBtMacAddress();
        if (macAddr != null) {
            macAddr = macAddr.toUpperCase(Locale.ENGLISH);
        }
        try {
            // getLEAddress is looked up by reflection. When it is absent, the
            // NoSuchMethodException branch keeps the upper-cased BT address as the result.
            Method bleMacMethod = mBtAdapter.getClass().getMethod("getLEAddress", new Class[]{});

            try {
                String mLeAddr = (String) bleMacMethod.invoke(mBtAdapter, new Object[]{});
                if (mLeAddr == null) {
                    QuickConnectLogger.logWarn(TAG, "getBleMacAddress", "mBtAdapter.getLEAddress() == null");
                    return null;
                } else if (mLeAddr.equals("00:00:00:00:00:00")) {
                    QuickConnectLogger.logWarn(TAG, "getBleMacAddress", "use same address with BT");
                    return macAddr;
                } else {
                    return mLeAddr.toUpperCase(Locale.ENGLISH);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // This line is reached only when invoke threw, so a failed call returns null rather
            // than the BT address.
            macAddr = null;
        } catch (NoSuchMethodException e) {
            QuickConnectLogger.logWarn(TAG, "getBleMacAddress", "No Method. means mac is same.");
        }
        return macAddr;
    }

    /**
     * get Wifi Mac Address, converted to the P2P MAC address.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
        // A null address from WifiInfo passes through getP2pMacFromWifiMac and comes back null.
        return getP2pMacFromWifiMac(mac);
    }

    /**
     * Bluetooth Address. <br>
     * - return NULL if there is no adapter or its address is unavailable.
     *
     * @return Bluetooth MAC address in string type
     */
    public static String getBtMacAddress() {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBtAdapter == null) {
            QuickConnectLogger.logWarn(TAG, "getBtMacAddress", "mBtAdapter == null");
            return null;
        }

        String macAddr = mBtAdapter.getAddress();

        if (macAddr == null) {
            QuickConnectLogger.logWarn(TAG, "getBtMacAddress", "mBtAdapter.getAddress() == null");
            return null;
        }
        return macAddr;
    }

    /**
     * Derives the BT MAC address from a BLE MAC address by rotating each byte after the first
     * right by one bit. The result omits the first byte and starts with ':'.
     */
    public static String getBtMacFromBle(final String macByte) {
        // The colons are stripped before decoding, and a null decode returns a sentinel string
        // instead of an address.
        byte[] b = SconnectUtils.hexToBytes(macByte.replaceAll(":", ""));
        if (b == null) {
            return "BLE_MAC_BYTE_IS_NULL";
        } else {
            byte[] bytes = new byte[6];
            for (int i = 1; i < b.length; i++) {
                // Rotates each byte right by one bit within eight bits, so 0x03 becomes 0x01 |
                // 0x80 = 0x81.
                bytes[i] = (byte) (((b[i] & 0xFE) >> 1) | ((b[i] & 0x01) << 7));
            }
            // Byte 0 is only a placeholder. The substrings below start at hex character 2, so the
            // output holds bytes 1 to 5 as ":81:..." with no first byte.
            bytes[0] = (byte) -1;
            String macHex = SconnectUtils.toHexString(bytes);
            String macOut = ":" +
                    macHex.substring(2, 4) + ":" +
                    macHex.substring(4, 6) + ":" +
                    macHex.substring(6, 8) + ":" +
                    macHex.substring(8, 10) + ":" +
                    macHex.substring(10, 12);
            QuickConnectLogger.logDebugMasked(TAG, "getBtMacAddress :", macHex + " //" + macOut);
            return macOut.toUpperCase(Locale.ENGLISH);
        }
    }

    /**
     * Writes each byte as two lower-case hex digits joined by colons, so {0x0A, (byte) 0xFF}
     * becomes "0a:ff". An empty array gives "".
     */
    public static String bytesToMacString(byte[] bArray) {
        StringBuilder sb = new StringBuilder(18);
        for (byte b : bArray) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /* Returns the first non-loopback IPv4 address of any network interface. */
    private static String getLocalIpv4Address() {
        try {
            // The null check on the enumeration covers getNetworkInterfaces returning null.
            // Interfaces and their addresses are scanned in enumeration order, and the first match
            // is returned.
            for (Enumeration< NetworkInterface > en = NetworkInterface
                    .getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration< InetAddress > enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the MAC address for the given IPv4 address in the ARP table.
     *
     * @return MAC address, or null if not found
     */
    public static String getMacFromArpTable(String strIpv4) {
        String mac = null;
        BufferedReader br = null;
        if (strIpv4 == null) {
            return mac;
        }
        strIpv4 = strIpv4.replace("/", "");
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                // Columns in /proc/net/arp are separated by runs of spaces. Column 0 is the IP
                // address and column 3 is the hardware address.
                String[] items = line.split(" +");
                if (items != null && items.length >= 4) {
                    if (strIpv4.equals(items[0])) {
                        String macCandidate = items[3];
                        // The pattern needs six colon-separated pairs, which skips the header
                        // line. The first matching row wins.
                        if (macCandidate.matches("..:..:..:..:..:..")) {
                            mac = macCandidate.trim();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read failure is logged and the method returns null, because mac is set only just
            // before the loop breaks.
            QuickConnectLogger.logWarn(TAG, "getMacAddrFromArpTable Exception", e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    QuickConnectLogger.logWarn(TAG, "getMacAddrFromArpTable br.close() IOE", ioe.toString());
                } catch (Exception e) {
                    QuickConnectLogger.logWarn(TAG, "getMacAddrFromArpTable br.close() E", e.toString());
                }
            }
        }

        return mac;
    }

    /**
     * Returns whether UE is under roaming or not.
     *
     * @param context context
     * @return whether UE is under roaming or not
     */
    private static boolean isDataRoaming(Context context) {
        boolean isRoaming = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network is checked, and a null NetworkInfo is logged and reported as not
        // roaming.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            isRoaming = networkInfo.isRoaming();
            QuickConnectLogger.logDebug(TAG, "isDataRoaming", "[isRoaming]" + isRoaming);
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "isDataRoaming", "networkInfo is NULL");
        }
        return isRoaming;
    }

    /**
     * Flips the highest bit of the byte at characters 12-14 of the given MAC string.
     */
    public static String flipMacLocalBit(String mac) {

        if (mac == null)
            return null;

        // Characters 12 to 14 hold the fifth byte of an "aa:bb:cc:dd:ee:ff" string, so the input
        // needs at least 14 characters with hex there. For example, "ee" becomes 0xEE ^ 0x80 =
        // 0x6E and is written back as "6e".
        int firstByte = Integer.parseInt(mac.substring(12, 14), 16);

        int bitMask = 128;
        firstByte = firstByte ^ bitMask;
        Formatter formatter = new Formatter();
        formatter.format("%02x", firstByte);
        String flppedMac = mac.substring(0, 12) + formatter.toString()
                + mac.substring(14, mac.length());
        formatter.close();
        return flppedMac;
    }

    private static boolean isBtAndBleMacDifferent() {
        String btMac = getBtMacAddress();
        String bleMac = getBleMacAddress();

        // A missing BT address counts as different. Otherwise the comparison ignores case, because
        // getBleMacAddress upper-cases its result. When the LE address is zero or unavailable, the
        // two addresses match and the result is false.
        return btMac == null
                ? true : (btMac.equalsIgnoreCase(bleMac) ? false : true);
    }

    /**
     * Derives the BLE MAC address from a BT MAC address by rotating each byte after the first
     * left by one bit. The result omits the first byte and starts with ':'.
     */
    private static String getBleMacFromBt(final String macByte) {
        byte[] b = SconnectUtils.hexToBytes(macByte.replaceAll(":", ""));
        if (b == null) {
            return "BT_MAC_BYTE_IS_NULL";
        } else {
            byte[] bytes = new byte[6];
            for (int i = 1; i < bytes.length; i++) {
                // Rotates each byte left by one bit, undoing getBtMacFromBle, so 0x81 becomes 0x02
                // | 0x01 = 0x03. The loop reads b[1] to b[5], so the input must decode to at least
                // six bytes.
                bytes[i] = (byte) (((b[i] & 0x7F) << 1) | ((b[i] & 0x80) >> 7));
            }
            bytes[0] = (byte) -1;
            String macHex = SconnectUtils.toHexString(bytes);
            String macOut = ":" +
                    macHex.substring(2, 4) + ":" +
                    macHex.substring(4, 6) + ":" +
                    macHex.substring(6, 8) + ":" +
                    macHex.substring(8, 10) + ":" +
                    macHex.substring(10, 12);
            QuickConnectLogger.logDebugMasked(TAG, "getBleMacAddrFromBt :", macHex + " //" + macOut);
            return macOut.toUpperCase(Locale.ENGLISH);
        }
    }

    /**
     * Derives the P2P MAC address by adding 2 to the first byte of the Wi-Fi MAC address.
     */
    private static String getP2pMacFromWifiMac(String wifiMac) {
        if (wifiMac == null)
            return null;
        String outMac = "";
        Formatter formatter = new Formatter();
        // The input must have at least two characters. The first byte is incremented without
        // masking, so "10:..." becomes "12:..." while "fe" gives "100", a three-digit first field.
        String first_byte = wifiMac.substring(0, 2);
        try {
            int firstByte_dec = Integer.parseInt(first_byte, 16);
            firstByte_dec += 2;

            formatter.format("%02x", firstByte_dec);
            outMac = formatter.toString().toLowerCase(Locale.ENGLISH)
                    + wifiMac
                    .substring(2, wifiMac.length())
                    .toLowerCase(Locale.ENGLISH);
            outMac = outMac.toLowerCase(Locale.ENGLISH);
        } catch (NumberFormatException e) {
            // When the first byte is not hex, outMac stays empty, so the method returns "" rather
            // than null.
            QuickConnectLogger.logErrorMessage(TAG, "getDeviceP2pMacFromWifiMac", "NumberFormatException");
        } finally {
            formatter.close();
        }

        QuickConnectLogger.logDebugMasked(TAG, "getP2pMacFromWifiMac", wifiMac + ">> change to >>" + outMac);

        return outMac;
    }

    public static byte[] macStringToBytes(String str) {

        if (str == null) {
            return null;
        }
        String[] macStrArr = str.split(":");

        byte[] macByte = new byte[macStrArr.length];
        for (int i = 0; i < macStrArr.length; i++) {
            // BigInteger.toByteArray adds a leading zero sign byte for values of 0x80 and above,
            // so the last element is taken. For example, "ff" gives {0x00, 0xFF}, which yields
            // 0xFF. Any number of fields is accepted, and an empty field throws
            // NumberFormatException.
            macByte[i] = new BigInteger(macStrArr[i], 16).toByteArray()[new BigInteger(macStrArr[i],
                    16).toByteArray().length - 1];
        }

        return macByte;
    }

    /**
     * get RawWifiMac Address.
     */
    private static String getRawWifiMac(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        // Does the same lookup as getWifiMacAddress but skips the P2P conversion.
        return wifiInfo == null ? null : wifiInfo.getMacAddress();
    }

    private static String bytesToMacStringUpper(byte[] bArray) {
        StringBuilder sb = new StringBuilder(18);
        for (byte b : bArray) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // The upper-case variant of bytesToMacString, so {0x0A, (byte) 0xFF} becomes "0A:FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
