/*
 * Shows a long toast of the string resource messageId, using the owner's context, each time it
 * runs.
 */
package com.samsung.android.sconnect.common.discovery;

import android.widget.Toast;

final class P2pToastRunnable implements Runnable {
    final P2pHelper owner;
    final int messageId;

    P2pToastRunnable(P2pHelper owner, int messageId) {
        this.owner = owner;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.context, messageId, Toast.LENGTH_LONG).show();
    }
}
