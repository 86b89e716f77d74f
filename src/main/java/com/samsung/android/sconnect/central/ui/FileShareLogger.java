package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.common.action.TransferStatusListener;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Transfer status listener that only logs. Each change is logged as "transferName(transferId) : status", and no state
 * changes.
 */
final class FileShareLogger implements TransferStatusListener {
    final SconnectDisplay display;

    FileShareLogger(SconnectDisplay sconnectdisplay) {
        super();
        display = sconnectdisplay;
    }

    @Override
    public final void onStatusChanged(String transferName, String transferId, String status) {
        QuickConnectLogger.logDebug("SconnectDisplay", "IFileShareActionListener", (new StringBuilder(String.valueOf(transferName))).append("(").append(transferId).append(") : ").append(status).toString());
    }
}
