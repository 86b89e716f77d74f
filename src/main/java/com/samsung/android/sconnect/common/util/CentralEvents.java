/*
 * String constants naming the intent actions for central-side events, each built from the central
 * package prefix plus an EVENT_ name. The home-screen value equals the literal that
 * HomeScreenCheckerTask broadcasts, so receivers can filter on this constant.
 */
package com.samsung.android.sconnect.common.util;

public final class CentralEvents
{
    public static final String ACTION_ASKING_ACKED = "com.samsung.android.sconnect.central.EVENT_ASKING_ACKED";
    public static final String ACTION_ASKING_ERROR = "com.samsung.android.sconnect.central.EVENT_ASKING_ERROR";
    public static final String ACTION_DISCONNECTING_P2P = "com.samsung.android.sconnect.central.EVENT_DISCONNECTING_P2P";
    public static final String ACTION_HOME_SCREEN_RESUMED = "com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED";
    public static final String ACTION_PLUGIN_PRINTER_CONNECTED = "com.samsung.android.sconnect.central.EVENT_PLUGIN_PRINTER_CONNECTED";
    public static final String ACTION_PRINT_FINISHED = "com.samsung.android.sconnect.central.EVENT_PRINT_FINISHED";
}
