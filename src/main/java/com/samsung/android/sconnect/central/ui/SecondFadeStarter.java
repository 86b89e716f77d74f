/*
 * Starts ballAnim3 on ball image 3 and makes that image opaque 250 ms later, which is 400 ms after
 * the second animation started.
 */
package com.samsung.android.sconnect.central.ui;

final class SecondFadeStarter implements Runnable {
    final SecondFadeListener listener;

    SecondFadeStarter(SecondFadeListener l) {
        super();
        listener = l;
    }

    public final void run() {
        listener.owner.ballImage3.postDelayed(new SecondFadeInAlpha(this), 250L);
        listener.owner.ballImage3.setAnimation(listener.owner.ballAnim3);
        listener.owner.ballAnim3.start();
    }
}
