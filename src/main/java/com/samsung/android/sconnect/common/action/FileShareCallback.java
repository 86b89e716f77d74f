package com.samsung.android.sconnect.common.action;

import com.samsung.android.sconnect.central.action.IFileShareServiceCallback;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

/**
 * Keeps helper.transferList in step with per-file status reports from the file share service. The
 * layout is transfer ID, then TransferItem, then session ID, then the file paths still pending.
 */
final class FileShareCallback extends IFileShareServiceCallback.Stub
{
  final FileShareHelper helper;

  FileShareCallback(FileShareHelper paramFileShareHelper)
  {
    this.helper = paramFileShareHelper;
  }
  
  @Override
  public final void onResult(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", paramString1 + ", " + paramString2 + ", " + paramString3 + ", " + paramString4 + ", " + paramString5);
    synchronized (this.helper.transferList)
    {
      // Started and progress both register the path. A path already in its session is not added
      // again, so repeated progress reports leave one entry.
      if (("STATUS_STARTED".equals(paramString5)) || ("STATUS_PROGRESS".equals(paramString5)))
      {
        if (!this.helper.transferList.containsKey(paramString2))
        {
          QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Add TransferList:" + paramString1);
          // The constructor already lists this path, so the addFilePath call after it adds
          // nothing.
          this.helper.transferList.put(paramString2, new TransferItem(paramString1, paramString2, paramString3, paramString4));
        }
        ((TransferItem)this.helper.transferList.get(paramString2)).addFilePath(paramString3, paramString4);
      }
      else if ("STATUS_COMPLETED".equals(paramString5))
      {
        // Completion removes one path. The session goes only with its last path, and the transfer
        // only with its last session. An unknown transfer, session or path is only logged.
        if (this.helper.transferList.containsKey(paramString2))
        {
          if (((TransferItem)this.helper.transferList.get(paramString2)).hasSession(paramString3))
          {
            if (!((ArrayList)((TransferItem)this.helper.transferList.get(paramString2)).sessions.get(paramString3)).contains(paramString4))
            {
              QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No FilePath:" + paramString1 + ", " + paramString4);
            }
            else
            {
              QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Remove:" + paramString1 + ", " + paramString3 + ", " + paramString4);
              ((ArrayList)((TransferItem)this.helper.transferList.get(paramString2)).sessions.get(paramString3)).remove(paramString4);
              if (((ArrayList)((TransferItem)this.helper.transferList.get(paramString2)).sessions.get(paramString3)).isEmpty())
              {
                QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Remove empty sessionID:" + paramString1 + ", " + paramString3);
                ((TransferItem)this.helper.transferList.get(paramString2)).removeSession(paramString3);
                if (((TransferItem)this.helper.transferList.get(paramString2)).getSessionCount() == 0)
                {
                  QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", "Remove empty TransferItem:" + paramString1);
                  this.helper.transferList.remove(paramString2);
                  if (this.helper.transferList.size() == 0)
                  {
                    QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "TransferList is Empty");
                  }
                }
              }
            }
          }
          else
          {
            QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No SessionID:" + paramString1 + ", " + paramString3);
          }
        }
        else
        {
          QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No TransferItem:" + paramString1);
        }
      }
      else if ("STATUS_FAILED".equals(paramString5))
      {
        // Failure drops the whole session at once, with all its pending paths.
        if (this.helper.transferList.containsKey(paramString2))
        {
          if (((TransferItem)this.helper.transferList.get(paramString2)).hasSession(paramString3))
          {
            QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", "remove sessionID:" + paramString3);
            ((TransferItem)this.helper.transferList.get(paramString2)).sessions.remove(paramString3);
            if (((TransferItem)this.helper.transferList.get(paramString2)).getSessionCount() == 0)
            {
              QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", "Remove empty TransferItem:" + paramString1);
              this.helper.transferList.remove(paramString2);
              if (this.helper.transferList.size() == 0)
              {
                QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "TransferList is Empty");
              }
            }
          }
          else
          {
            QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No SessionID:" + paramString1 + ", " + paramString3);
          }
        }
        else
        {
          QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No TransferItem:" + paramString1);
        }
      }
      // Read once and checked before locking, since synchronizing on null throws
      // NullPointerException and the field can be cleared meanwhile.
      TransferStatusListener listener = this.helper.updateListener;
      if (listener != null)
      {
        synchronized (listener)
        {
          // Completed or failed is forwarded as is only once the transfer has left the list;
          // otherwise the listener gets STATUS_PROGRESS. Example: one session with two files. The
          // first completes and the listener sees PROGRESS. The second completes, the entry is
          // removed, and the listener sees COMPLETED.
          if ((!"STATUS_COMPLETED".equals(paramString5)) && (!"STATUS_FAILED".equals(paramString5)))
          {
            listener.onStatusChanged(paramString1, paramString2, paramString5);
          }
          else if (this.helper.transferList.containsKey(paramString2))
          {
            listener.onStatusChanged(paramString1, paramString2, "STATUS_PROGRESS");
            QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "NOT FINISHED(" + paramString2 + "): " + ((TransferItem)this.helper.transferList.get(paramString2)).sessions.size());
          }
          else
          {
            listener.onStatusChanged(paramString1, paramString2, paramString5);
          }
        }
      }
    }
  }
}
