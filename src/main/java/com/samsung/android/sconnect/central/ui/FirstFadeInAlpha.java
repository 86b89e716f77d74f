/*
 * Makes ball image 2 fully opaque, reaching the dialog helper through the starter's listener.
 */
package com.samsung.android.sconnect.central.ui;

final class FirstFadeInAlpha implements Runnable {
    final FirstFadeStarter starter;

    FirstFadeInAlpha(FirstFadeStarter starter) {
        super();
        this.starter = starter;
    }

    public final void run() {
       starter.listener.owner.ballImage2.setAlpha(1.0f);
    }
}
