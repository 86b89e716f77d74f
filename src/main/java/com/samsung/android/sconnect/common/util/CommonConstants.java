/*
 * Holds shared constant values with no behaviour: signal thresholds, bit flags, numbered command,
 * event, action, role, result and mode codes, delays, and string tokens. FeatureUtil uses
 * STATUS_NOT_SUPPORTED as a cache sentinel.
 */
package com.samsung.android.sconnect.common.util;

public final class CommonConstants {
    public static final int RSSI_FAR_THRESHOLD = -50;
    public static final int RSSI_NEAR_THRESHOLD = -65;

    /** Flags */
    public static final short FLAG_SHORT_1 = 0x0001;
    /**
     * Like FLAG_SHORT_1, each of these flags has exactly one bit set, so they can be OR-combined
     * and tested with AND; for example FLAG_SHORT_2 | FLAG_SHORT_8 is 0x000A, and (x &
     * FLAG_SHORT_8) != 0 tests the second.
     */
    public static final short FLAG_SHORT_2 = 0x0002;
    public static final short FLAG_SHORT_4 = 0x0004;
    public static final short FLAG_SHORT_8 = 0x0008;
    public static final short FLAG_SHORT_16 = 0x0010;
    public static final short FLAG_SHORT_32 = 0x0020;
    public static final int FLAG_INT_1 = 0x00000001;
    public static final int FLAG_INT_2 = 0x00000002;
    public static final int FLAG_INT_4 = 0x00000004;
    public static final int FLAG_INT_8 = 0x00000008;
    public static final int FLAG_INT_16 = 0x00000010;
    public static final int FLAG_INT_32 = 0x00000020;
    /**
     * The FLAG_BIT_ names count bits from zero: 0x00020000 is 1 << 17, and the four values fill
     * bits 17 through 20.
     */
    public static final int FLAG_BIT_17 = 0x00020000;
    public static final int FLAG_BIT_18 = 0x00040000;
    public static final int FLAG_BIT_19 = 0x00080000;
    public static final int FLAG_BIT_20 = 0x00100000;
    /**
     * These byte flags are not final, so they are not compile-time constants; each read sees
     * whatever value the field holds at that moment.
     */
    public static byte BYTE_FLAG_1 = 0x01;
    public static byte BYTE_FLAG_2 = 0x02;
    public static byte BYTE_FLAG_4 = 0x04;

    /**
     * Command codes 100 through 114 are consecutive and 250 stands apart, so a new command needs a
     * number not already used here.
     */
    public static final int CMD_100 = 100;
    public static final int CMD_101 = 101;
    public static final int CMD_102 = 102;
    public static final int CMD_103 = 103;
    public static final int CMD_104 = 104;
    public static final int CMD_105 = 105;
    public static final int CMD_106 = 106;
    public static final int CMD_107 = 107;
    public static final int CMD_108 = 108;
    public static final int CMD_109 = 109;
    public static final int CMD_110 = 110;
    public static final int CMD_111 = 111;
    public static final int CMD_112 = 112;
    public static final int CMD_113 = 113;
    public static final int CMD_114 = 114;
    public static final int CMD_250 = 250;

    /**
     * Most event values are single powers of two (1, 2, 8, 16 up to 4096), so those can share one
     * int as separate bits.
     */
    public static final int EVENT_1 = 1;
    public static final int EVENT_2 = 2;
    public static final int EVENT_8 = 8;
    public static final int EVENT_10 = 10;
    public static final int EVENT_16 = 16;
    public static final int EVENT_32 = 32;
    public static final int EVENT_64 = 64;
    public static final int EVENT_128 = 128;
    public static final int EVENT_256 = 256;
    public static final int EVENT_512 = 512;
    public static final int EVENT_4096 = 4096;

    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    public static final int ACTION_7 = 7;

    /**
     * Like the byte flags, the roles are not final and are read at run time rather than inlined
     * into callers.
     */
    public static int ROLE_0 = 0;
    public static int ROLE_1 = 1;
    public static int ROLE_2 = 2;
    public static int ROLE_3 = 3;

    public static final int CODE_ZERO = 0;
    public static final int CODE_3000 = 3000;
    public static final int CODE_3001 = 3001;
    public static final int CODE_3002 = 3002;
    public static final int CODE_3003 = 3003;
    public static final int CODE_3004 = 3004;
    public static final int CODE_3005 = 3005;
    public static final int CODE_3006 = 3006;
    public static final int CODE_3007 = 3007;
    public static final int CODE_3008 = 3008;
    public static final int CODE_3009 = 3009;
    public static final int CODE_3010 = 3010;
    public static final int CODE_3011 = 3011;
    public static final int CODE_3012 = 3012;
    public static final int CODE_3013 = 3013;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    /**
     * ENABLED and the other static final primitives and strings are compile-time constants that
     * the compiler copies into each class using them, so changing one means recompiling those
     * classes.
     */
    public static final boolean ENABLED = true;

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;

    public static final int MAGIC_4858 = 4858;

    /**
     * Delays and timeouts are long milliseconds, as the _MS and _S suffixes and the 1000 for one
     * second show; TIMEOUT_13_S is 13000.
     */
    public static final long DELAY_100_MS = 100;
    public static final long DELAY_500_MS = 500;
    public static final long DELAY_1_S = 1000;
    public static final long TIMEOUT_10_S = 10000;
    public static final long TIMEOUT_13_S = 13000;

    public static final float SCALE_THRESHOLD = 0.3f;

    public static final String CLOSE_REASON_NORMAL = "NORMAL_CLOSE";
    public static final String CLOSE_REASON_TOUCH_OUT = "TOUCH_OUT_OF_BOUNDS";

    public static final String SIZE_HALF = "half";
    public static final String SIZE_SINGLE = "single";
    public static final String SIZE_DOUBLE = "double";

    public static final int DIMENSION_800 = 800;
    public static final int DIMENSION_768 = 768;

    /**
     * FeatureUtil stores this value in place of a settings key name to record that the lookup
     * failed, so its later calls return false at once.
     */
    public static final String STATUS_NOT_SUPPORTED = "NOT_SUPPORTED";
}
