/*
 * Decodes a BLE advertisement payload of at least 27 bytes into the pre-discovery fields inherited
 * from PreDiscoveryPacket. parsePacket reads the packet-info byte first and rejects the payload
 * unless its upper nibble is zero. Bits 8 and 4 of that byte then decide whether the
 * discovered-devices block, the command block, or both are read. The two layouts share offsets, so
 * the same bytes can be read both as service type and as command ID and type. getSecureInfo uses
 * the same bit 4 to choose which fields to print.
 */
package com.samsung.android.sconnect.common.net;

import android.content.Context;

import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.Util;

// Pre-Discovery packet carried only in a BLE advertise packet (for Request & Response)
public class PreDiscoveryAdvOnlyPacket extends PreDiscoveryPacket {
    private static final String TAG = "PreDiscoveryAdvOnlyPacket";

    public static final int ADV_IDX_SEC_BLE_VER = 0;
    public static final int ADV_LEN_SEC_BLE_VER = 1;
    public static final int ADV_IDX_SERVICE_ID = 1;
    public static final int ADV_LEN_SERVICE_ID = 1;
    public static final int ADV_IDX_PACKETINFO = 2;
    public static final int ADV_LEN_PACKETINFO = 1;
    public static final int ADV_IDX_DEVICE_TYPE = 3;
    public static final int ADV_LEN_DEVICE_TYPE = 1;
    public static final int ADV_LEN_RESERVED = 1;
    public static final int ADV_IDX_SERVICE_TYPE = 4;
    public static final int ADV_LEN_SERVICE_TYPE = 2;
    public static final int ADV_IDX_P2P_MAC = 6;
    public static final int ADV_LEN_P2P_MAC = 6;
    public static final int ADV_IDX_DISCOVERED_DEVICES = 12;
    public static final int ADV_LEN_DISCOVERED_DEVICES = 6;
    /**
     * Command ID and type sit at bytes 4 and 5, the same bytes that are always copied into the
     * service type.
     */
    public static final int ADV_IDX_CMD_ID = 4;
    public static final int ADV_LEN_CMD_ID = 1;
    public static final int ADV_IDX_CMD_TYPE = 5;
    public static final int ADV_LEN_CMD_TYPE = 1;
    /**
     * The command target covers bytes 12–14, inside the 12–17 range used for discovered devices,
     * and the command data follows at 15–16.
     */
    public static final int ADV_IDX_CMD_TARGET = 12;
    public static final int ADV_LEN_CMD_TARGET = 3;
    public static final int ADV_IDX_CMD_DATA = 15;
    public static final int ADV_LEN_CMD_DATA = 2;
    /**
     * The name runs from byte 18 through 26, so 18 + 9 = 27 is the highest offset any field reads.
     */
    public static final int ADV_IDX_NAME = 18;
    public static final int ADV_LEN_NAME = 9;

    /**
     * This is the minimum payload length, not an exact one: it matches the end of the name field,
     * so every fixed offset below is in range once the check passes.
     */
    public static int ADV_DATA_LEN = 27;
    public static final int ADV_LEN_MANUFACTURER = 2;

    public PreDiscoveryAdvOnlyPacket(int netType, String deviceName, String p2pMacAddr, int rssi, byte[] receivedDatas) {
        super(netType, deviceName, p2pMacAddr, rssi, receivedDatas);
    }

    public PreDiscoveryAdvOnlyPacket(Context context) {
        super(context, false);
    }

    @Override
    public final String toString() {
        return "NAME: " + mDeviceName + " /PACKET_INFO: " + mPacketInfo;
    }

    @Override
    public final String getSecureInfo() {
        // Bit 4 of the packet info selects the command view; otherwise the discovered-devices
        // string is shown, which stays unset when bit 8 was clear.
        if ((mPacketInfo & 4) == 0) {
            return " /P2P: " + mP2pMacAddr + " /DISCOVERED DEVCIES: " + mDiscoveredDevices;
        } else {
            return " /P2P: " + mP2pMacAddr + " /CMD_ID: " + mCmdId + " /CMD_TYPE: " + mCmdType + " /CMD_TARGET :" + mCmdTarget + " /CMD_DATA :" + Util.byteToString(mCmdData);
        }
    }

