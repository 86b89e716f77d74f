/*
 * Makes ball image 3 fully opaque, reaching the dialog helper through the starter's listener.
 */
package com.samsung.android.sconnect.central.ui;

final class SecondFadeInAlpha implements Runnable {
    final SecondFadeStarter starter;

    SecondFadeInAlpha(SecondFadeStarter starter) {
        super();
        this.starter = starter;
    }

    public final void run() {
        starter.listener.owner.ballImage3.setAlpha(1.0f);
    }
}
