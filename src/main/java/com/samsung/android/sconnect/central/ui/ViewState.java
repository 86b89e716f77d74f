/*
 * Layout states of the display. DeviceListRefresher skips rebuilding in NONE and FINISHING, and
 * own-device removal refreshes the detail view only in MYDEVICE.
 */
package com.samsung.android.sconnect.central.ui;

public enum ViewState {
    NONE,
    MAIN,
    WATING,
    INITIATING,
    FINISHING,
    MYDEVICE,
    SETTINGS
}
