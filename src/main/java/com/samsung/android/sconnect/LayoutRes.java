/*
 * Holds 41 int constants covering every value from 2130968576 to 2130968616 once each, each with a
 * name ending in the value it holds. They are declared as two runs, the upper one first, so
 * declaration order is not numeric order. The class has no methods; its only content is these
 * fixed values.
 */
package com.samsung.android.sconnect;

/**
 * All values here lie above the style constant 2130903040 and below the color constants starting
 * at 2131099648, so none collides with a constant from the other classes.
 */
public final class LayoutRes {
    /**
     * Opens the upper run of 2130968616 - 2130968602 + 1 = 15 values.
     */
    public static final int LAYOUT_2130968602 = 2130968602;
    public static final int LAYOUT_2130968603 = 2130968603;
    public static final int LAYOUT_2130968604 = 2130968604;
    public static final int LAYOUT_2130968605 = 2130968605;
    public static final int LAYOUT_2130968606 = 2130968606;
    public static final int LAYOUT_2130968607 = 2130968607;
    public static final int LAYOUT_2130968608 = 2130968608;
    public static final int LAYOUT_2130968609 = 2130968609;
    public static final int LAYOUT_2130968610 = 2130968610;
    public static final int LAYOUT_2130968611 = 2130968611;
    public static final int LAYOUT_2130968612 = 2130968612;
    public static final int LAYOUT_2130968613 = 2130968613;
    public static final int LAYOUT_2130968614 = 2130968614;
    public static final int LAYOUT_2130968615 = 2130968615;
    public static final int LAYOUT_2130968616 = 2130968616;
    /**
     * Lowest value in the class, declared after the higher run; from here a second run of
     * 2130968601 - 2130968576 + 1 = 26 values follows, and 15 + 26 = 41.
     */
    public static final int LAYOUT_2130968576 = 2130968576;
    public static final int LAYOUT_2130968577 = 2130968577;
    public static final int LAYOUT_2130968578 = 2130968578;
    public static final int LAYOUT_2130968579 = 2130968579;
    public static final int LAYOUT_2130968580 = 2130968580;
    public static final int LAYOUT_2130968581 = 2130968581;
    public static final int LAYOUT_2130968582 = 2130968582;
    public static final int LAYOUT_2130968583 = 2130968583;
    public static final int LAYOUT_2130968584 = 2130968584;
    public static final int LAYOUT_2130968585 = 2130968585;
    public static final int LAYOUT_2130968586 = 2130968586;
    public static final int LAYOUT_2130968587 = 2130968587;
    public static final int LAYOUT_2130968588 = 2130968588;
    public static final int LAYOUT_2130968589 = 2130968589;
    public static final int LAYOUT_2130968590 = 2130968590;
    public static final int LAYOUT_2130968591 = 2130968591;
    public static final int LAYOUT_2130968592 = 2130968592;
    public static final int LAYOUT_2130968593 = 2130968593;
    public static final int LAYOUT_2130968594 = 2130968594;
    public static final int LAYOUT_2130968595 = 2130968595;
    public static final int LAYOUT_2130968596 = 2130968596;
    public static final int LAYOUT_2130968597 = 2130968597;
    public static final int LAYOUT_2130968598 = 2130968598;
    public static final int LAYOUT_2130968599 = 2130968599;
    public static final int LAYOUT_2130968600 = 2130968600;
    /**
     * Last declared value, 2130968601, is one below the first declared field, 2130968602, which is
     * where the two runs join.
     */
    public static final int LAYOUT_2130968601 = 2130968601;
}
