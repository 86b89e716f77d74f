/*
 * Runs a delayed send action, passing along the display's DRM contents.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Handler;

final class DelayedDisconnectActionRunnable implements Runnable {
    final DisplayDisconnectReceiver receiver;
    private final int action;
    private final Handler handler;

    DelayedDisconnectActionRunnable(DisplayDisconnectReceiver receiver, int action, Handler handler) {
        this.receiver = receiver;
        this.action = action;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The device and DRM contents are read at run time; removing the handler afterwards keeps
        // pendingList limited to posts that have not fired yet.
        receiver.display.invokeAction(receiver.display.selectedMyDevice, action, receiver.display.drmContents);
        receiver.display.pendingList.remove(handler);
    }
}
