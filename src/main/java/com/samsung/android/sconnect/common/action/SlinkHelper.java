/*
 * Sends local content to a remote device and fetches device details through the Samsung Link SDK.
 * sendFileToRemoteDevice chooses a path from the media type of the first item. Text and contact
 * items go to a FileManager, which builds files in the background and reports through
 * SlinkHandler, which in turn calls sendFileList. All other types are resolved from URIs to local
 * paths and uploaded directly by sendUriList. onDeviceAction stores a callback and a device, then
 * starts a SlinkUpdateTask that reads both back; stopCentral cancels that task and clears them.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.action.ActionCallback;
import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.FileManager;
import com.samsung.android.sconnect.common.util.MimeTypeResolver;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.UriUtil;
import com.samsung.android.sdk.samsunglink.NetworkManager;
import com.samsung.android.sdk.samsunglink.SlinkFileTransferUtils;
import com.samsung.android.sdk.samsunglink.SlinkMediaSet;

import java.io.File;
import java.util.ArrayList;

public final class SlinkHelper
  implements ActionCallback
{
  Context context;
  /**
   * Handler() binds to the constructing thread's Looper, so the helper must be built on a thread
   * that has one. SlinkHandler's messages are then handled on that thread.
   */
  private Handler handler = new SlinkHandler(this);
  /**
   * This is replaced on each startSendIntent and read by SlinkHandler when generation succeeds.
   */
  FileManager fileListProvider;
  /**
   * callback and device are written by onDeviceAction, cleared by stopCentral, and read by
   * SlinkUpdateTask on its background thread.
   */
  DeviceInfoCallback callback;
  SconnectDevice device;
  
  public SlinkHelper(Context paramContext)
  {
    this.context = paramContext;
  }
  
  /**
   * Only the latest task is kept, and it is the one stopCentral cancels.
   */
  private SlinkUpdateTask updateTask;
  private static final String TAG = "SlinkActionHelper";
  private static final String myFilesLaunchAction = "samsung.myfiles.intent.action.LAUNCH_MY_FILES_FROM_QC";
  private static final String myFilesDeviceIdExtra = "samsung.myfiles.intent.extra.REMOTE_DEVICE_ID";
  private static final String myFilesCheckPcExtra = "samsung.myfiles.intent.extra.CHECK_SELECTED_PC";
  
  /**
   * Every URI is converted to a file path before any upload starts. The first item that cannot be
   * resolved, either to a Uri or to its path, shows a long toast and aborts. In that case nothing
   * is uploaded, not even the items already converted.
   */
  private void sendUriList(long paramLong, ArrayList<Uri> paramArrayList)
  {
    QuickConnectLogger.logDebug(TAG, "sendUriList", "[isInitialized]" + NetworkManager.getInstance(this.context).isInitialized());
    NetworkManager.getInstance(this.context).requestRefresh();
    
    int j = paramArrayList.size();
    String[] arrayOfString = new String[j];
    int i = 0;
    while (i < j)
    {
      Object localObject = paramArrayList.get(i);
      localObject = UriUtil.getFilePathFromUri(this.context, (Uri)localObject);
      if (localObject == null)
      {
    	  QuickConnectLogger.logWarn(TAG, "sendUriList", "filePathUri is null");
    	  Toast.makeText(this.context, R.string.unable_to_share_content_no_data, 1).show();
    	  return;
      }
      
      String str = ((Uri)localObject).getPath();
      if (str == null)
      {
    	  QuickConnectLogger.logWarn(TAG, "sendUriList", "filePath is null");
    	  Toast.makeText(this.context, R.string.unable_to_share_content_no_data, 1).show();
    	  return;
      }
      
      arrayOfString[i] = str.toString();
      QuickConnectLogger.logDebug(TAG, "sendUriList", "localFilePaths : " + arrayOfString[i]);
      i += 1;
    }
    
    // All paths go into one SlinkMediaSet and a single upload call to device id paramLong, with
    // default TransferOptions.
    SlinkMediaSet slinkmediaset = SlinkMediaSet.fromLocalFilePaths(arrayOfString);
    SlinkFileTransferUtils.TransferOptions transferoptions = new SlinkFileTransferUtils.TransferOptions();
    SlinkFileTransferUtils transferutils = SlinkFileTransferUtils.getInstance(this.context);
    QuickConnectLogger.logNotice(TAG, "sendUriList", "[deviceId]" + paramLong + " [localFilePaths_len]" + arrayOfString.length);
    transferutils.uploadMediaStoreFiles(slinkmediaset, paramLong, transferoptions);
  }
  
  private void startSendIntent(Intent paramIntent, long paramLong)
  {
    // A new FileManager is made for each send; its result arrives later, asynchronously, at
    // SlinkHandler.
    this.fileListProvider = new FileManager(context);
    this.fileListProvider.generateFileList(paramIntent, handler, paramLong);
  }
  
  /**
   * This is called by SlinkHandler after generation succeeds. The Files need no URI resolution, so
   * there is no abort path, and an empty list still makes one upload call with zero paths.
   */
  void sendFileList(long paramLong, ArrayList<File> paramArrayList)
  {
    QuickConnectLogger.logDebug(TAG, "sendFileList", "[isInitialized]" + NetworkManager.getInstance(this.context).isInitialized());
    NetworkManager.getInstance(this.context).requestRefresh();
    
    int j = paramArrayList.size();
    String[] arrayOfString = new String[j];
    int i = 0;
    while (i < j)
    {
      arrayOfString[i] = paramArrayList.get(i).getPath();
      QuickConnectLogger.logDebug(TAG, "sendFileList", "localFilePaths : " + arrayOfString[i]);
      i += 1;
    }
    
    SlinkMediaSet  slinkmediaset = SlinkMediaSet.fromLocalFilePaths(arrayOfString);
    SlinkFileTransferUtils.TransferOptions transferoptions = new SlinkFileTransferUtils.TransferOptions();
    SlinkFileTransferUtils transferutils = SlinkFileTransferUtils.getInstance(this.context);
    QuickConnectLogger.logNotice(TAG, "sendFileList", "[deviceId]" + paramLong + " [localFilePaths_len]" + arrayOfString.length);
    transferutils.uploadMediaStoreFiles(slinkmediaset, paramLong, transferoptions);
  }
  
  private void startBrowseActivity(SconnectDevice paramSconnectDevice)
  {
    long l = paramSconnectDevice.getDeviceId().serialNo;
    boolean bool;
    // Net types 3 and 4 mark the device as a PC for the file browser; every other net type does
    // not.
    if ((paramSconnectDevice.getNetType() != 3) && (paramSconnectDevice.getNetType() != 4)) {
      bool = false;
    } else {
      bool = true;
    }
    Intent localIntent = new Intent("samsung.myfiles.intent.action.LAUNCH_MY_FILES_FROM_QC");
    localIntent.putExtra("samsung.myfiles.intent.extra.REMOTE_DEVICE_ID", l);
    localIntent.putExtra("samsung.myfiles.intent.extra.CHECK_SELECTED_PC", bool);
    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required when starting an activity from a
    // non-activity context.
    localIntent.addFlags(268435456);
    try
    {
      QuickConnectLogger.logNotice(TAG, "startBrowseActivity", "[remoteDeviceId]" + l + " [isPc]" + bool);
      this.context.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      // When no app handles the action, the error is logged and a toast is shown instead of
      // letting the exception escape.
      QuickConnectLogger.logErrorMessage(TAG, "startBrowseActivity", "ActivityNotFoundException");
      Toast.makeText(this.context, "[DEBUG] MyFiles NOT support this intent", 1).show();
    }
  }
  
  /**
   * This method only writes a log line; it starts nothing.
   */
  private static void logCentralStart()
  {
    QuickConnectLogger.logVerbose(TAG, "startCentral", "");
  }
  
  /**
   * Works with no task running; callback and device are cleared either way. cancel(true) allows
   * the background thread to be interrupted.
   */
  public final void stopCentral()
  {
    QuickConnectLogger.logVerbose(TAG, "stopCentral", "");
    if (this.updateTask != null)
    {
      this.updateTask.cancel(true);
      this.updateTask = null;
    }
    this.callback = null;
    this.device = null;
  }
  
  @Override
  public final void onDeviceAction(DeviceInfoCallback paramDeviceInfoCallback, SconnectDevice paramSconnectDevice)
  {
    // The fields are set before the task starts because the task reads them from this object
    // rather than taking arguments.
    this.callback = paramDeviceInfoCallback;
    this.device = paramSconnectDevice;
    this.updateTask = new SlinkUpdateTask(this);
    this.updateTask.execute();
  }
  
  public final void sendFileToRemoteDevice(SconnectDevice paramSconnectDevice, ArrayList paramArrayList)
  {
    long l = paramSconnectDevice.getDeviceId().serialNo;
    // Only the first item's type decides the path, so the list must be non-empty or get(0) throws.
    Uri localUri = (Uri)paramArrayList.get(0);
    String str = localUri.toString();
    
    int i = MimeTypeResolver.getMediaType(str, this.context);
    QuickConnectLogger.logVerbose(TAG, "sendFileToRemoteDevice", "[contentsType]" + i);
    switch (i)
    {
    case 11: 
      if ("text".equals(localUri.getScheme())) {
        str = str.substring(7);
      }
      // falls through: the stripped text is sent like the other text types
    case 6: 
    case 8: 
      QuickConnectLogger.logDebug(TAG, "sendFileToRemoteDevice", "making HTML");
      // The string goes into EXTRA_TEXT of a SEND intent for FileManager to turn into files. This
      // path and the contact path below send only the first list item.
      startSendIntent(new Intent("android.intent.action.SEND").putExtra("android.intent.extra.TEXT", str), l);
      return;
    case 7: 
      QuickConnectLogger.logDebug(TAG, "sendFileToRemoteDevice", "making CONTACT");
      startSendIntent(new Intent("android.intent.action.SEND").putExtra("android.intent.extra.STREAM", localUri), l);
      return;
    default: 
      // Every other type uploads the whole list directly.
      sendUriList(l, paramArrayList);
      return;
    }
  }
}
