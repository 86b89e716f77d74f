/*
 * Starts printing through a plugin printer. startPrint looks up the device's PrinterInfo through
 * SconnectManager's BLE manager. startPluginPrint then stores the URIs and the media type of the
 * first one, registers savedPrinterReceiver for the print spooler's saved-printer broadcast, and
 * broadcasts ACTION_PRINTER_SELECTED with that PrinterInfo. onPluginPrinterConnected enters the
 * same flow from intent extras. Other methods turn the stored URIs into file paths and hand images
 * or PDFs to Android's PrintManager, which needs the context set through setPrinterContext.
 */
package com.samsung.android.sconnect.common.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.print.PrintManager;
import android.print.PrinterInfo;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.discovery.PrintPluginHelper;
import com.samsung.android.sconnect.common.util.MimeTypeResolver;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;

public final class PrinterActionHelper
{
  private static final String ACTION_PRINTER_SAVED = "com.android.printspooler.ACTION_SELECTED_PRINTER_SAVED";
  private static final String ACTION_PRINTER_SELECTED = "com.sec.android.app.mobileprint.ACTION_PRINTER_SELECTED";
  private static final String EXTRA_SELECTED_PRINTER = "selected_printer";
  private static final String PREFIX_CONTENT = "content://";
  private static final String PREFIX_FILE = "file://";
  private static final String TAG = "PrinterActionHelper";
  /**
   * PrintManager is fetched from this context. While it is null, printImage and printPdf only log.
   */
  Context activityContext = null;
  Context context = null;
  
  /**
   * Stops startPluginPrint from registering the receiver twice. unregisterPrinterReceiver resets
   * it.
   */
  boolean receiverRegistered = false;
  /**
   * Built with this helper, so it can reach the package-visible fields below.
   */
  BroadcastReceiver savedPrinterReceiver = new PrinterSelectReceiver(this);
  /**
   * Media type of the first URI, set by startPluginPrint. A value of 1 selects image handling in
   * getFilePathsFromUris.
   */
  int printType;
  ArrayList uris = null;
  
  public PrinterActionHelper(Context paramContext)
  {
    this.context = paramContext;
  }
  
  private static String getRealFileNameFromUri(Context paramContext, Uri paramUri)
  {
    if (paramUri == null)
    {
    	QuickConnectLogger.logWarn("PrinterActionHelper", "getRealFileNameFromURI", "contentUri is null");
    	return null;
    }
    String fileName = paramUri.toString();
    if (!fileName.contains("content://")) {
        return fileName;
    }
    Cursor localCursor = null;
    try
    {
        localCursor = paramContext.getContentResolver().query(paramUri, new String[] { "_data" }, null, null, null);
        if (localCursor != null)
        {
          int i = localCursor.getColumnIndexOrThrow("_data");
          localCursor.moveToFirst();
          fileName = localCursor.getString(i);
        }
    }
    catch (Exception localException)
    {
        QuickConnectLogger.logWarningWithThrowable("PrinterActionHelper", "getRealFileNameFromURI", "Exception", localException);
        localException.printStackTrace();
        fileName = null;
    }
    finally
    {
        if (localCursor != null) {
          localCursor.close();
        }
    }
    return fileName;
  }
  
  ArrayList getFilePathsFromUris(ArrayList<Uri> paramArrayList)
  {
    ArrayList localArrayList = new ArrayList();
    for (Uri localUri : paramArrayList)
    {
      String filePath;
      // The PDF check runs over the whole list on every pass, so one result decides how each
      // element is converted.
      if (SconnectUtils.isPdfContents(paramArrayList))
      {
        String uriString = localUri.toString();
        filePath = null;
        if (uriString.contains("file://")) {
          filePath = localUri.toString().replace("file://", "");
        }
      }
      else if (printType == 1)
      {
        String uriString = localUri.toString();
        filePath = null;
        if (uriString.startsWith("file://")) {
          filePath = localUri.toString().replace("file://", "");
        } else if (localUri.toString().startsWith("content://")) {
          // Content URIs are resolved to a file path through the content resolver. That path is
          // null when the lookup fails.
          filePath = getRealFileNameFromUri(this.context, localUri);
        } else {
        	QuickConnectLogger.logWarn("PrinterActionHelper", "getFilePathFromUri", "WRONG IMAGE URI:" + localUri.toString());
          filePath = null;
        }
      }
      else
      {
          QuickConnectLogger.logWarn("PrinterActionHelper", "getFilePathFromUri", "NONE Support mimetype");
        filePath = null;
      }
      if (filePath != null) {
        localArrayList.add(filePath);
        continue;
      }
      QuickConnectLogger.logWarn("PrinterActionHelper", "getFilePathFromUri", "path is null");
    }
    return localArrayList;
  }
  
