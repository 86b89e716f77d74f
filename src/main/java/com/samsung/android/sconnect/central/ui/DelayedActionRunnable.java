/*
 * Runs a delayed device action that the disconnect receiver scheduled.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Handler;

final class DelayedActionRunnable implements Runnable {
    final DisplayDisconnectReceiver receiver;
    private final int action;
    private final Handler handler;

    DelayedActionRunnable(DisplayDisconnectReceiver receiver, int action, Handler handler) {
        this.receiver = receiver;
        this.action = action;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // selectedMyDevice is read when the delay expires, not when it was scheduled; afterwards
        // the handler is dropped from pendingList.
        receiver.display.invokeActionOnDevice(receiver.display.selectedMyDevice, action);
        receiver.display.pendingList.remove(handler);
    }
}
