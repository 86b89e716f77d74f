/*
 * Hides ball image 1 by setting its alpha to zero, 650 ms after the first animation starts.
 */
package com.samsung.android.sconnect.central.ui;

final class FirstFadeOutAlpha implements Runnable {
    final FirstFadeListener listener;

    FirstFadeOutAlpha(FirstFadeListener l) {
        super();
        listener = l;
    }

    public final void run() {
        listener.owner.ballImage1.setAlpha(0.0f);
    }
}