  /**
   * Registers the same receiver and filter as startPluginPrint and sets the same flag, so
   * unregisterPrinterReceiver stays in step.
   */
  private void registerPrinterReceiver()
  {
    this.context.registerReceiver(this.savedPrinterReceiver, new IntentFilter("com.android.printspooler.ACTION_SELECTED_PRINTER_SAVED"));
    this.receiverRegistered = true;
  }
  
  /**
   * Returns false when any argument is null, the device has no IP info, or the list is empty. A
   * true result only means the selection broadcast was sent. The receiver is registered before
   * broadcasting, so a saved-printer broadcast that follows the selection is not missed.
   */
  private boolean startPluginPrint(SconnectDevice paramSconnectDevice, ArrayList paramArrayList, PrinterInfo paramPrinterInfo)
  {
    QuickConnectLogger.logVerbose("PrinterActionHelper", "startPluginPrint", "");
    if ((paramSconnectDevice != null) && (paramArrayList != null) && (paramPrinterInfo != null) && (paramSconnectDevice.toIpInfo() != null))
    {
      QuickConnectLogger.logNotice("PrinterActionHelper", "startPluginPrint", paramSconnectDevice.getName());
      if (!paramArrayList.isEmpty())
      {
        // Only the first URI sets the type, so a mixed list is handled as that type.
        this.printType = MimeTypeResolver.getMediaType(((Uri)paramArrayList.get(0)).toString(), this.context);
        this.uris = paramArrayList;
        if (!this.receiverRegistered)
        {
          this.context.registerReceiver(this.savedPrinterReceiver, new IntentFilter("com.android.printspooler.ACTION_SELECTED_PRINTER_SAVED"));
          this.receiverRegistered = true;
        }
        Intent localIntent = new Intent("com.sec.android.app.mobileprint.ACTION_PRINTER_SELECTED");
        localIntent.putExtra("selected_printer", paramPrinterInfo);
        this.context.sendBroadcast(localIntent);
        QuickConnectLogger.logNotice("PrinterActionHelper", "startPluginPrint", "Broadcast Success!");
        return true;
      }
      QuickConnectLogger.logNotice("PrinterActionHelper", "startPluginPrint", "uri is empty");
      return false;
    }
    QuickConnectLogger.logWarn("PrinterActionHelper", "startPluginPrint", "FAILED:" + paramSconnectDevice + ", " + paramArrayList + ", " + paramPrinterInfo);
    return false;
  }
  
  /**
   * Must be called only while the receiver is registered, since unregisterReceiver throws
   * IllegalArgumentException for a receiver that is not registered.
   */
  void unregisterPrinterReceiver()
  {
    this.context.unregisterReceiver(this.savedPrinterReceiver);
    this.receiverRegistered = false;
  }
  
