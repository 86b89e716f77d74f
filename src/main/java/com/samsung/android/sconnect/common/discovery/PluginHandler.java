/*
 * Runs the print plugin search on the handler's thread. A start message begins a fresh search. A
 * stop message cancels any queued start and tears down the discovery session. A timeout message
 * starts the search again only when the last attempt found no printers.
 */
package com.samsung.android.sconnect.common.discovery;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class PluginHandler extends Handler {
    final PrintPluginHelper mHelper;

    PluginHandler(PrintPluginHelper helper) {
        this.mHelper = helper;
    }

    @Override
    public final void handleMessage(Message msg) {
        QuickConnectLogger.logVerbose("PrintPluginHelper", "handleMessage", "" + msg.what);
        
        switch (msg.what) {
            // start search
            case 3000:
                mHelper.searchPrinters();
                break;
            // stop search
            case 3001:
                // Drops a delayed start still in the queue, such as the one startP2pDiscovery
                // posts, so the session is not recreated right after being stopped.
                removeMessages(3000);
                mHelper.stopSearch();
                break;
            // search timeout: retry when nothing was found
            case 3002:
                // A null list causes no retry; only an existing but empty list does.
                if (mHelper.mPrinterList != null && mHelper.mPrinterList.isEmpty()) {
                    mHelper.searchPrinters();
                }
        }

        super.handleMessage(msg);
    }
}
