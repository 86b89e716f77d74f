package com.samsung.android.sconnect.common.action;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One transfer, mapping each session ID to its file paths not yet completed. The constructor
 * starts it with one session holding one path.
 */
final class TransferItem
{
  private String transferName = null;
  private String transferId = null;
  HashMap sessions = new HashMap();
  
  public TransferItem(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.transferName = paramString1;
    this.transferId = paramString2;
    this.sessions.put(paramString3, new ArrayList());
    ((ArrayList)this.sessions.get(paramString3)).add(paramString4);
  }
  
  public final String getTransferId()
  {
    return this.transferId;
  }
  
  /**
   * Creates the session the first time it is seen. A path already present is skipped, so each path
   * appears once per session.
   */
  public final void addFilePath(String paramString1, String paramString2)
  {
    if (this.sessions != null)
    {
      if (!this.sessions.containsKey(paramString1))
      {
        QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Add sessionID:" + paramString1);
        this.sessions.put(paramString1, new ArrayList());
      }
      if ((this.sessions.containsKey(paramString1)) && (!((ArrayList)this.sessions.get(paramString1)).contains(paramString2)))
      {
        QuickConnectLogger.logDebug("FileShareHelper", "stateChanged", "Add FilePath:" + paramString2);
        ((ArrayList)this.sessions.get(paramString1)).add(paramString2);
      }
    }
  }
  
  public final boolean hasSession(String paramString)
  {
    if (this.sessions != null) {
      return this.sessions.containsKey(paramString);
    }
    return false;
  }
  
  public final String getTransferName()
  {
    return this.transferName;
  }
  
  /**
   * Returns false when the session was absent. Removing the last session brings getSessionCount()
   * to 0, which callers use to drop the whole item.
   */
  public final boolean removeSession(String paramString)
  {
    boolean bool = false;
    if (this.sessions.containsKey(paramString))
    {
      this.sessions.remove(paramString);
      bool = true;
    }
    return bool;
  }
  
  public final int getSessionCount()
  {
    if (this.sessions != null) {
      return this.sessions.size();
    }
    return 0;
  }
}
