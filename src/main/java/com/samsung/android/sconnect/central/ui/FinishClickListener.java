/*
 * Dialog button handler that closes the display by calling its finish method and does nothing
 * else.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    FinishClickListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        display.finish();
    }
}
