/*
 * When run, shows the short request-declined toast through the application context of the dialog
 * that the owning EventReceiver holds.
 */
package com.samsung.android.sconnect.central.ui;

import android.widget.Toast;

import com.samsung.android.sconnect.R;

final class DeclineToastTask implements Runnable {
    final EventReceiver owner;

    DeclineToastTask(EventReceiver eventreceivmsg) {
        super();
        owner = eventreceivmsg;
    }

    public final void run() {
        Toast.makeText(owner.dialog.appContext, R.string.request_declined, Toast.LENGTH_SHORT).show();
    }
}
