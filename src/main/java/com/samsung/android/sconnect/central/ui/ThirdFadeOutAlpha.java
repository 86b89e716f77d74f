/*
 * Hides ball image 3 by setting its alpha to zero, 650 ms after the third animation starts.
 */
package com.samsung.android.sconnect.central.ui;

final class ThirdFadeOutAlpha implements Runnable {
    final ThirdFadeListener listener;

    ThirdFadeOutAlpha(ThirdFadeListener l) {
        super();
        listener = l;
    }

    public final void run() {
        listener.owner.ballImage3.setAlpha(0.0f);
    }
}
