/*
 * Waits one second on the thread that runs it and then posts message 3005 to the display; an
 * interrupt skips the message and prints the stack trace.
 */
package com.samsung.android.sconnect.central.ui;

final class WifiApDelayTask implements Runnable {
    final WifiApStateReceiver receiver;

    WifiApDelayTask(WifiApStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000);
            receiver.display.sendHandlerMessage(3005);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
