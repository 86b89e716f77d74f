/*
 * Receives transfer status callbacks from the file share service through an AIDL stub and keeps
 * the helper's transferList in step with them. Each transfer id maps to a TransferItem whose
 * sessions each hold the file paths still pending. STARTED and PROGRESS add a path, COMPLETED
 * removes one path and prunes empty sessions and items, and FAILED drops a whole session. All of
 * this runs under the transferList lock. Afterwards the helper's updateListener, if one is set, is
 * told the status, with a final status turned into PROGRESS while the transfer id is still listed.
 */
package com.samsung.android.sconnect.common.action;

import com.samsung.android.sconnect.central.action.IFileShareServiceCallback;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

final class FileShareCallback extends IFileShareServiceCallback.Stub
{
  /**
   * Shared owner of transferList, updateListener and the other state this callback reads and
   * edits.
   */
  final FileShareHelper helper;

  FileShareCallback(FileShareHelper paramFileShareHelper)
  {
    this.helper = paramFileShareHelper;
  }
  
  @Override
  public final void onResult(String transferName, String transferId, String sessionId, String filePath, String status)
  {
    QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", transferName + ", " + transferId + ", " + sessionId + ", " + filePath + ", " + status);
    // The map edits and the listener call both run under this lock, so code synchronized on the
    // same map never sees a half-pruned entry.
    synchronized (this.helper.transferList)
    {
      if (("STATUS_STARTED".equals(status)) || ("STATUS_PROGRESS".equals(status)))
      {
        if (!this.helper.transferList.containsKey(transferId))
        {
          QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Add TransferList:" + transferName);
          // The constructor already stores this path, and the addFilePath call below skips
          // duplicates, so a new item still holds the path once.
          this.helper.transferList.put(transferId, new TransferItem(transferName, transferId, sessionId, filePath));
        }
        ((TransferItem)this.helper.transferList.get(transferId)).addFilePath(sessionId, filePath);
      }
      else if ("STATUS_COMPLETED".equals(status))
      {
        if (this.helper.transferList.containsKey(transferId))
        {
          if (((TransferItem)this.helper.transferList.get(transferId)).hasSession(sessionId))
          {
            // Example: session s1 holds [a, b]. COMPLETED for a leaves [b]. COMPLETED for b
            // empties the list, which removes s1, and then removes the whole item if s1 was its
            // last session.
            if (!((ArrayList)((TransferItem)this.helper.transferList.get(transferId)).sessions.get(sessionId)).contains(filePath))
            {
              QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No FilePath:" + transferName + ", " + filePath);
            }
            else
            {
              QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Remove:" + transferName + ", " + sessionId + ", " + filePath);
              ((ArrayList)((TransferItem)this.helper.transferList.get(transferId)).sessions.get(sessionId)).remove(filePath);
              if (((ArrayList)((TransferItem)this.helper.transferList.get(transferId)).sessions.get(sessionId)).isEmpty())
              {
                QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Remove empty sessionID:" + transferName + ", " + sessionId);
                ((TransferItem)this.helper.transferList.get(transferId)).removeSession(sessionId);
                if (((TransferItem)this.helper.transferList.get(transferId)).getSessionCount() == 0)
                {
                  QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", "Remove empty TransferItem:" + transferName);
                  this.helper.transferList.remove(transferId);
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
            QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No SessionID:" + transferName + ", " + sessionId);
          }
        }
        else
        {
          QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No TransferItem:" + transferName);
        }
      }
      else if ("STATUS_FAILED".equals(status))
      {
        if (this.helper.transferList.containsKey(transferId))
        {
          if (((TransferItem)this.helper.transferList.get(transferId)).hasSession(sessionId))
          {
            QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", "remove sessionID:" + sessionId);
            ((TransferItem)this.helper.transferList.get(transferId)).sessions.remove(sessionId);
            if (((TransferItem)this.helper.transferList.get(transferId)).getSessionCount() == 0)
            {
              QuickConnectLogger.logNotice("FileShareHelper", "stateChanged", "Remove empty TransferItem:" + transferName);
              this.helper.transferList.remove(transferId);
              if (this.helper.transferList.size() == 0)
              {
                QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "TransferList is Empty");
              }
            }
          }
          else
          {
            QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No SessionID:" + transferName + ", " + sessionId);
          }
        }
        else
        {
          QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "No TransferItem:" + transferName);
        }
      }
      // Read once and checked before locking, since synchronizing on null throws
      // NullPointerException and the field can be cleared meanwhile.
      TransferStatusListener listener = this.helper.updateListener;
      if (listener != null)
      {
        synchronized (listener)
        {
          // STARTED and PROGRESS, and any unrecognised status, are passed through as received.
          if ((!"STATUS_COMPLETED".equals(status)) && (!"STATUS_FAILED".equals(status)))
          {
            listener.onStatusChanged(transferName, transferId, status);
          }
          else if (this.helper.transferList.containsKey(transferId))
          {
            // Other sessions or files of this transfer are still pending, so a final status is
            // reported as PROGRESS and the listener does not treat the transfer as finished.
            listener.onStatusChanged(transferName, transferId, "STATUS_PROGRESS");
            QuickConnectLogger.logWarn("FileShareHelper", "stateChanged", "NOT FINISHED(" + transferId + "): " + ((TransferItem)this.helper.transferList.get(transferId)).sessions.size());
          }
          else
          {
            // Reached when the item has been removed, or was never listed, so the final status is
            // passed on.
            listener.onStatusChanged(transferName, transferId, status);
          }
        }
      }
    }
  }
}
