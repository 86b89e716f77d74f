/*
 * Looks up a device's info string from DeviceInfoManager on a background thread and reports the
 * result to the callback held by SlinkHelper. The callback and device are read from the owner, not
 * passed in, so onDeviceAction must set them before execute, and stopCentral may clear them at any
 * time. A null info string is reported as a DeviceInfo of type 2. Otherwise a MySlinkDeviceInfo
 * built from the string and the device type is reported as type 1. doInBackground returns false on
 * every path.
 */
package com.samsung.android.sconnect.common.action;

import android.os.AsyncTask;

import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.central.deviceinfo.MySlinkDeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sdk.samsunglink.DeviceInfoManager;

final class SlinkUpdateTask extends AsyncTask
{
  final SlinkHelper owner;

  SlinkUpdateTask(SlinkHelper paramSlinkHelper)
  {
    this.owner = paramSlinkHelper;
  }
  
  private Boolean loadDeviceInfo()
  {
    QuickConnectLogger.logNotice("SlinkActionHelper", "SlinkUpdateJob", "doInBackground");
    if ((this.owner.callback != null) && (this.owner.device != null))
    {
      String str = DeviceInfoManager.getInstance(this.owner.context).getDeviceInfo((int)this.owner.device.getDeviceId().serialNo, "info");
      if ((this.owner.callback == null) || (this.owner.device == null))
      {
        QuickConnectLogger.logErrorMessage("SlinkActionHelper", "SlinkUpdateJob", "mInfoListener or mSconnectDevice is NULL");
        return Boolean.valueOf(false);
      }
      if (str == null) {
        QuickConnectLogger.logDebug("SlinkActionHelper", "SlinkUpdateJob", "onInfo RESULT_TIME_OUT");
        this.owner.callback.onDeviceInfo(new DeviceInfo().setType(2), this.owner.device);
      } else {
        this.owner.callback.onDeviceInfo(new MySlinkDeviceInfo(str, this.owner.device.getDeviceType()).setType(1), this.owner.device);
      }
    }
    return Boolean.valueOf(false);
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    QuickConnectLogger.logNotice("SlinkActionHelper", "SlinkUpdateJob", "doInBackground");
    SconnectDevice device = this.owner.device;
    // The task returns early when there is no callback or device to report to.
    if ((this.owner.callback == null) || (device == null)) {
      return Boolean.valueOf(false);
    }
    // The long serialNo is cast to int, so an id above Integer.MAX_VALUE wraps; for example,
    // 4294967297 becomes 1.
    String str = DeviceInfoManager.getInstance(this.owner.context).getDeviceInfo((int)device.getDeviceId().serialNo, "info");
    // Checked again after the lookup because stopCentral may clear the target while the call
    // blocks; both are read once, so a clear after the check cannot reach the calls below.
    DeviceInfoCallback callback = this.owner.callback;
    device = this.owner.device;
    if ((callback == null) || (device == null)) {
      QuickConnectLogger.logErrorMessage("SlinkActionHelper", "SlinkUpdateJob", "mInfoListener or mSconnectDevice is NULL");
    } else if (str == null) {
      QuickConnectLogger.logDebug("SlinkActionHelper", "SlinkUpdateJob", "onInfo RESULT_TIME_OUT");
      // onDeviceInfo is invoked on the AsyncTask's background thread, not on the UI thread.
      callback.onDeviceInfo(new DeviceInfo().setType(2), device);
    } else {
      callback.onDeviceInfo(new MySlinkDeviceInfo(str, device.getDeviceType()).setType(1), device);
    }
    return Boolean.valueOf(false);
  }
}