  /**
   * Sends every image as a single print job named after the first path. A null or empty list does
   * nothing. Exceptions from the print service are logged and not passed on.
   */
  void printImage(ArrayList paramArrayList)
  {
    QuickConnectLogger.logVerbose("PrinterActionHelper", "printImage", "");
    if ((paramArrayList != null) && (paramArrayList.size() > 0))
    {
      try
      {
        if (this.activityContext != null)
        {
          PrintManager localPrintManager = (PrintManager)this.activityContext.getSystemService("print");
          ImagePrintAdapter localImagePrintAdapter = new ImagePrintAdapter(paramArrayList, this.activityContext);
          localPrintManager.print((String)paramArrayList.get(0), localImagePrintAdapter, null);
          return;
        }
        QuickConnectLogger.logWarn("PrinterActionHelper", "printBitmap", "mActivityContext is null");
        return;
      }
      catch (Exception localException)
      {
      	QuickConnectLogger.logWarn("PrinterActionHelper", "printImage", "Exception - " + localException);
        localException.printStackTrace();
      }
    }
  }
  
  /**
   * Starts a separate print job for each path, with the path as the job name.
   */
  void printPdf(ArrayList<String> paramArrayList)
  {
    QuickConnectLogger.logVerbose("PrinterActionHelper", "printPdf", "");
    if (this.activityContext != null)
    {
      PrintManager localPrintManager = (PrintManager)this.activityContext.getSystemService("print");
      for (String str : paramArrayList)
      {
        localPrintManager.print(str, new FilePrintAdapter(str), null);
      }
    }
    else
    {
        QuickConnectLogger.logWarn("PrinterActionHelper", "printPdf", "mActivityContext is null");
    }
  }
  
  /**
   * Must be called with a context before printImage or printPdf, or they only log a warning.
   */
  public final void setPrinterContext(Context paramContext)
  {
    QuickConnectLogger.logVerbose("PrinterActionHelper", "setPrinterContext", "");
    this.activityContext = paramContext;
  }
  
  /**
   * Relays the intent unchanged to in-process receivers through LocalBroadcastManager. It then
   * starts printing from the PRINTER_INFO, DEVICE and URIS extras. A missing extra makes
   * startPluginPrint log and return.
   */
  public final void onPluginPrinterConnected(Intent paramIntent)
  {
    android.support.v4.content.LocalBroadcastManager.getInstance(this.context).sendBroadcast(paramIntent);
    QuickConnectLogger.logDebug("PrinterActionHelper", "onPluginPrinterConnected", "PLUGIN PRINTER connected");
    PrinterInfo localPrinterInfo = paramIntent.getParcelableExtra("PRINTER_INFO");
    SconnectDevice localSconnectDevice = paramIntent.getParcelableExtra("DEVICE");
    startPluginPrint(localSconnectDevice, paramIntent.getParcelableArrayListExtra("URIS"), localPrinterInfo);
  }
  
  /**
   * Each missing piece (device, list, manager or BLE helper) ends the call with a warning. Wi-Fi
   * is enabled before the PrinterInfo lookup, and a null lookup is logged without printing.
   */
  public final void startPrint(SconnectDevice paramSconnectDevice, ArrayList paramArrayList)
  {
	  if(paramSconnectDevice == null || paramArrayList == null) 
	  {
		  QuickConnectLogger.logWarn("PrinterActionHelper", "startPrint", "Invalid Param:" + paramSconnectDevice + ", " + paramArrayList);
		  return;
      }
	  SconnectManager localSconnectManager = SconnectManager.peekInstance();
	  if(localSconnectManager == null)
      {
          QuickConnectLogger.logWarn("PrinterActionHelper", "startPrint", "Invalid sconnectManager:" + localSconnectManager);
          return;
      }
	  PrintPluginHelper localObject = localSconnectManager.getBleManager();
	  if(localObject == null)
      {
          QuickConnectLogger.logWarn("PrinterActionHelper", "startPrint", "Invalid Helper:" + localObject);
    	  return;
    	 }
      else
      {
          QuickConnectLogger.logNotice("PrinterActionHelper", "startPrint", "print by plugin");
          localSconnectManager.setEnabledWifi();
          PrinterInfo item =  localObject.getPrinterInfo(paramSconnectDevice);
          if(item != null)
          {
              startPluginPrint(paramSconnectDevice, paramArrayList, item);
          }
          else
          {
              QuickConnectLogger.logWarn("PrinterActionHelper", "startPluginPrint", "item is null");
          }
      }
  }
}
