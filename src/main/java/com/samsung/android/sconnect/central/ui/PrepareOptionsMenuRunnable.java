/*
 * Runnable that, when run, asks the display's device list view to show its settings menu.
 */
package com.samsung.android.sconnect.central.ui;

final class PrepareOptionsMenuRunnable implements Runnable {
    final SconnectDisplay display;

    PrepareOptionsMenuRunnable(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void run() {
        this.display.deviceListView.showSettingMenu();
    }
}
