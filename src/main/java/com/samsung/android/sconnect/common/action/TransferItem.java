/*
 * Tracks one transfer's pending files, grouped by session id. sessions maps each session id to an
 * ArrayList of file paths. The constructor seeds it with one session and path, addFilePath grows
 * it, and FileShareCallback shrinks it by editing the lists and calling removeSession.
 */
package com.samsung.android.sconnect.common.action;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;
import java.util.HashMap;

final class TransferItem
{
  private String transferName = null;
  private String transferId = null;
  /**
   * Package-visible and raw-typed. FileShareCallback reads and edits the lists directly and casts
   * each value to ArrayList.
   */
  HashMap sessions = new HashMap();
  
  public TransferItem(String transferName, String transferId, String sessionId, String filePath)
  {
    this.transferName = transferName;
    this.transferId = transferId;
    this.sessions.put(sessionId, new ArrayList());
    ((ArrayList)this.sessions.get(sessionId)).add(filePath);
  }
  
  public final String getTransferId()
  {
    return this.transferId;
  }
  
  /**
   * Creates the session if it is absent and then appends the path only if it is not already there.
   * Example: addFilePath("s1","a") twice leaves s1 holding [a], so repeated PROGRESS reports keep
   * one entry.
   */
  public final void addFilePath(String sessionId, String filePath)
  {
    if (this.sessions != null)
    {
      if (!this.sessions.containsKey(sessionId))
      {
        QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Add sessionID:" + sessionId);
        this.sessions.put(sessionId, new ArrayList());
      }
      if ((this.sessions.containsKey(sessionId)) && (!((ArrayList)this.sessions.get(sessionId)).contains(filePath)))
      {
        QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Add FilePath:" + filePath);
        ((ArrayList)this.sessions.get(sessionId)).add(filePath);
      }
    }
  }
  
  public final boolean hasSession(String sessionId)
  {
    if (this.sessions != null) {
      return this.sessions.containsKey(sessionId);
    }
    return false;
  }
  
  public final String getTransferName()
  {
    return this.transferName;
  }
  
  /**
   * Returns false when the session id is unknown, so a repeated removal is harmless.
   */
  public final boolean removeSession(String sessionId)
  {
    boolean bool = false;
    if (this.sessions.containsKey(sessionId))
    {
      this.sessions.remove(sessionId);
      bool = true;
    }
    return bool;
  }
  
  /**
   * A count of zero is what FileShareCallback uses to drop this item from transferList.
   */
  public final int getSessionCount()
  {
    if (this.sessions != null) {
      return this.sessions.size();
    }
    return 0;
  }
}
