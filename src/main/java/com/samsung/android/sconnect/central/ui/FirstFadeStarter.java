/*
 * Starts ballAnim2 on ball image 2 and makes that image opaque 250 ms later, which is 400 ms after
 * the first animation started.
 */
package com.samsung.android.sconnect.central.ui;

final class FirstFadeStarter implements Runnable {
    final FirstFadeListener listener;

    FirstFadeStarter(FirstFadeListener l) {
        super();
        listener = l;
    }

    public final void run() {
        listener.owner.ballImage2.postDelayed(new FirstFadeInAlpha(this), 250L);
        listener.owner.ballImage2.setAnimation(listener.owner.ballAnim2);
        listener.owner.ballAnim2.start();
    }
}
