/*
 * Dismisses the display's quick connect dialog after the layout click delay.
 */
package com.samsung.android.sconnect.central.ui;

final class DisplayLayoutDismissRunnable implements Runnable {
    final DisplayLayoutClickListener layoutListener;

    DisplayLayoutDismissRunnable(DisplayLayoutClickListener displaylayoutclicklistener) {
        layoutListener = displaylayoutclicklistener;
    }

    @Override
    public final void run() {
        // The dialog is looked up when the runnable fires, so a dialog cleared to null during the
        // 200 ms delay is skipped.
        if (layoutListener.display.quickConnectDialog != null) {
            layoutListener.display.quickConnectDialog.dismiss();
        }
    }
}
