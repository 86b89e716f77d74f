/*
 * Builds and parses the fixed-layout pre-discovery packets that devices exchange before
 * connecting. The advertising constructor fills a 24-byte advData array and a 27-byte cmdPacket
 * array from local device state (Wi-Fi MAC, contact hash, device type, name). Later setters change
 * those arrays in place, and getAdvData/getCmdPacket return the same array objects. The scanning
 * constructor only stores a received raw packet; parsePacket then decodes it into the same fields
 * that the getters read. packetInfo mirrors advData[2] after every builder update, and its
 * OPT_RELAY bit chooses between command fields and a discovered-devices list. The two contact-hash
 * arrays are static, so every instance shares the most recently computed hash.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.Context;
import android.os.SystemProperties;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.ContactHashUtil;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

public class PreDiscoveryPacket {
  public static final byte ADV_MARKER = 0x01;
  public static final int ADV_DATA_SIZE = 24;
  public static final int CMD_DATA_SIZE = 27;
  public static final byte MAGIC_BYTE = 0x75;
  public static final byte FLAG_HIGH_BIT = (byte) 0x80;
  public static final byte FLAG_BIT6 = 0x40;
  public static final byte FLAG_ALL_BITS = (byte) 0xff;
  public static final byte MASK_LOW_NIBBLE = 0x0f;
  public static final byte BIT_0 = 0x01;
  public static final byte BIT_1 = 0x02;
  public static final byte BIT_2 = 0x04;
  public static final int PACKET_VERSION = 0x0; //4bit
  private static final String TAG = "PreDiscoveryPacket";

  public static final int PACKET_TYPE_DISCOVERY = 2;

  public static final int ROLE_HOST = 1;
  public static final int ROLE_CLIENT = 1;

  public static final int MODE_SCAN = 3;
  public static final int MODE_ADVERTISE = 2;
  public static final int MODE_IDLE = 3;

  public static final int LEVEL_NONE = 0;

  public static final int LEVEL_LOW = 1;

  public static final int LEVEL_HIGH = 2;

  public static final int STATUS_BUSY = 13;
  public static final int STATUS_FAILED = 13;
  public static final int STATUS_TIMEOUT = 14;
  public static final int STATUS_CANCELLED = 15;
  public static final int STATUS_RETRY = 18;

  // Adv1 - Packet info(1 Byte)
  public static final byte OPT_ENABLE = BIT_0;
  public static final byte OPT_SECURE = BIT_1;
  public static final byte OPT_RELAY = BIT_2;
  public static final byte OPT_BROADCAST = (byte) 0x8;

  public static final byte OPT_FLAG_HIGH = (byte) 0x80;

  public static final int CMD_TYPE_REQUEST = 0x2;
  public static final int CMD_TYPE_RESPONSE = 0x1;
  public static final int CMD_TYPE_NOTIFY = 0x1;
  public static final int CMD_TYPE_UPDATE = 0x1;
  public static final int CMD_TYPE_QUERY = 0x3;
  public static final int CMD_TYPE_ACK = 0x1;
  public static final int CMD_TYPE_CANCEL = 0x2;
  public static final int CMD_ID_SEARCH = 0x06;

  public static final int CMD_ID_CONNECT = 0x6;
  public static final int CMD_ID_SHARE = 0x2;
  public static final int CMD_ID_PING = 0x1;
  public static final int CMD_ID_NONE = 0x0;
  public static final int CMD_ID_HELLO = 0x1;
  public static final int CMD_ID_STATUS = 0x2;
  public static final int CMD_ID_SYNC = 0x3;
  public static final int CMD_ID_LOCATE = 0x6;
  public static final int CMD_ID_SETUP = 0x7;
  public static final int CMD_ID_REPORT = 0x9;
  public static final int CMD_ID_BIND = 0xf;
  public static final int CMD_ID_TIMEOUT = 0x15;
  public static final int FLAG_VERSION_2 = 0x2;
  public static final int FLAG_ENABLED = 0x1;
  public static final int FLAG_ACTIVE = 0x1;
  public static final int CMD_ID_RESET = 0xb;
  public static final int CMD_ID_CLEAR = 0xa;
  public static final byte OPT_FLAG_BIT6 = (byte) 0x40;
  protected static final String NULL_CHAR_TOKEN = "0";
  protected static final String NEWLINE_TOKEN = "10";
  protected static final String ELLIPSIS_SUFFIX = "...";
  /**
   * Static and shared by all instances; updateContactInfo replaces them only when a phone number
   * is found, otherwise their current contents are copied as they are.
   */
  protected static byte[] CONTACT_HASH = new byte[3];
  protected static byte[] CONTACT_HASH_SHORT = new byte[2];
  protected boolean flagHigh;
  protected byte cmdId;
  protected byte cmdType;
  /**
   * Stays -1 on advertising instances; parsePacket treats 8 as BLE and any other value as P2P.
   */
  protected int netType = -1;
  protected String deviceName = null;

  protected String p2pAddress = null;
  protected byte[] macAddress = new byte[6];
  protected String discoveredDevices = "00:00:00:00:00:00:00:00:00:00";
  protected String contactHash = null;
  protected String contactHashShort = null;
  protected int deviceType = -1;
  protected byte[] serviceTypeBytes = new byte[2];
  protected String respTarget = null;

  protected String contactNumber = null;
  protected byte packetInfo = -1;
  protected String cmdTarget = null;
  protected byte[] cmdData = null;
  /**
   * Advertising instances keep this default, since only the scanning constructor sets a real RSSI.
   */
  protected int rssi = -201;
  /**
   * Layout: [0-1] header, [2] packet info, [3-5] contact hash, [6] device type, [7-8] service
   * type, [9-14] Wi-Fi MAC, [15-20] response target, [21-22] short contact hash.
   */
  byte[] advData = new byte[ADV_DATA_SIZE];
  /**
   * Layout: [0-1] header copied from advData, [2-12] device name, then from [13] either a command
   * (id, type, target at 15, data at 18) or a 10-byte discovered-devices list.
   */
  byte[] cmdPacket = new byte[CMD_DATA_SIZE];
  protected byte[] rawPacket;

  //for Scanning
  public PreDiscoveryPacket(int type, String name, String mac, int rssi, byte[] packet) {
    netType = type;
    deviceName = name;
    p2pAddress = mac;
    rawPacket = packet;
    this.rssi = rssi;
  }

  //for Advertising
  public PreDiscoveryPacket(Context context, boolean visible) {
    //initialized command packet
    p2pAddress = NetUtil.getWifiMacAddress(context);
    macAddress = NetUtil.macStringToBytes(p2pAddress);
    for (int i = 0; i < cmdPacket.length; i++) {
      cmdPacket[i] = 0;
    }

    // Must run after p2pAddress is set, because it copies the parsed MAC bytes into
    // advData[9..14].
    initializeAdvData(context, visible);

  }

  /**
   * Fills every advData slot in layout order, then copies the header into cmdPacket and writes the
   * device name into cmdPacket[2..12].
   */
  private void initializeAdvData(Context context, boolean isVisible) {
    QuickConnectLogger.logDebug(TAG, "initializeAdvData", "");

    // Adv 0: [0-1]-header
    advData[0] = 66;
    advData[1] = 1;

    // Adv 0: [2]-Packet info
    advData[2] = (byte) 0x00;
    // Visibility
    if (isVisible) {
      advData[2] |= OPT_BROADCAST;
    }
    // packetInfo has to be refreshed after each change to advData[2]; for a visible device it is
    // 0x08 here.
    packetInfo = (advData[2]);

    // Adv 1-3:[3-5]- contact hash
    updateContactInfo(context);

    // Adv 1-6: [6]-Device type
    String model = SystemProperties.get("ro.build.characteristics");
    // SystemProperties.get returns an empty string when the property is unset, so that case falls
    // through to the phone value.
    if (model.contains("tablet")) {
      advData[6] = BIT_1; // tablet
    } else {
      advData[6] = BIT_0; // phone
    }

    String btMacAddr = NetUtil.getBtMacAddress();
    String bleMacAddr = NetUtil.getBleMacAddress();

    boolean isBT = false;
    // The two addresses count as the same only when the BT address is non-null and equal ignoring
    // case; a null BT address therefore sets FLAG_BIT6.
    if (btMacAddr != null && btMacAddr.equalsIgnoreCase(bleMacAddr)) {
      isBT = true;

    }

    if (!isBT) {
      // Example: a phone whose BT and BLE addresses differ ends up with 0x01 | 0x40 = 0x41.
      advData[6] |= FLAG_BIT6;
    } else {
      advData[6] &= ~FLAG_BIT6;
    }
    //0x80 is set when high flag
    deviceType = advData[6];

    // Adv 1-7: [7,8]-Service type
    advData[7] = (serviceTypeBytes[0]);
    advData[8] = (serviceTypeBytes[1]);

    // Adv 1-9: [9-14]-Wifi mac address of device.
    byte[] macBytes = NetUtil.macStringToBytes(p2pAddress);
    // If the address cannot be parsed, bytes 9..14 stay zero.
    if (macBytes != null) {
      System.arraycopy(macBytes, 0, advData, 9, 6);
    } else {
      QuickConnectLogger
          .logVerbose(TAG, "initializeAdvData", "address is null");
    }

    cmdPacket[0] = advData[0];
    cmdPacket[1] = advData[1];
    updateDeviceName(context); // Adv 2-0

  }

  /**
   * Valid only on scanning instances; advertising instances leave rawPacket null.
   */
  private byte byteAt(int i) {
    return rawPacket[i];
  }

  public final void setServiceType(int type) {
    QuickConnectLogger.logVerbose(TAG, "setServiceType", "");
    // Splits the type big-endian into two bytes and drops any higher bits, e.g. 0x0102 gives 0x01
    // then 0x02; both arrays are written so getServiceType reads back the same value.
    advData[7] = serviceTypeBytes[0] = (byte) (type >> 8);
    advData[8] = serviceTypeBytes[1] = (byte) type;
  }

  public final void updateDeviceName(Context context) {
    QuickConnectLogger.logVerbose(TAG, "updateDeviceName", "");
    deviceName = SconnectUtils.getDeviceName(context);
    // The name slot is 11 bytes, counted in the platform's default encoding, not in characters.
    int max = 11;
    byte[] nameBytes = deviceName.getBytes();
    int size = nameBytes.length;
    byte[] tempByte;
    // A name of 11 or more bytes loses whole characters from the end until it is at most 10 bytes.
    // Example: "Galaxy Note 10" (14 bytes) shrinks to "Galaxy Not" (10 bytes).
    if (size >= max) {
      int index = deviceName.length();
      index -= 1;
      do {
        String tempName = deviceName.substring(0, index);
        tempByte = tempName.getBytes();
        index -= 1;
      }
      while (tempByte.length >= 11);

      QuickConnectLogger.logDebug(TAG, "updateDeviceName", "name selected: " + new String(tempByte)
          + "(" + tempByte.length + ")");
      // The appended newline marks truncation and brings the slot to at most 11 bytes; parsePacket
      // turns that byte into "...". The stored deviceName leaves the newline out.
      nameBytes = (new String(tempByte) + "\n").getBytes();
      deviceName = new String(nameBytes, 0, nameBytes.length - 1);

    }

    // Zeroes all 11 name bytes first, so a shorter new name leaves no old bytes behind and ends at
    // a zero byte.
    for (int i = 0; i < 11; i++) {
      cmdPacket[i + 2] = (byte) 0;
    }

    System.arraycopy(nameBytes, 0, cmdPacket, 2, nameBytes.length);
  }

  public final void setContactNumber(String number) {
    contactNumber = number;
  }

  /**
   * Switches the packet into command mode. cmdId is parsed as a decimal string by Byte.valueOf, so
   * "6" gives 6 and non-numeric text throws NumberFormatException. data must fit in
   * cmdPacket[18..26] (9 bytes) or arraycopy throws.
   */
  public final void updateCmdData(String cmdId, int refType, byte[] data, String target) {
    QuickConnectLogger.logDebug(TAG, "updateCmdData", cmdId + "(" + refType + ")");
    int size = 0;
    int tsize = 0;
    if (data != null) {
      size = data.length;
      cmdData = data;
    }

    // When the target cannot be parsed, cmdTarget keeps its previous value and no target bytes are
    // written.
    byte[] targetBytes = NetUtil.macStringToBytes(target);
    if (targetBytes != null) {
      tsize = targetBytes.length;
      cmdTarget = target;
    }

    // Set Packet info
    advData[2] &= ~OPT_BROADCAST; // Unset BIT3
    advData[2] |= OPT_RELAY; // Set
    packetInfo = advData[2];

    // Set Command Type
    cmdPacket[13] = Byte.valueOf(cmdId);
    this.cmdId = cmdPacket[13];
    cmdPacket[14] = (byte) refType;
    this.cmdType = (byte) refType;

    // Set Target
    if (targetBytes != null) {
      System.arraycopy(targetBytes, 0, cmdPacket, 15, tsize);
    }

    // set extra data
    if (size > 0) {
      System.arraycopy(data, 0, cmdPacket, 18, size);
    }
  }

  /**
   * Rewrites the visibility and battery bits of advData[2] and leaves the other bits, including
   * OPT_RELAY, untouched. Example: visible with batteryStatus 0 sets 0x08 | 0x02 = 0x0A.
   */
  public final void updateAdvData(boolean visible, int batteryStatus) {
    QuickConnectLogger.logVerbose(TAG, "updateAdvData", "");
    // update AdvData
    // Visibility
    if (visible) {
      advData[2] |= OPT_BROADCAST;
    } else {
      advData[2] &= ~OPT_BROADCAST;
    }

    //update battery status on adv
    if (batteryStatus == 0) {
      advData[2] |= OPT_SECURE; //set
    } else {
      advData[2] &= ~OPT_SECURE; //unset
    }
    packetInfo = advData[2];

    final SconnectManager sConnectManager = SconnectManager.peekInstance();
    // The high bit is set only when a SconnectManager instance exists, Wi-Fi P2P is enabled and
    // connected, and infrastructure Wi-Fi is not connected.
    boolean isOwner = sConnectManager != null && sConnectManager.getP2pManager()
        .isWifiP2pEnabled()
        && sConnectManager.getP2pManager().isWifiP2pConnected()
        && !sConnectManager.getWifiManager().isWifiConnected();

    if (isOwner) {
      advData[6] |= FLAG_HIGH_BIT;
    } else {
      // After int promotion this masks with 0x7F, clearing only bit 7. The deviceType field is not
      // refreshed here.
      advData[6] &= FLAG_ALL_BITS & ~FLAG_HIGH_BIT;
    }
  }

  public final void setRespTarget(byte[] macAddr) {
    QuickConnectLogger.logVerbose(TAG, "setRespTarget", "");
    // macAddr must hold at least 6 bytes; they land in advData[15..20].
    System.arraycopy(macAddr, 0, advData, 15, 6);
    respTarget = NetUtil.bytesToMacString(macAddr);
  }

  /**
   * Returns false when the packet is shorter than 47 bytes or when the version nibble in byte 2 is
   * not PACKET_VERSION. Otherwise it fills the fields from fixed offsets and returns true.
   */
  public boolean parsePacket() {
    // 8: BLE
    if (netType == 8) {
      QuickConnectLogger.logNotice(TAG, "parsePacket", "netType : BLE");
    } else {
      QuickConnectLogger.logNotice(TAG, "parsePacket", "netType : P2P");
    }

    if (rawPacket.length < 47) {
      return false;
    }

    packetInfo = rawPacket[2];

    //VERSION
    if (((packetInfo & 0xF0) >> 4) != PACKET_VERSION) {
      QuickConnectLogger.logWarn(TAG, "parsePacket", "not equal PACKET_VERSION");
      return false;
    }

    //CONTACT_HASH
    byte[] contactBytes = new byte[3];
    System.arraycopy(rawPacket, 3, contactBytes, 0, 3);
    contactHash = SconnectUtils.toHexString(contactBytes);

    //DEVICE_TYPE
    deviceType = (rawPacket[6] & MASK_LOW_NIBBLE);
    // The byte is sign-extended, so 0x81 becomes -127, and masking with ~0x7f gives -128, which
    // equals OPT_FLAG_HIGH. The result is true exactly when bit 7 is set.
    flagHigh = ((rawPacket[6] & (~0x7f)) == OPT_FLAG_HIGH);

    //SERVICE_TYPE
    System.arraycopy(rawPacket, 7, serviceTypeBytes, 0, 2);

    //P2P_MAC_ADDR
    byte[] macbytes = new byte[6];
    // Only BLE packets carry the MAC at bytes 9-14; for other types the address comes from the
    // scanning constructor.
    if (netType == 8) {
      System.arraycopy(rawPacket, 9, macbytes, 0, 6);
      this.p2pAddress = NetUtil.bytesToMacString(macbytes);
      macAddress = macbytes;
    } else {
      //P2P address is already set by the constructor
      this.macAddress = NetUtil.macStringToBytes(p2pAddress);
    }

    //RESP target
    byte[] target = new byte[6];
    System.arraycopy(rawPacket, 15, target, 0, 6);
    respTarget = NetUtil.bytesToMacString(target);

    //CONTACT_HASH_SHORT
    byte[] contactShortBytes = new byte[2];
    System.arraycopy(rawPacket, 21, contactShortBytes, 0, 2);
    contactHashShort = SconnectUtils.toHexString(contactShortBytes);

    //DEVICE_NAME
    if ((netType == 8) || (this.deviceName == null)) {
      byte[] nameBytes = new byte[11];
      System.arraycopy(rawPacket, 26, nameBytes, 0, 11);

      try {
        for (int i = 0; i < nameBytes.length; i++) {
          // String.valueOf(byte) gives the decimal text, so "0" matches a zero byte and "10"
          // matches a newline byte.
          String temp = String.valueOf(nameBytes[i]);
          if (temp.equals(NULL_CHAR_TOKEN)) {
            deviceName = new String(nameBytes, 0, i);
            QuickConnectLogger.logDebug(TAG, "parsePacket",
                "Name changed[contains null]: " + deviceName);
            break;
          }

          if (temp.equals(NEWLINE_TOKEN)) {
            // Example: the bytes "Galaxy Not\n" decode to "Galaxy Not...".
            deviceName = new String(nameBytes, 0, i) + ELLIPSIS_SUFFIX;
            QuickConnectLogger.logDebug(TAG, "parsePacket",
                "Name changed[contains newline]: " + deviceName);
            break;
          }
        }
        // Decodes all 11 bytes only when no name is set yet. A BLE packet with a constructor name
        // and no terminator keeps that constructor name.
        if (deviceName == null) {
          deviceName = new String(nameBytes);
        }

      } catch (Exception e) {
        QuickConnectLogger.logWarn(TAG, "parsePacket", e + "");
      }

      if (!deviceName.endsWith(ELLIPSIS_SUFFIX)) {
        // A name with no ellipsis that still encodes to 11 or more bytes loses its last character
        // and gains "...", e.g. "ABCDEFGHIJK" becomes "ABCDEFGHIJ...".
        if (deviceName.getBytes().length >= 11) {
          deviceName = deviceName.substring(0, deviceName.length() - 1) + ELLIPSIS_SUFFIX;
          QuickConnectLogger.logDebug(TAG, "parsePacket",
              "Name changed[over 11byte]: " + deviceName);
        }
      }

    }

    //NOTIFIED
    if ((packetInfo & OPT_BROADCAST) != 0) {
      byte[] notifiedDevices = new byte[10];
      System.arraycopy(rawPacket, 37, notifiedDevices, 0, notifiedDevices.length);

      discoveredDevices = NetUtil.bytesToMacString(notifiedDevices);
    }

    //COMMAND
    if ((packetInfo & OPT_RELAY) != 0) {
      cmdId = rawPacket[37];
      cmdType = rawPacket[38];

      byte[] targetBytes = new byte[3];

      System.arraycopy(rawPacket, 39, targetBytes, 0, 3);
      // Only 3 target bytes are read here, while updateCmdData writes the target's full parsed
      // length.
      cmdTarget = NetUtil.bytesToMacString(targetBytes);

      cmdData = new byte[2];
      System.arraycopy(rawPacket, 42, cmdData, 0, 2);
    }

    return true;
  }

  public String describe() {
    // The OPT_RELAY bit chooses whether the discovered list or the command fields are shown.
    if ((packetInfo & OPT_RELAY) == 0) {
      return " /P2P: " + p2pAddress + " /NUMBER: "
          + contactNumber + " /DISCOVERED DEVCIES: " + discoveredDevices;
    } else {
      return
          " /P2P: " + p2pAddress + " /Number: "
              + contactNumber + " /CMD_ID: "
              + cmdId + " /CMD_TYPE: " + cmdType + " /CMD_TARGET :" + cmdTarget + " /CMD_DATA :" +
              SconnectUtils.toHexString(cmdData);
    }
  }

  /**
   * Puts the hash of the normalized phone number into advData[3..5] and the short hash into
   * advData[21..22]. The hash arrays must hold at least 3 and 2 bytes.
   */
  public final void updateContactInfo(Context context) {
    QuickConnectLogger.logVerbose(TAG, "updateContactInfo", "");
    contactNumber = SconnectUtils.getMyMobileNumber(context);
    if (contactNumber == null) {
      // With no number the hashes are not recomputed, so advData receives the static arrays'
      // current contents.
      contactNumber = "00000000";
    } else {
      String normalizedNumber = SconnectUtils.normalizePhoneNumber(contactNumber);
      CONTACT_HASH = ContactHashUtil.computeHash(normalizedNumber);
      CONTACT_HASH_SHORT = ContactHashUtil.computeShortHash(normalizedNumber);

      QuickConnectLogger.logDebugMasked(TAG, "updateContactInfo Hash ***",
          contactNumber + ":" + SconnectUtils.toHexString(CONTACT_HASH) + " : " +
              SconnectUtils.toHexString(CONTACT_HASH_SHORT));
    }
    if (CONTACT_HASH != null) {
      System.arraycopy(CONTACT_HASH, 0, advData, 3, 3);
      contactHash = SconnectUtils.toHexString(CONTACT_HASH);
    } else {
      QuickConnectLogger.logVerbose(TAG, "updateContactInfo Hash ***", "hash is null");
    }

    if (CONTACT_HASH_SHORT != null) {
      System.arraycopy(CONTACT_HASH_SHORT, 0, advData, 21, 2);
      contactHashShort = SconnectUtils.toHexString(CONTACT_HASH_SHORT);
    } else {
      QuickConnectLogger.logVerbose(TAG, "updateContactInfo", "hash2 is null");
    }
  }

  public final void setDiscoveredDevices(byte[] macs) {
    // Ignored in command mode, because the list shares cmdPacket[13..22] with the command fields;
    // macs must hold at least 10 bytes.
    if ((packetInfo & OPT_RELAY) == 0) {
      QuickConnectLogger.logVerbose(TAG, "setDiscoveredDevices", "");
      System.arraycopy(macs, 0, cmdPacket, 13, 10);
      discoveredDevices = NetUtil.bytesToMacString(macs);
    }
  }

  public final int getNetType() {
    return netType;
  }

  public final byte getPacketInfo() {
    return packetInfo;
  }

  public final int getDeviceType() {
    return deviceType;
  }

  public final boolean isFlagHigh() {
    return flagHigh;
  }

  public final int getServiceType() {
    // The first byte is sign-extended, e.g. {0x01, 0x02} gives 258, but a first byte of 0x80 or
    // more yields a negative value.
    int serviceType = (serviceTypeBytes[0] << 8) | (serviceTypeBytes[1] & 0xff);
    return serviceType;
  }

  public final String getName() {
    return deviceName;
  }

  public final String getP2pAddress() {
    return p2pAddress;
  }

  public final byte[] getMacAddress() {
    return macAddress;
  }

  public final String getRespTarget() {
    return respTarget;
  }

  public final String getContactHash() {
    return contactHash;
  }

  public final String getContactHashShort() {
    return contactHashShort;
  }

  public final String getDiscoveredDevices() {
    return discoveredDevices;
  }

  public final String getContactNumber() {
    return contactNumber;
  }

  public final String getCmdTarget() {
    return cmdTarget;
  }

  public final byte getCmdId() {
    return this.cmdId;
  }

  public final byte getCmdType() {
    return this.cmdType;
  }

  public final byte[] getCmdData() {
    return this.cmdData;
  }

  public final byte[] getRawPacket() {
    return rawPacket;
  }

  @Override
  public String toString() {
    return "NAME: " + deviceName + " /PACKET_INFO: "
        + packetInfo + " /RESP_TARGET: " + respTarget;
  }

  /**
   * Leaves command mode by zeroing cmdPacket[13..22] and clearing OPT_RELAY. It does not restore
   * OPT_BROADCAST; updateAdvData sets visibility again.
   */
  public final void clearCmdData() {
    QuickConnectLogger.logDebug(TAG, "clearCmdData", "reset");
    for (int i = 0; i < 10; i++) {
      cmdPacket[13 + i] = (byte) 0;
    }
    discoveredDevices = null;
    advData[2] &= ~OPT_RELAY;
    packetInfo = advData[2];
  }

  public final byte[] getAdvData() {
    return advData;
  }

  public final byte[] getCmdPacket() {
    return cmdPacket;
  }

  public final int getRssi() {
    return rssi;
  }
}
