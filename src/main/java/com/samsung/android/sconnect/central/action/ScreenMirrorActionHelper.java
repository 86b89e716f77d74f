/*
 * Stops screen mirroring by asking the shared SconnectManager instance for its Wi-Fi Display
 * utility and disconnecting it; the constructor keeps no state.
 */
package com.samsung.android.sconnect.central.action;

import android.content.Context;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.DLog;

public class ScreenMirrorActionHelper {
    private final static String TAG = "ScreenMirrorActionHelper";

    /**
     * Constructor</br>
     *
     * @param appContext Context
     */
    public ScreenMirrorActionHelper(Context appContext) {
        DLog.v(TAG, "ScreenMirrorActionHelper", "");
    }

    /**
     * Stop Screen Mirroring
     */
    public void stopMirroring() {
        DLog.v(TAG, "stopMirroring", " -- ");
        // Works through the process-wide manager, so the effect does not depend on which instance
        // makes the call.
        SconnectManager.getInstance().getWfdUtil().disconnectWifiDisplay();
    }
}