    @Override
    public boolean parsePacket() {
        DLog.i(TAG, "parsePacket", "netType : BLE");

        // The length check runs before any indexing, so no array copy below can go out of bounds.
        if (mPacketData.length < ADV_DATA_LEN) {
            return false;
        } else {
            mPacketInfo = mPacketData[ADV_IDX_PACKETINFO];

            // upper nibble of packet info holds the packet version
            int sconnectPacketVersion = (mPacketInfo & 0xF0) >> 4;
            // For example, packet info 0x0C gives version 0 with bits 8 and 4 set, so both the
            // discovered-devices block and the command block are parsed.
            if (sconnectPacketVersion != 0) {
                DLog.w(TAG, "parsePacket", "not equal PACKET_VERSION");
                return false;
            }

            // mDeviceType
            mDeviceType = mPacketData[ADV_IDX_DEVICE_TYPE] & 0x0F;
            mSupportP2pResponse = false;

            // mServiceType
            System.arraycopy(mPacketData, ADV_IDX_SERVICE_TYPE, mServiceType, 0, ADV_LEN_SERVICE_TYPE);

            // mP2pMac & mP2pMacAddr
            byte[] temp = new byte[ADV_LEN_P2P_MAC];
            System.arraycopy(mPacketData, ADV_IDX_P2P_MAC, temp, 0, ADV_LEN_P2P_MAC);
            mP2pMacAddr = NetUtil.parseMacAddressToString(temp);
            mP2pMac = temp;

            // mDeviceName
            byte[] nameData = new byte[ADV_LEN_NAME];
            System.arraycopy(mPacketData, ADV_IDX_NAME, nameData, 0, ADV_LEN_NAME);

            try {
                // String.valueOf on a byte gives its decimal text, so "0" matches byte 0 and "10"
                // matches a newline. Bytes 'A','B',0,… give "AB", while 'A','B','C',10,… give
                // "ABC...".
                for (int i = 0; i < nameData.length; i++) {
                    String val = String.valueOf(nameData[i]);
                    if (val.equals("0")) {
                        mDeviceName = new String(nameData, 0, i); // Name is a null terminated string
                        DLog.d(TAG, "parsePacket", "Name changed[contains null]: " + mDeviceName);
                        break;
                    } else if (val.equals("10")) { // 10 == "\n"
                        mDeviceName = new String(nameData, 0, i) + "..."; // "..." marks a truncated name
                        DLog.d(TAG, "parsePacket", "Name changed[contains newline]: " + mDeviceName);
                        break;
                    }
                }

                // With no terminator, all nine bytes are decoded, but only if no name was already
                // set.
                if (mDeviceName == null) {
                    mDeviceName = new String(nameData);
                }
            } catch (Exception e) {
                DLog.w(TAG, "parsePacket", "" + e);
            }

            // A name whose encoded form fills all nine bytes loses its last character and gets
            // "..." appended. For example, "ABCDEFGHI" becomes "ABCDEFGH...". Multi-byte
            // characters can reach nine bytes with fewer characters.
            if(!mDeviceName.endsWith("...") && (mDeviceName.getBytes().length >= ADV_LEN_NAME)){
                mDeviceName = mDeviceName.substring(0, mDeviceName.length()-1) + "..."; // In Case - Max name is "12345..."(9byte)
                DLog.d(TAG, "parsePacket", "Name changed[over 9byte]: " + mDeviceName);
            }

            // mDiscoveredDevices
            if ((mPacketInfo & 8) != 0) {
                byte[] byte_discoveredDevices = new byte[ADV_LEN_DISCOVERED_DEVICES];
                System.arraycopy(mPacketData, ADV_IDX_DISCOVERED_DEVICES, byte_discoveredDevices, 0, ADV_LEN_DISCOVERED_DEVICES);
                mDiscoveredDevices = NetUtil.parseMacAddressToString(byte_discoveredDevices);
            }

            if ((mPacketInfo & 4) != 0) {
                mCmdId = mPacketData[ADV_IDX_CMD_ID];
                mCmdType = mPacketData[ADV_IDX_CMD_TYPE];

                //mCmdTarget
                byte[] discoveredDevicesMac = new byte[ADV_LEN_CMD_TARGET];
                // Only three bytes are passed to the MAC formatter for the target.
                System.arraycopy(mPacketData, ADV_IDX_CMD_TARGET, discoveredDevicesMac, 0, ADV_LEN_CMD_TARGET);
                mCmdTarget = NetUtil.parseMacAddressToString(discoveredDevicesMac);

                //mCmdData
                mCmdData = new byte[ADV_LEN_CMD_DATA];
                System.arraycopy(mPacketData, ADV_IDX_CMD_DATA, mCmdData, 0, ADV_LEN_CMD_DATA);
            }
            // The parse succeeds even when neither bit 8 nor bit 4 is set; in that case only the
            // common fields are filled.
            return true;
        }
    }

}
