package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.common.action.TransferStatusListener;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Transfer status listener that only logs. Each change is logged as "s(s1) : s2", and no state
 * changes.
 */
final class FileShareLogger implements TransferStatusListener {
    final SconnectDisplay display;

    FileShareLogger(SconnectDisplay sconnectdisplay) {
        super();
        display = sconnectdisplay;
    }

    @Override
    public final void onStatusChanged(String s, String s1, String s2) {
        QuickConnectLogger.logDebug("SconnectDisplay", "IFileShareActionListener", (new StringBuilder(String.valueOf(s))).append("(").append(s1).append(") : ").append(s2).toString());
    }
}
