/*
 * Receives progress messages from the file-list generation started by SlinkHelper and drives the
 * loading dialog from them. what 2 starts loading and 0 dismisses it. 1 dismisses it and then
 * uploads the generated files through the owner, reading the start time and the files from
 * owner.fileListProvider. Any other code is ignored.
 */
package com.samsung.android.sconnect.common.action;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;


final class SlinkHandler
  extends Handler
{
  final SlinkHelper owner;

  SlinkHandler(SlinkHelper paramSlinkHelper)
  {
    this.owner = paramSlinkHelper;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      QuickConnectLogger.logVerbose("SlinkActionHelper", "mFileManagerHandler.GENERATE_SUCCESS", "");
      SconnectManager.peekInstance().getCentralManager().dismissLoadingDialog();
      // owner.fileListProvider is assigned by startSendIntent before generation begins, so it is
      // set by the time this message arrives.
      this.owner.sendFileList(this.owner.fileListProvider.getStartTime(), this.owner.fileListProvider.getFiles());
      return;
    case 0: 
      QuickConnectLogger.logVerbose("SlinkActionHelper", "mFileManagerHandler.GENERATE_FAIL", "");
      SconnectManager.peekInstance().getCentralManager().dismissLoadingDialog();
      return;
    case 2: 
      QuickConnectLogger.logVerbose("SlinkActionHelper", "mFileManagerHandler.GENERATING", "");
      SconnectManager.peekInstance().getCentralManager().startLoading();
      return;
    }
  }
}
