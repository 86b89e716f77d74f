/*
 * Holds the intent action string for the peripheral cancelled-from-asking event.
 */
package com.samsung.android.sconnect.common.util;

public final class PeripheralEvents
{
    public static final String ACTION_CANCELLED_FROM_ASKING = "com.samsung.android.sconnect.periph.EVENT_CANCELLED_FROM_ASKING";
}
