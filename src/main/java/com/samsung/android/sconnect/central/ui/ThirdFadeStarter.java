/*
 * Starts ballAnim1 on ball image 1 and makes that image opaque 250 ms later, which is 1250 ms
 * after the third animation started.
 */
package com.samsung.android.sconnect.central.ui;

final class ThirdFadeStarter implements Runnable {
    final ThirdFadeListener listener;

    ThirdFadeStarter(ThirdFadeListener l) {
        super();
        listener = l;
    }

    public final void run() {
        listener.owner.ballImage1.postDelayed(new ThirdFadeInAlpha(this), 250L);
        listener.owner.ballImage1.setAnimation(listener.owner.ballAnim1);
        listener.owner.ballAnim1.start();
    }
}
