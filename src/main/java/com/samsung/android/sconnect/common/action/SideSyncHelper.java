/*
 * Starts a SideSync session by broadcasting an Intent that carries the target device's name, type
 * label and address. startFromIntent unpacks a RequestDeviceInfo from the incoming extras. It
 * prefers a contact name found for the device's address over the stored name, then hands off to
 * launchSideSync. launchSideSync writes a usage log entry before sending the broadcast.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class SideSyncHelper
{
  private Context context;
  private static final String TAG = "SideSyncActionHelper";
  
  public SideSyncHelper(Context paramContext)
  {
    QuickConnectLogger.logVerbose("SideSyncActionHelper", "SideSyncActionHelper", "");
    this.context = paramContext;
  }
  
  /**
   * Maps type codes to the label the receiver gets: 1 gives phone, 2 gives tablet, and 3 and 4
   * both give pc. Any other code gives an empty string.
   */
  private static String getDeviceTypeName(int paramInt)
  {
    switch (paramInt)
    {
    default: 
      return "";
    case 1: 
      return "phone";
    case 2: 
      return "tablet";
    case 3: 
    case 4: 
      return "pc";
    }
  }
  
  public final void startFromIntent(Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    // With no extras, or no DEVICE_INFO parcelable, nothing is sent and the call returns silently.
    if (localBundle != null)
    {
      RequestDeviceInfo localRequestDeviceInfo = (RequestDeviceInfo)localBundle.getParcelable("DEVICE_INFO");
      if (localRequestDeviceInfo != null)
      {
        if (localRequestDeviceInfo.address != null)
        {
          String str = GUIUtil.getContactName(this.context, localRequestDeviceInfo.address);
          if (str != null) {
            // A null lookup keeps the name already in the parcel; the parcel's own field is
            // overwritten on a hit.
            localRequestDeviceInfo.name = str;
          }
        }
        // The alias goes out as the CONN_DEVICE_MAC_ADDR extra, and the possibly replaced name
        // goes out as CONN_DEVICE_NAME.
        launchSideSync(localRequestDeviceInfo.name, localRequestDeviceInfo.alias, localRequestDeviceInfo.deviceType);
      }
    }
  }
  
  public final void launchSideSync(String deviceName, String macAddress, int deviceType)
  {
    FeatureSurveyLog.insertLog(this.context, "LNCH", "com.sec.android.sidesync30");
    
    Intent localIntent = new Intent("com.sec.android.sidesync30.START_SIDESYNC_SCONNECT");
    localIntent.putExtra("CONN_DEVICE_TYPE", getDeviceTypeName(deviceType));
    localIntent.putExtra("CONN_DEVICE_MAC_ADDR", macAddress);
    localIntent.putExtra("CONN_DEVICE_NAME", deviceName);
    // Receivers in stopped apps still get the broadcast.
    localIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    this.context.sendBroadcast(localIntent);
  }
}
