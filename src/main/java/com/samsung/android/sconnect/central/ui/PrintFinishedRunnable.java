/*
 * Runs the print action on the selected device once the disconnect delay has passed.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Handler;

final class PrintFinishedRunnable implements Runnable {
    final DisplayDisconnectReceiver receiver;
    private final Handler handler;

    PrintFinishedRunnable(DisplayDisconnectReceiver receiver, Handler handler) {
        this.receiver = receiver;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Action code 105 is the same value the receiver used to choose this runnable.
        receiver.display.invokeActionOnDevice(receiver.display.selectedMyDevice, 105);
        receiver.display.pendingList.remove(handler);
    }
}
