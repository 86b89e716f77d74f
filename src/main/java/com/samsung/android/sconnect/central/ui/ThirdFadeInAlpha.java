/*
 * Makes ball image 1 fully opaque, reaching the dialog helper through the starter's listener.
 */
package com.samsung.android.sconnect.central.ui;

final class ThirdFadeInAlpha implements Runnable {
    final ThirdFadeStarter starter;

    ThirdFadeInAlpha(ThirdFadeStarter starter) {
        super();
        this.starter = starter;
    }

    public final void run() {
        starter.listener.owner.ballImage1.setAlpha(1.0f);
    }
}
