/*
 * Handles the helper's delayed work on a Handler. Message 1000 refreshes the current transfer
 * status. Message 1001 carries a service Intent in obj, and only when the helper reports P2P as
 * ready does it start that service and bind it with helper.connection, so that FileShareConnection
 * receives the binder. If P2P is not ready, the send is logged as failed and dropped.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class FileShareHandler extends Handler
{
  final FileShareHelper helper;

  FileShareHandler(FileShareHelper paramFileShareHelper)
  {
    this.helper = paramFileShareHelper;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    QuickConnectLogger.logNotice("FileShareHelper", "handleMessage", "" + paramMessage.what);
    switch(paramMessage.what) 
    {
    default: break;
    case 1000:
        this.helper.updateCurrentTransferStatus();
        break;
    case 1001:
        if(!this.helper.isP2pReady())
        {
            QuickConnectLogger.logWarn("FileShareHelper", "HANDLE_DELAY_SEND_FILE", "p2p is not connected. FAILED!!");
        }
        else
        {
            Intent serviceIntent = (Intent)paramMessage.obj;
            if (serviceIntent != null) 
            {
                // startService returns null when no service matches the intent, so binding is
                // tried only after a successful start.
                if(this.helper.context.startService(serviceIntent) != null) 
                {
                    QuickConnectLogger.logNotice("FileShareHelper", "HANDLE_DELAY_SEND_FILE", "bindService");
                    this.helper.context.bindService(serviceIntent, this.helper.connection, 1);/*BIND_AUTO_CREATE*/
                }
                else
                {
                    QuickConnectLogger.logWarn("FileShareHelper", "HANDLE_DELAY_SEND_FILE", "startService Failed!!");
                    
                    //retry with the alternative action
                    if(serviceIntent != null && serviceIntent.getAction().contains("com.samsung.android.quickconnect.FILE_SEND"))
                    { 
                        // Example: the action "com.samsung.android.quickconnect.FILE_SEND" becomes
                        // "android.intent.action.SCONNECT", and the same intent is started once
                        // more. If that retry also returns null, nothing further is done.
                        String str = serviceIntent.getAction().replace("com.samsung.android.quickconnect.FILE_SEND", "android.intent.action.SCONNECT");
                        serviceIntent.setAction(str);
                        if (this.helper.context.startService(serviceIntent) != null)
                        {
                            QuickConnectLogger.logNotice("FileShareHelper", "HANDLE_DELAY_SEND_FILE", "bindService " + str);
                            this.helper.context.bindService(serviceIntent, this.helper.connection, 1/*Context.BIND_AUTO_CREATE*/);
                        }
                    }
                }
            }
            else
            {
                // Reached when message 1001 arrived without an intent in obj.
                QuickConnectLogger.logWarn("FileShareHelper", "HANDLE_DELAY_SEND_FILE", "startService Failed!!");
            }
        }
        break;
    }
  }
}
