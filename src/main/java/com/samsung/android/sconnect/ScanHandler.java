/*
 * Relays scan requests from an Android Handler to the manager's scan thread: each accepted code is
 * copied into a fresh Message and queued on manager.scanThread, and any other code throws.
 */
package com.samsung.android.sconnect;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ScanHandler
    implements Handler.Callback
{
    final SconnectManager manager;

    ScanHandler(SconnectManager sconnectmanager)
    {
        manager = sconnectmanager;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        QuickConnectLogger.logDebug("SconnectManager", "ScanHandler.handleMessage", (new StringBuilder("[Message.what]")).append(message.what).toString());
        switch (message.what)
        {
        default:
            // The exception leaves handleMessage and reaches the thread running the Handler's
            // Looper.
            throw new IllegalArgumentException("Message.what is NOT DEFINED");

        case 13:
        case 14:
        case 20:
        case 21:
        case 31:
        case 32:
        case 33:
        case 41:
        case 100:
            // Forward a copy of the message to the scan thread
            Message forwarded = new Message();
            // The Looper recycles the incoming Message after handleMessage returns, so a new one
            // carries the code across threads; arg1, arg2, obj and data are not copied.
            forwarded.what = message.what;
            manager.scanThread.sendMessage(forwarded);
            // Returning true marks the message as handled.
            return true;
        }
    }
}
