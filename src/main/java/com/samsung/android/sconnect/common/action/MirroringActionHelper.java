/*
 * Starts and stops screen mirroring. Each connect method builds a P2pHelper.ActionTarget from the
 * peer MAC, channel number, auto flag and uuid, and hands it to the action manager of the
 * SconnectManager singleton. The two methods differ only in the constructor's second argument, 2
 * for sink and 3 for source, and do nothing for a null MAC. stopMirroring passes the stored
 * context to WfdUtil.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.net.P2pHelper;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.WfdUtil;

public class MirroringActionHelper {
    
    private static final String TAG = "ScreenMirrorActionHelper";
    private Context mContext = null;
    
    public MirroringActionHelper(Context context) {
        DLog.v(TAG, "ScreenMirrorActionHelper", "");
        mContext = context;        
    }
    
    public void connectToMirrorSink(String p2pMac, int channelNum, boolean isAuto, String uuid) {
        if (p2pMac != null) {
            P2pHelper.ActionTarget target = new P2pHelper.ActionTarget(p2pMac, 2,
                    channelNum, isAuto, uuid);
            
            SconnectManager.getInstance().getActionManager()
                    .connectP2pRequest(target);
        }
    }
    
    public void connectToMirrorSource(String p2pMac, int channelNum, boolean isAuto, String uuid) {
        if (p2pMac != null) {
            P2pHelper.ActionTarget target = new P2pHelper.ActionTarget(p2pMac, 3,
                    channelNum, isAuto, uuid);
            
            SconnectManager.getInstance().getActionManager()
                    .connectP2pRequest(target);
        }
    }
    
    /**
     * Needs the context given to the constructor.
     */
    public void stopMirroring() {
        WfdUtil.disconnectWifiDisplay(mContext);
    }
    
}
