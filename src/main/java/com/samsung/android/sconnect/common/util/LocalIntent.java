/*
 * Holds six fixed action-name strings; the constants named ACTION_C_ carry the central segment in
 * their value, and those named ACTION_P_ carry the periph segment.
 */
package com.samsung.android.sconnect.common.util;

public class LocalIntent {

    public static final String ACTION_C_REQUEST_RESULT      = "com.samsung.android.sconnect.central.REQUEST_RESULT";
    public static final String ACTION_C_PRINTER_CONNECTED   = "com.samsung.android.sconnect.central.PRINTER_CONNECTED";
    public static final String ACTION_C_WAITING_CANCEL      = "com.samsung.android.sconnect.central.WAITING_CANCEL";
    public static final String ACTION_C_DISCONNECT_P2P      = "com.samsung.android.sconnect.central.DISCONNECT_P2P";

    public static final String ACTION_P_ACCEPT_RESULT       = "com.samsung.android.sconnect.periph.ACCEPT_RESULT";
    public static final String ACTION_P_REQUEST_CANCEL      = "com.samsung.android.sconnect.periph.REQUEST_CANCEL";

}
