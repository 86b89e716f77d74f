/*
 * Holds a flat table of named integer constants and nothing else; it has no methods, state or
 * behavior, so callers only read the values. Every field is static final int with a literal
 * initializer, so each is a compile-time constant that javac copies into any class reading it.
 * Editing a value here therefore does not change already-compiled callers until they are rebuilt
 * too.
 */
package com.samsung.android.sconnect;

public final class LayoutResources {
    /**
     * Declaration order follows neither the name suffix nor the numeric value, and neither the
     * order nor the names affect what a reference to a field yields.
     */
    public static final int LAYOUT_7F0D0004 = 2131558404;
    /**
     * Largest value in the table, placed second.
     */
    public static final int LAYOUT_7F0D0033 = 2131558451;
    public static final int LAYOUT_7F0D0001 = 2131558401;
    public static final int LAYOUT_7F0D0002 = 2131558402;
    public static final int LAYOUT_7F0D0003 = 2131558403;
    public static final int LAYOUT_7F0D0026 = 2131558438;
    public static final int LAYOUT_7F0D0025 = 2131558437;
    public static final int LAYOUT_7F0D0014 = 2131558420;
    public static final int LAYOUT_7F0D002A = 2131558442;
    public static final int LAYOUT_7F0D0027 = 2131558439;
    public static final int LAYOUT_7F0D0029 = 2131558441;
    public static final int LAYOUT_7F0D0028 = 2131558440;
    public static final int LAYOUT_7F0D000A = 2131558410;
    public static final int LAYOUT_7F0D0019 = 2131558425;
    /**
     * Smallest value, placed well down the list.
     */
    public static final int LAYOUT_7F0D0000 = 2131558400;
    public static final int LAYOUT_7F0D0013 = 2131558419;
    public static final int LAYOUT_7F0D001C = 2131558428;
    public static final int LAYOUT_7F0D001D = 2131558429;
    public static final int LAYOUT_7F0D0009 = 2131558409;
    public static final int LAYOUT_7F0D001E = 2131558430;
    public static final int LAYOUT_7F0D001F = 2131558431;
    public static final int LAYOUT_7F0D0008 = 2131558408;
    public static final int LAYOUT_7F0D001A = 2131558426;
    public static final int LAYOUT_7F0D0005 = 2131558405;
    public static final int LAYOUT_7F0D0016 = 2131558422;
    public static final int LAYOUT_7F0D0015 = 2131558421;
    public static final int LAYOUT_7F0D0023 = 2131558435;
    public static final int LAYOUT_7F0D0022 = 2131558434;
    public static final int LAYOUT_7F0D0020 = 2131558432;
    public static final int LAYOUT_7F0D0006 = 2131558406;
    public static final int LAYOUT_7F0D0010 = 2131558416;
    public static final int LAYOUT_7F0D0011 = 2131558417;
    public static final int LAYOUT_7F0D0012 = 2131558418;
    public static final int LAYOUT_7F0D0021 = 2131558433;
    public static final int LAYOUT_7F0D000E = 2131558414;
    public static final int LAYOUT_7F0D000D = 2131558413;
    public static final int LAYOUT_7F0D000C = 2131558412;
    public static final int LAYOUT_7F0D000B = 2131558411;
    public static final int LAYOUT_7F0D000F = 2131558415;
    public static final int LAYOUT_7F0D0030 = 2131558448;
    public static final int LAYOUT_7F0D002E = 2131558446;
    public static final int LAYOUT_7F0D002D = 2131558445;
    public static final int LAYOUT_7F0D002B = 2131558443;
    public static final int LAYOUT_7F0D002C = 2131558444;
    public static final int LAYOUT_7F0D002F = 2131558447;
    public static final int LAYOUT_7F0D0017 = 2131558423;
    public static final int LAYOUT_7F0D0018 = 2131558424;
    public static final int LAYOUT_7F0D0032 = 2131558450;
    public static final int LAYOUT_7F0D0031 = 2131558449;
    public static final int LAYOUT_7F0D0024 = 2131558436;
    public static final int LAYOUT_7F0D0007 = 2131558407;
    /**
     * Two equal constants cannot both appear as case labels in one switch, so a value added here
     * must not repeat an existing one if callers switch on them.
     */
    public static final int LAYOUT_7F0D001B = 2131558427;
}
