/*
 * Parser for advertise-only BLE discovery packets. parsePacket checks the length and version. It
 * then reads the device type, service type, P2P MAC and a nine-byte name, plus a discovered-device
 * address or a command, depending on bits of the packet info byte. describe and toString render
 * the parsed inherited fields, so they only show parsed data after parsePacket has succeeded.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.Context;

import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

public final class PreDiscoveryAdvOnlyPacket extends PreDiscoveryPacket
{
        private static final String TAG2 = "PreDiscoveryAdvOnlyPacket";
        public static final int TYPE_ID = 2;
        public static final int FLAG_SCAN = 1;
        public static final int FLAG_ADV = 1;
        public static final int FLAG_CONNECT = 1;
        public static final int FLAG_PAIR = 1;
        public static final int FLAG_NAME = 2;
        public static final int FLAG_P2P = 1;
        public static final int FLAG_WIFI = 1;
        public static final int LENGTH_MAC = 6;
        public static final int LENGTH_KEY = 6;
        public static final int LENGTH_SHORT = 3;
        public static final int LENGTH_ID = 2;
        public static final int FLAG_NONE = 1;
        public static final int LENGTH_NAME = 9;
        public static final int STATE_IDLE = 0;
        public static final int STATE_ACTIVE = 1;
        public static final int STATE_PAIRING = 2;
        public static final int STATE_CONNECTED = 3;
        public static final int STATE_DONE = 4;
        public static final int STATE_READY = 4;
        public static final int STATE_ERROR = 5;
        public static final int STATE_TIMEOUT = 6;
        public static final int OFFSET_MAC = 12;
        public static final int OFFSET_DATA = 12;
        public static final int OFFSET_STATUS = 15;
        public static final int NAME_OFFSET = 18;
        /**
         * 27 is NAME_OFFSET 18 plus LENGTH_NAME 9, which is where the name copy ends; shorter
         * packets are rejected before any copy.
         */
        public static int MIN_LENGTH = 27;

  public PreDiscoveryAdvOnlyPacket(int deviceType, String deviceName, String macAddress, int rssi, byte[] rawPacket)
  {
    super(deviceType, deviceName, macAddress, rssi, rawPacket);
  }

  private PreDiscoveryAdvOnlyPacket(Context context)
  {
    super(context, false);
  }

  @Override
  public final String describe()
  {
    String description;
    // Bit 0x04 of the packet info byte marks a command packet, so the command fields are shown
    // instead of the discovered-device address.
    if ((this.packetInfo & 4) == 0)
    {
      description = " /P2P: " + this.p2pAddress + " /DISCOVERED DEVCIES: " + this.discoveredDevices;
    }
    else
      {
        description = " /P2P: " + this.p2pAddress + " /CMD_ID: " + this.cmdId + " /CMD_TYPE: " + this.cmdType
            + " /CMD_TARGET :" + this.cmdTarget + " /CMD_DATA :" + SconnectUtils.toHexString(this.cmdData);
      }
                return description;
  }

  @Override
  public final boolean parsePacket()
  {
    boolean res = false;
        QuickConnectLogger.logNotice(TAG2, "parsePacket", "netType : BLE");
        // Packets shorter than MIN_LENGTH return false with nothing parsed.
        if (this.rawPacket.length >= MIN_LENGTH) {
                this.packetInfo = this.rawPacket[2];

                // the upper nibble holds the packet version, only version 0 is accepted
                if (((this.packetInfo & 0xf0) >> 4) != 0)
                {
                    QuickConnectLogger.logWarn(TAG2, "parsePacket", "not equal PACKET_VERSION");
                    } else {
                        // Only the low nibble of byte 3 is kept, giving a type from 0 to 15.
                        deviceType = (this.rawPacket[3] & 0x0f);

                        flagHigh = false;

                        System.arraycopy(this.rawPacket, 4, this.serviceTypeBytes, 0, 2);

                        // Bytes 6 to 11 are the P2P MAC, kept both as a MAC string and as the raw
                        // macAddress bytes.
                        byte[] p2pByteAddress = new byte[LENGTH_MAC];
                        System.arraycopy(this.rawPacket, 6, p2pByteAddress, 0, 6); //get p2p's mac address
                        p2pAddress = NetUtil.bytesToMacString(p2pByteAddress);
                        macAddress = p2pByteAddress;
                        byte[] nameBytes = new byte[LENGTH_NAME];
                        // The name occupies bytes 18 to 26.
                        System.arraycopy(this.rawPacket, NAME_OFFSET, nameBytes, 0, nameBytes.length);

                        try {
                            // Stops at the first null or newline byte: "AB" followed by a null
                            // becomes "AB", while "AB" followed by a newline becomes "AB..." to
                            // show it was cut.
                            for (int i = 0; i < nameBytes.length; i++) {
                                // decimal value of the byte: "0" is a null byte, "10" a newline
                                String name = String.valueOf(nameBytes[i]);
                                if (name.equals("0")) {
                                    deviceName = new String(nameBytes, 0, i);
                                    QuickConnectLogger.logDebug(TAG2, "parsePacket","Name changed[contains null]: " + deviceName);
                                    break;
                                } else if (name.equals("10")) {
                                    deviceName = new String(nameBytes, 0, i) + "...";
                                    QuickConnectLogger.logDebug(TAG2, "parsePacket","Name changed[contains newline]: " + deviceName);
                                    break;
                                }
                            }

                            // Without a terminator all nine bytes form the name, but only when no
                            // name is set yet.
                            if (deviceName == null) {
                                deviceName = new String(nameBytes);
                            }
                        } catch (Exception e) {
                            QuickConnectLogger.logWarn(TAG2, "parsePacket", "" + e);
                        }

                        // A name filling nine or more encoded bytes is marked as truncated by
                        // swapping its last character for "..."; for example "Galaxy S9" becomes
                        // "Galaxy S...".
                        if ((!deviceName.endsWith("...")) && (deviceName.getBytes().length >= LENGTH_NAME)) {
                            deviceName = deviceName.substring(0, deviceName.length() - 1) + "...";
                            QuickConnectLogger.logDebug(TAG2, "parsePacket","Name changed[over 9byte]: " + deviceName);
                        }

                        // Bit 0x08 carries one discovered device's six-byte address at bytes 12 to
                        // 17.
                        if ((this.packetInfo & 0x8) != 0) {
                            byte[] bytes = new byte[6];
                            System.arraycopy(this.rawPacket, OFFSET_DATA, bytes, 0, 6); //get discovered device's address
                            this.discoveredDevices = NetUtil.bytesToMacString(bytes);
                        }

                        // Bit 0x04 carries a command: id and type are read from bytes 4 and 5, the
                        // three-byte target from byte 12 and two data bytes from byte 15.
                        if ((this.packetInfo & 0x4) != 0) {
                            this.cmdId = this.rawPacket[4];
                            this.cmdType = this.rawPacket[5];
                            byte[] bytes = new byte[3];
                            System.arraycopy(this.rawPacket, OFFSET_DATA, bytes, 0, 3); //get command target
                            this.cmdTarget = NetUtil.bytesToMacString(bytes);
                            this.cmdData = new byte[2];
                            System.arraycopy(this.rawPacket, OFFSET_STATUS, this.cmdData, 0, 2); //get command data
                        }
                        res = true;
        }
        } else {
                res = false;
            }
                return res;
  }

  @Override
  public final String toString()
  {
    return "NAME: " + this.deviceName + " /PACKET_INFO: " + this.packetInfo;
  }
}
