/*
 * Declares a request for a device's status info, whose result is handed back through a listener
 * callback together with the device it concerns.
 */
package com.samsung.android.sconnect.central.action;

import com.samsung.android.sconnect.central.data.mydevice.MyDeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;

public interface IMyDeviceActionHelper {
    void requestInfo(OnInfoListener listener, SconnectDevice device);

    public interface OnInfoListener {
        void onInfo(MyDeviceInfo info, SconnectDevice device);
    }
}
