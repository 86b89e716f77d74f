/*
 * Hides ball image 2 by setting its alpha to zero, 650 ms after the second animation starts.
 */
package com.samsung.android.sconnect.central.ui;

final class SecondFadeOutAlpha implements Runnable {
    final SecondFadeListener listener;

    SecondFadeOutAlpha(SecondFadeListener l) {
        super();
        listener = l;
    }

    public final void run() {
        listener.owner.ballImage2.setAlpha(0.0f);
    }
}
