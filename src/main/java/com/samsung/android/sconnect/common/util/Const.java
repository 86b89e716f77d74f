/*
 * Holds shared values other classes compare against or combine: scan periods, RSSI thresholds,
 * message codes, action and state codes, and bit masks for discovery, service and network types.
 * Entries declared static final with constant initializers are copied by the compiler into the
 * classes that use them, so changing one needs those classes rebuilt. The device state, service
 * type and network type fields are not final, so they are ordinary static fields read at run time.
 */
package com.samsung.android.sconnect.common.util;

/**
 * Constants used across Sconnect
 */

public class Const {

    // Device Information Update Cycle
    public static final long SCAN_BT_PERIOD = 5000L;
    /**
     * BLE with P2P gets a longer period (7000) than BLE or P2P alone (5000), and UPnP a much
     * shorter one (500).
     */
    public static final long SCAN_BLE_PERIOD = 5000L;
    public static final long SCAN_BLE_P2P_PERIOD = 7000L;
    public static final long SCAN_WIFI_PERIOD = 5000L;
    public static final long SCAN_UPNP_PERIOD = 500L;
    public static final long SCAN_P2P_PERIOD = 5000L;
    public static final long SCAN_MARGIN_TIME = 100L;

    // RSSI
    public static final int RSSI_BT_THRESHOLD = -65;
    /**
     * RSSI values are negative, with values nearer zero being stronger, so -50 for BLE asks for a
     * stronger signal than -65 for Bluetooth.
     */
    public static final int RSSI_BLE_THRESHOLD = -50;

    // Discovery Type
    public static final int DISCOVERY_TYPE_ALL = 0x7F;      // 0x0111 1111
    /**
     * Discovery types are single-bit flags combined with OR and tested with AND. ALL is the seven
     * flags 0x01 through 0x40 together (127), and NONE has no bit set. For example, ALL & BLE =
     * 0x08, which is nonzero.
     */
    public static final int DISCOVERY_TYPE_NONE = 0;
    public static final int DISCOVERY_TYPE_WIFI = 0x01;     // 0x0000 0001
    public static final int DISCOVERY_TYPE_P2P = 0x02;      // 0x0000 0010
    public static final int DISCOVERY_TYPE_BT = 0x04;       // 0x0000 0100
    public static final int DISCOVERY_TYPE_BLE = 0x08;      // 0x0000 1000
    public static final int DISCOVERY_TYPE_UPNP = 0x10;     // 0x0001 0000
    public static final int DISCOVERY_TYPE_JMDNS = 0x20;    // 0x0010 0000
    public static final int DISCOVERY_TYPE_SLINK = 0x40;    // 0x0100 0000
    /**
     * BLE_P2P is 0x08 | 0x02 = 0x0A, two bits rather than one, so a nonzero AND with it holds when
     * a mask has either flag.
     */
    public static final int DISCOVERY_TYPE_BLE_P2P = DISCOVERY_TYPE_BLE | DISCOVERY_TYPE_P2P; //0X0000 1010

    // Handler Message
    public static final int MSG_REMOVE_DEVICE = 3001;
    /**
     * Message codes are distinct ints from 3000 upward; declaration order differs from numeric
     * order, so check values, not positions, when adding one.
     */
    public static final int MSG_ADD_DEVICE = 3000;
    public static final int MSG_UPDATE_DEVICE = 3002;
    public static final int MSG_DISCOVERY_STARTED = 3003;
    public static final int MSG_DISCOVERY_FINISHED = 3004;
    public static final int MSG_PINCH_ZOOM = 3005;
    public static final int MSG_START_SENDING_VIEW = 3006;
    public static final int MSG_SHOW_SENDING_VIEW = 3007;
    public static final int MSG_ANIMATE_SENDING_VIEW = 3008;
    public static final int MSG_REMOVE_SENDING_VIEW = 3009;
    public static final int MSG_START_SCONNECT_DISPLAY = 3010;
    public static final int MSG_FINISH_DISPLAY = 3012;
    public static final int MSG_SHOW_MENU = 3013;
    public static final int MSG_ATTACH_SELECTOR = 3014;
    public static final int MSG_HOME_RESUMED = 3015;
    public static final int MSG_START_HOME_CHECKER = 3016;
    public static final int MSG_CANCEL_HOME_CHECKER = 3017;
    public static final int MSG_ADD_FAVORITE_DEVICE = 3018;
    public static final int MSG_REMOVE_FAVORITE_DEVICE = 3019;
    public static final int MSG_UPDATE_DEVICE_VIEW = 3020;

    /**
     * These are compile-time constants, so code in other classes that depends on them is fixed at
     * build time.
     */
    public static final boolean SUPPORT_SAMSUNG_LINK_FUNCTION = true;
    public static final boolean SUPPORT_WEARABLE_RSSI_CHECK = true;
    public static final boolean SUPPORT_FAVORITE_DEVICE = false;

    // Action
    public static final int ACTION_SEND_CURRENT_CONTENTS = 0;
    /**
     * Action codes are plain distinct ints, not bit flags, declared out of numeric order: 0 to 17
     * plus 80, 98 and 99.
     */
    public static final int ACTION_SEND_OTHER_CONTENTS = 1;
    public static final int ACTION_SHARE_VIA_GROUP_PLAY = 2;
    public static final int ACTION_MORE_FEATURES = 3;
    public static final int ACTION_MIRROR_SCREEN = 5;
    public static final int ACTION_REMOTE_VIEW_FINDER = 4;
    public static final int ACTION_CONTACT_INFO = 6;
    public static final int ACTION_EXPLORE_CONTENTS = 7;

