/*
 * Launches the Wi-Fi camera activity for a device passed in an intent. It reads the
 * RequestDeviceInfo stored under "DEVICE_INFO" and replaces its name with a contact name found for
 * its address. It then logs a feature survey entry and starts the activity with the device's alias
 * and name as extras.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class PhoneCameraHelper
{
  private static final String TAG = "PhoneCameraHelper";
  private Context context = null;
  
  public PhoneCameraHelper(Context paramContext)
  {
    QuickConnectLogger.logVerbose("PhoneCameraHelper", "PhoneCameraHelper", "");
    this.context = paramContext;
  }
  
  public final void startPhoneCamera(Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    // With no extras or no device info the method returns silently, and no activity is started.
    if (localBundle != null)
    {
      RequestDeviceInfo localRequestDeviceInfo = (RequestDeviceInfo)localBundle.getParcelable("DEVICE_INFO");
      if (localRequestDeviceInfo != null)
      {
        if (localRequestDeviceInfo.address != null)
        {
          // The device's own name is kept when it has no address or no contact matches.
          String str = GUIUtil.getContactName(this.context, localRequestDeviceInfo.address);
          if (str != null) {
            localRequestDeviceInfo.name = str;
          }
        }
        FeatureSurveyLog.insertLog(this.context, "LNCH", "com.samsung.wificamera");
        Intent localIntent = new Intent("com.samsung.wificamera.START_WIFI_CAMERA");
        // The alias field, not address, is sent under the CONN_DEVICE_MAC_ADDR key.
        localIntent.putExtra("CONN_DEVICE_MAC_ADDR", localRequestDeviceInfo.alias);
        localIntent.putExtra("CONN_DEVICE_NAME", localRequestDeviceInfo.name);
        localIntent.setFlags(268468224);
        try
        {
          this.context.startActivity(localIntent);
          QuickConnectLogger.logVerbose("PhoneCameraHelper", "startPhoneCamera", " complete");
          return;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          QuickConnectLogger.logErrorMessage("PhoneCameraHelper", "startPhoneCamera", "ActivityNotFoundException");
          return;
        }
      }
    }
  }
}
