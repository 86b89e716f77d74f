/*
 * Starts a SideSync session by broadcasting an intent that carries the peer's type name, P2P MAC
 * address and display name. The Intent overload unpacks a RequestDeviceInfo parcelable from the
 * extras and swaps in a contact name found by phone number when there is one. It then delegates to
 * the string overload, which writes a survey log entry before the broadcast. A private switch maps
 * numeric device types to the type strings the broadcast carries.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.SurveyLog;

public class SideSyncActionHelper
{
    private static final String TAG = "SideSyncActionHelper";

    private Context mContext = null;

    public SideSyncActionHelper(Context context)
    {
        DLog.v(TAG, "SideSyncActionHelper", "");
        mContext = context;
    }

    /**
     * Does nothing when the intent has no extras or no DEVICE_INFO parcelable. Note that the
     * parcelable's mName field is overwritten in place.
     */
    public void startSideSync(Intent info)
    {
        Bundle bundle = info.getExtras();

        if (bundle != null)
        {
            final RequestDeviceInfo deviceInfo = (RequestDeviceInfo) bundle.getParcelable("DEVICE_INFO");
            if (deviceInfo != null)
            {
                // The reported device name is replaced only when a number is present and the
                // contact lookup returns a non-null name.
                if (deviceInfo.mNumber != null)
                {
                    String contactName = GUIUtil.getContactName(mContext, deviceInfo.mNumber);
                    if (contactName != null)
                    {
                        deviceInfo.mName = contactName;
                    }
                }

                startSideSync(deviceInfo.mName, deviceInfo.mP2pMac, deviceInfo.mDeviceType);
            }
        }
    }

    public void startSideSync(String name, String p2pMac, int deviceType)
    {
        SurveyLog.insertLog(mContext, null, "LNCH",
                "com.sec.android.sidesync30", 0L);

        // The log entry is written before the broadcast is sent.
        Intent sideIntent = new Intent("com.sec.android.sidesync30.START_SIDESYNC_SCONNECT");
        sideIntent.putExtra("CONN_DEVICE_TYPE", getDeviceTypeName(deviceType));
        sideIntent.putExtra("CONN_DEVICE_MAC_ADDR", p2pMac);
        sideIntent.putExtra("CONN_DEVICE_NAME", name);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages that are
        // currently in the stopped state.
        sideIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(sideIntent);
    }

    private String getDeviceTypeName(int deviceType)
    {
        // Unknown types return the empty string. For example, type 5 yields "", while types 3 and
        // 4 both yield pc.
        String deviceTypeName = "";

        switch (deviceType)
        {
            case 1:
                {
                    deviceTypeName = "phone";
                }
                break;

            case 2:
                {
                    deviceTypeName = "tablet";
                }
                break;

            case 3:
            case 4:
                {
                    deviceTypeName = "pc";
                }
                break;
        }

        return deviceTypeName;
    }
}
