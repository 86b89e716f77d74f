/*
 * Holds 227 int constants that together cover every value from 2130837504 to 2130837730 exactly
 * once, with no duplicates and no gaps. Each field's name ends with the digits of its own value,
 * so a name and its value must be edited together. The fields are declared in four runs:
 * 2130837530 to 2130837555, then 2130837504 alone, then 2130837556 to 2130837730, then 2130837505
 * to 2130837529. The class has no methods and no mutable state, so readers only ever see these
 * fixed values.
 */
package com.samsung.android.sconnect;

/**
 * Declared final, so no subclass can add or hide fields; with no constructor written, the compiler
 * supplies a public no-argument one, but an instance carries no state of its own. Each field is a
 * static final int set from a literal and so is a compile-time constant: javac copies the number
 * into any class that reads it, and after a value changes every reader must be recompiled to see
 * it.
 */
public final class DrawableRes {
    /**
     * First declared field, opening a run of 2130837555 - 2130837530 + 1 = 26 consecutive values.
     * It is not the smallest value, so code that needs the minimum cannot take the first declared
     * field.
     */
    public static final int DRAWABLE_2130837530 = 2130837530;
    public static final int DRAWABLE_2130837531 = 2130837531;
    public static final int DRAWABLE_2130837532 = 2130837532;
    public static final int DRAWABLE_2130837533 = 2130837533;
    public static final int DRAWABLE_2130837534 = 2130837534;
    public static final int DRAWABLE_2130837535 = 2130837535;
    public static final int DRAWABLE_2130837536 = 2130837536;
    public static final int DRAWABLE_2130837537 = 2130837537;
    public static final int DRAWABLE_2130837538 = 2130837538;
    public static final int DRAWABLE_2130837539 = 2130837539;
    public static final int DRAWABLE_2130837540 = 2130837540;
    public static final int DRAWABLE_2130837541 = 2130837541;
    public static final int DRAWABLE_2130837542 = 2130837542;
    public static final int DRAWABLE_2130837543 = 2130837543;
    public static final int DRAWABLE_2130837544 = 2130837544;
    public static final int DRAWABLE_2130837545 = 2130837545;
    public static final int DRAWABLE_2130837546 = 2130837546;
    public static final int DRAWABLE_2130837547 = 2130837547;
    public static final int DRAWABLE_2130837548 = 2130837548;
    public static final int DRAWABLE_2130837549 = 2130837549;
    public static final int DRAWABLE_2130837550 = 2130837550;
    public static final int DRAWABLE_2130837551 = 2130837551;
    public static final int DRAWABLE_2130837552 = 2130837552;
    public static final int DRAWABLE_2130837553 = 2130837553;
    public static final int DRAWABLE_2130837554 = 2130837554;
    /**
     * Ends the first run; the next value up, 2130837556, is declared two lines further down, after
     * the lone field below.
     */
    public static final int DRAWABLE_2130837555 = 2130837555;
    /**
     * Smallest value in the class, placed between two runs rather than at the top, so any
     * comparison or sort over these constants has to work on the values themselves, since
     * declaration order does not give numeric order.
     */
    public static final int DRAWABLE_2130837504 = 2130837504;
    /**
     * Continues where the first run stopped and climbs by one per line to 2130837730, a run of
     * 2130837730 - 2130837556 + 1 = 175 values.
     */
    public static final int DRAWABLE_2130837556 = 2130837556;
    public static final int DRAWABLE_2130837557 = 2130837557;
    public static final int DRAWABLE_2130837558 = 2130837558;
    public static final int DRAWABLE_2130837559 = 2130837559;
    public static final int DRAWABLE_2130837560 = 2130837560;
    public static final int DRAWABLE_2130837561 = 2130837561;
    public static final int DRAWABLE_2130837562 = 2130837562;
    public static final int DRAWABLE_2130837563 = 2130837563;
    public static final int DRAWABLE_2130837564 = 2130837564;
    public static final int DRAWABLE_2130837565 = 2130837565;
    public static final int DRAWABLE_2130837566 = 2130837566;
    public static final int DRAWABLE_2130837567 = 2130837567;
    public static final int DRAWABLE_2130837568 = 2130837568;
    public static final int DRAWABLE_2130837569 = 2130837569;
    public static final int DRAWABLE_2130837570 = 2130837570;
    public static final int DRAWABLE_2130837571 = 2130837571;
    public static final int DRAWABLE_2130837572 = 2130837572;
    public static final int DRAWABLE_2130837573 = 2130837573;
    public static final int DRAWABLE_2130837574 = 2130837574;
    public static final int DRAWABLE_2130837575 = 2130837575;
    public static final int DRAWABLE_2130837576 = 2130837576;
    public static final int DRAWABLE_2130837577 = 2130837577;
    /**
     * Because all 227 values differ, any number of these fields can serve as case labels in one
     * switch; giving two fields the same value would make such a switch fail to compile with a
     * duplicate label.
     */
    public static final int DRAWABLE_2130837578 = 2130837578;
    public static final int DRAWABLE_2130837579 = 2130837579;
    public static final int DRAWABLE_2130837580 = 2130837580;
    public static final int DRAWABLE_2130837581 = 2130837581;
    public static final int DRAWABLE_2130837582 = 2130837582;
    public static final int DRAWABLE_2130837583 = 2130837583;
    public static final int DRAWABLE_2130837584 = 2130837584;
    public static final int DRAWABLE_2130837585 = 2130837585;
    public static final int DRAWABLE_2130837586 = 2130837586;
    public static final int DRAWABLE_2130837587 = 2130837587;
    public static final int DRAWABLE_2130837588 = 2130837588;
    public static final int DRAWABLE_2130837589 = 2130837589;
    public static final int DRAWABLE_2130837590 = 2130837590;
    public static final int DRAWABLE_2130837591 = 2130837591;
    public static final int DRAWABLE_2130837592 = 2130837592;
    public static final int DRAWABLE_2130837593 = 2130837593;
    public static final int DRAWABLE_2130837594 = 2130837594;
    public static final int DRAWABLE_2130837595 = 2130837595;
    public static final int DRAWABLE_2130837596 = 2130837596;
    public static final int DRAWABLE_2130837597 = 2130837597;
    public static final int DRAWABLE_2130837598 = 2130837598;
    public static final int DRAWABLE_2130837599 = 2130837599;
    public static final int DRAWABLE_2130837600 = 2130837600;
    public static final int DRAWABLE_2130837601 = 2130837601;
    public static final int DRAWABLE_2130837602 = 2130837602;
    /**
     * Its offset from the lowest value is 2130837603 - 2130837504 = 99; with no gaps in the range,
     * a 227-slot table indexed by value minus 2130837504 would hold this field at slot 99 and the
     * highest at slot 226.
     */
    public static final int DRAWABLE_2130837603 = 2130837603;
    public static final int DRAWABLE_2130837604 = 2130837604;
    public static final int DRAWABLE_2130837605 = 2130837605;
    public static final int DRAWABLE_2130837606 = 2130837606;
    public static final int DRAWABLE_2130837607 = 2130837607;
    public static final int DRAWABLE_2130837608 = 2130837608;
    public static final int DRAWABLE_2130837609 = 2130837609;
    public static final int DRAWABLE_2130837610 = 2130837610;
    public static final int DRAWABLE_2130837611 = 2130837611;
    public static final int DRAWABLE_2130837612 = 2130837612;
    public static final int DRAWABLE_2130837613 = 2130837613;
    public static final int DRAWABLE_2130837614 = 2130837614;
    public static final int DRAWABLE_2130837615 = 2130837615;
    public static final int DRAWABLE_2130837616 = 2130837616;
    /**
     * Middle of the full range: 2130837617 - 2130837504 = 113 values lie below it and 2130837730 -
     * 2130837617 = 113 lie above it.
     */
    public static final int DRAWABLE_2130837617 = 2130837617;
    public static final int DRAWABLE_2130837618 = 2130837618;
    public static final int DRAWABLE_2130837619 = 2130837619;
    public static final int DRAWABLE_2130837620 = 2130837620;
    public static final int DRAWABLE_2130837621 = 2130837621;
    public static final int DRAWABLE_2130837622 = 2130837622;
    public static final int DRAWABLE_2130837623 = 2130837623;
    public static final int DRAWABLE_2130837624 = 2130837624;
    public static final int DRAWABLE_2130837625 = 2130837625;
    public static final int DRAWABLE_2130837626 = 2130837626;
    public static final int DRAWABLE_2130837627 = 2130837627;
    public static final int DRAWABLE_2130837628 = 2130837628;
    public static final int DRAWABLE_2130837629 = 2130837629;
    public static final int DRAWABLE_2130837630 = 2130837630;
    public static final int DRAWABLE_2130837631 = 2130837631;
    public static final int DRAWABLE_2130837632 = 2130837632;
    public static final int DRAWABLE_2130837633 = 2130837633;
    public static final int DRAWABLE_2130837634 = 2130837634;
    public static final int DRAWABLE_2130837635 = 2130837635;
    public static final int DRAWABLE_2130837636 = 2130837636;
    public static final int DRAWABLE_2130837637 = 2130837637;
    public static final int DRAWABLE_2130837638 = 2130837638;
    public static final int DRAWABLE_2130837639 = 2130837639;
    public static final int DRAWABLE_2130837640 = 2130837640;
    public static final int DRAWABLE_2130837641 = 2130837641;
    public static final int DRAWABLE_2130837642 = 2130837642;
    public static final int DRAWABLE_2130837643 = 2130837643;
    public static final int DRAWABLE_2130837644 = 2130837644;
    public static final int DRAWABLE_2130837645 = 2130837645;
    public static final int DRAWABLE_2130837646 = 2130837646;
    public static final int DRAWABLE_2130837647 = 2130837647;
    public static final int DRAWABLE_2130837648 = 2130837648;
    public static final int DRAWABLE_2130837649 = 2130837649;
    public static final int DRAWABLE_2130837650 = 2130837650;
    public static final int DRAWABLE_2130837651 = 2130837651;
    public static final int DRAWABLE_2130837652 = 2130837652;
    /**
     * Every name is the prefix DRAWABLE_ followed by the decimal value, so for example
     * DRAWABLE_2130837653 holds 2130837653, and a field name can be rebuilt from a value by
     * joining that prefix and the digits.
     */
    public static final int DRAWABLE_2130837653 = 2130837653;
    public static final int DRAWABLE_2130837654 = 2130837654;
    public static final int DRAWABLE_2130837655 = 2130837655;
    public static final int DRAWABLE_2130837656 = 2130837656;
    public static final int DRAWABLE_2130837657 = 2130837657;
    public static final int DRAWABLE_2130837658 = 2130837658;
    public static final int DRAWABLE_2130837659 = 2130837659;
    public static final int DRAWABLE_2130837660 = 2130837660;
    public static final int DRAWABLE_2130837661 = 2130837661;
    public static final int DRAWABLE_2130837662 = 2130837662;
    public static final int DRAWABLE_2130837663 = 2130837663;
    public static final int DRAWABLE_2130837664 = 2130837664;
    public static final int DRAWABLE_2130837665 = 2130837665;
    public static final int DRAWABLE_2130837666 = 2130837666;
    public static final int DRAWABLE_2130837667 = 2130837667;
    public static final int DRAWABLE_2130837668 = 2130837668;
    public static final int DRAWABLE_2130837669 = 2130837669;
    public static final int DRAWABLE_2130837670 = 2130837670;
    public static final int DRAWABLE_2130837671 = 2130837671;
    public static final int DRAWABLE_2130837672 = 2130837672;
    public static final int DRAWABLE_2130837673 = 2130837673;
    public static final int DRAWABLE_2130837674 = 2130837674;
    public static final int DRAWABLE_2130837675 = 2130837675;
    public static final int DRAWABLE_2130837676 = 2130837676;
    public static final int DRAWABLE_2130837677 = 2130837677;
    public static final int DRAWABLE_2130837678 = 2130837678;
    public static final int DRAWABLE_2130837679 = 2130837679;
    public static final int DRAWABLE_2130837680 = 2130837680;
    public static final int DRAWABLE_2130837681 = 2130837681;
    public static final int DRAWABLE_2130837682 = 2130837682;
    public static final int DRAWABLE_2130837683 = 2130837683;
    public static final int DRAWABLE_2130837684 = 2130837684;
    public static final int DRAWABLE_2130837685 = 2130837685;
    public static final int DRAWABLE_2130837686 = 2130837686;
    public static final int DRAWABLE_2130837687 = 2130837687;
    public static final int DRAWABLE_2130837688 = 2130837688;
    public static final int DRAWABLE_2130837689 = 2130837689;
    public static final int DRAWABLE_2130837690 = 2130837690;
    public static final int DRAWABLE_2130837691 = 2130837691;
    public static final int DRAWABLE_2130837692 = 2130837692;
    public static final int DRAWABLE_2130837693 = 2130837693;
    public static final int DRAWABLE_2130837694 = 2130837694;
    public static final int DRAWABLE_2130837695 = 2130837695;
    public static final int DRAWABLE_2130837696 = 2130837696;
    public static final int DRAWABLE_2130837697 = 2130837697;
    public static final int DRAWABLE_2130837698 = 2130837698;
    public static final int DRAWABLE_2130837699 = 2130837699;
    public static final int DRAWABLE_2130837700 = 2130837700;
    public static final int DRAWABLE_2130837701 = 2130837701;
    public static final int DRAWABLE_2130837702 = 2130837702;
    /**
     * Widening to long or double keeps these values exact, but float has a 24-bit significand and
     * values of this size fall on multiples of 128: (float) 2130837703 becomes 2130837760, as does
     * (float) 2130837730, so two distinct constants compare equal once cast to float.
     */
    public static final int DRAWABLE_2130837703 = 2130837703;
    public static final int DRAWABLE_2130837704 = 2130837704;
    public static final int DRAWABLE_2130837705 = 2130837705;
    public static final int DRAWABLE_2130837706 = 2130837706;
    public static final int DRAWABLE_2130837707 = 2130837707;
    public static final int DRAWABLE_2130837708 = 2130837708;
    public static final int DRAWABLE_2130837709 = 2130837709;
    public static final int DRAWABLE_2130837710 = 2130837710;
    public static final int DRAWABLE_2130837711 = 2130837711;
    public static final int DRAWABLE_2130837712 = 2130837712;
    public static final int DRAWABLE_2130837713 = 2130837713;
    public static final int DRAWABLE_2130837714 = 2130837714;
    public static final int DRAWABLE_2130837715 = 2130837715;
    public static final int DRAWABLE_2130837716 = 2130837716;
    public static final int DRAWABLE_2130837717 = 2130837717;
    public static final int DRAWABLE_2130837718 = 2130837718;
    public static final int DRAWABLE_2130837719 = 2130837719;
    public static final int DRAWABLE_2130837720 = 2130837720;
    public static final int DRAWABLE_2130837721 = 2130837721;
    public static final int DRAWABLE_2130837722 = 2130837722;
    public static final int DRAWABLE_2130837723 = 2130837723;
    public static final int DRAWABLE_2130837724 = 2130837724;
    public static final int DRAWABLE_2130837725 = 2130837725;
    public static final int DRAWABLE_2130837726 = 2130837726;
    public static final int DRAWABLE_2130837727 = 2130837727;
    public static final int DRAWABLE_2130837728 = 2130837728;
    public static final int DRAWABLE_2130837729 = 2130837729;
    /**
     * Largest value here. It still sits below the style constant 2130903040 and below every
     * layout, color, dimension and string value, so no value is shared across these classes;
     * headroom to Integer.MAX_VALUE is 2147483647 - 2130837730 = 16645917.
     */
    public static final int DRAWABLE_2130837730 = 2130837730;
    /**
     * Last run, 25 values up to 2130837529, filling the gap between the lone 2130837504 and the
     * first declared run at 2130837530; the four runs sum to 26 + 1 + 175 + 25 = 227.
     */
    public static final int DRAWABLE_2130837505 = 2130837505;
    /**
     * Differences between two of these values stay small and exact, but adding two overflows int:
     * 2130837504 + 2130837505 = 4261675009, which wraps to 4261675009 - 4294967296 = -33292287.
     */
    public static final int DRAWABLE_2130837506 = 2130837506;
    public static final int DRAWABLE_2130837507 = 2130837507;
    public static final int DRAWABLE_2130837508 = 2130837508;
    public static final int DRAWABLE_2130837509 = 2130837509;
    public static final int DRAWABLE_2130837510 = 2130837510;
    public static final int DRAWABLE_2130837511 = 2130837511;
    public static final int DRAWABLE_2130837512 = 2130837512;
    public static final int DRAWABLE_2130837513 = 2130837513;
    public static final int DRAWABLE_2130837514 = 2130837514;
    public static final int DRAWABLE_2130837515 = 2130837515;
    public static final int DRAWABLE_2130837516 = 2130837516;
    public static final int DRAWABLE_2130837517 = 2130837517;
    public static final int DRAWABLE_2130837518 = 2130837518;
    public static final int DRAWABLE_2130837519 = 2130837519;
    public static final int DRAWABLE_2130837520 = 2130837520;
    public static final int DRAWABLE_2130837521 = 2130837521;
    public static final int DRAWABLE_2130837522 = 2130837522;
    public static final int DRAWABLE_2130837523 = 2130837523;
    public static final int DRAWABLE_2130837524 = 2130837524;
    public static final int DRAWABLE_2130837525 = 2130837525;
    public static final int DRAWABLE_2130837526 = 2130837526;
    public static final int DRAWABLE_2130837527 = 2130837527;
    public static final int DRAWABLE_2130837528 = 2130837528;
    /**
     * Last declared field; its successor, 2130837530, is the first declared field, which closes
     * the range with no missing value.
     */
    public static final int DRAWABLE_2130837529 = 2130837529;
}