    public static final int ACTION_PRINT = 13;
    public static final int ACTION_CONNECT = 12;
    public static final int ACTION_TV = 11;

    public static final int ACTION_PLAY_CONTENT = 10;
    public static final int ACTION_GROUPVOICE_TALK_JOIN_ROOM = 9;
    public static final int ACTION_GROUPVOICE_TALK_CREATE_ROOM = 8;

    public static final int ACTION_SEND_CONTENTS_MULTIPLE = 80;

    public static final int ACTION_CONFIRM = 98;
    public static final int ACTION_CANCEL = 99;

    public static final int ACTION_JOIN_TO_GROUP_PLAY = 14;
    public static final int ACTION_P2P_PAIRING = 15;

    public static final int ACTION_ASK_TO_EMEET = 17;
    public static final int ACTION_SIDESYNC_CONTROL = 16;

    // Device State
    public static int DEVICE_STATE_IDLE = 0;
    /**
     * Sequential codes, not flags: MIRRORING (3) equals SENDING | SENDED.
     */
    public static int DEVICE_STATE_SENDING = 1;
    public static int DEVICE_STATE_SENDED = 2;
    public static int DEVICE_STATE_MIRRORING = 3;

    // Display setting
    public static final int SETTING_EVERY_ONE = 0;
    public static final int SETTING_ONLY_CONTACTS = 1;
    public static final int SETTING_NOT_VISIBLE = 2;


    // SCONNECT SERVICE TYPE
    public static int SERVICE_EMEETING = 0x01 << 7;         // 0x1000 0000
    /**
     * Service types take bits 7 down to 0 of one byte, so any set fits in 0xFF; for example,
     * FILESHARE | MIRRORING = 0x04 | 0x10 = 0x14.
     */
    public static int SERVICE_SHARESHOT = 0x01 << 6;        // 0x0100 0000
    public static int SERVICE_SLINK_BROWSE_CONTENTS = 0x01 << 5;  // 0X0010 0000
    public static int SERVICE_MIRRORING = 0x01 << 4;        // 0X0001 0000
    public static int SERVICE_RVF = 0x01 << 3;              // 0X0000 1000 Remote view finder
    public static int SERVICE_FILESHARE = 0x01 << 2;        // 0X0000 0100
    public static int SERVICE_SIDESYNC_SOURCE = 0x01 << 1;  // 0X0000 0010
    public static int SERVICE_GROUPPLAY = 1;       // 0X0000 0001

    //NETWORK TYPE
    public static byte NETWORK_P2P = 0x01 << 2;             // 0X0000 0100

    /**
     * Network types use bits 2, 1 and 0 of a byte (P2P 4, WIFI 2, BT 1), so one byte records any
     * mix, such as WIFI | BT = 3. Each shifted int constant fits a byte and so needs no cast.
     */
    public static byte NETWORK_WIFI = 0x01 << 1;            // 0X0000 0010
    public static byte NETWORK_BT = 1;                      // 0X0000 0001

    /**
     * Powers of two, so a device offering several roles can carry their OR, such as AV_PLAYER |
     * IMAGE_VIEWER = 3.
     */
    public static class UpnpDeviceType {
        public static final int AV_PLAYER = 1;
        public static final int IMAGE_VIEWER = 2;
        public static final int FILE_SERVER = 4;
        public static final int AUDIO_ONLY_PLAYER = 8;
    }

    // Contents Type
    public static class ContentsType {
        /**
         * Sequential codes 0 to 16 with NONE as 0; they are not bit flags, so compare with
         * equality.
         */
        public static final int NONE = 0;
        public static final int IMAGE = 1;
        public static final int VIDEO = 2;
        public static final int AUDIO = 3;
        public static final int SMEMO = 4;
        public static final int SPLANNER_EVENT = 5;
        public static final int SPLANNER_SCHEDULE = 6;
        public static final int LOCATION = 7;
        public static final int CONTACT = 8;
        public static final int WEBPAGE = 9;
        public static final int MEMO = 10;
        public static final int SNOTE = 11;
        public static final int TEXT = 12;
        public static final int FILE = 13;
        public static final int EMAIL = 14;
        public static final int STORY_ALBUM = 15;
        public static final int SAMSUNG_LINK = 16;
    }

    // Device Type
    public static class SconnectDeviceType {
        /**
         * Codes run 1 to 22 with no zero entry; the four UNKNOWN values are distinct codes too.
         */
        public static final int MOBILE = 1;
        public static final int TABLET = 2;
        public static final int GROUP_PLAY_AP = 3;
        public static final int PC = 4;
        public static final int LAPTOP = 5;
        public static final int TV = 6;
        public static final int CAMERA = 7;
        public static final int WEARABLE = 8;
        public static final int PRINTER = 9;
        public static final int GROUPVOICE_TALK_ROOM = 10;
        public static final int MIRRORING_PLAYER = 11;
        public static final int DLNA = 12;
        public static final int DLNA_AUDIO = 13;
        public static final int HOMESYNC = 14;
        public static final int ACCESSORY_INPUT = 15;
        public static final int ACCESSORY_OUTPUT = 16;
        public static final int BD_PLAYER = 17;
        public static final int HTS = 18;
        public static final int UNKNOWN_1 = 19;
        public static final int UNKNOWN_2 = 20;
        public static final int UNKNOWN_3 = 21;
        public static final int UNKNOWN_4 = 22;
    }
}
