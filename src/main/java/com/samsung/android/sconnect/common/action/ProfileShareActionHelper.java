/*
 * Copies the profile-sharing extras from an Intent into a Bundle and passes them to the Wi-Fi
 * system service's callSECApi as a Message whose what code is 204.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.sconnect.common.util.DLog;

public class ProfileShareActionHelper
{
    private static final String TAG = "ProfileShareActionHelper";

    private Context mContext = null;

    public ProfileShareActionHelper(Context context)
    {
        DLog.v(TAG, "ProfileShareActionHelper", "");
        mContext = context;
    }

    public void sendProfile(Intent intent)
    {
        Message msg = new Message();
        msg.what = 204;
        Bundle bundle = new Bundle();

        // A missing string extra is stored as a null value under its key, not left out of the
        // Bundle.
        bundle.putString("deviceAddress",
                intent.getStringExtra("deviceAddress"));
        bundle.putString("filePath",
                intent.getStringExtra("filePath"));
        bundle.putString("senderName",
                intent.getStringExtra("senderName"));
        // The value is read from the extra named ssid but stored under the key SSIDs, so callers
        // must supply the lowercase name.
        bundle.putString("SSIDs",
                intent.getStringExtra("ssid"));
        // If the caller sets no disconnectOnCompletion extra, the value defaults to true.
        bundle.putBoolean("disconnectOnCompletion",
                intent.getBooleanExtra("disconnectOnCompletion", true));

        msg.obj = bundle;

        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wm.callSECApi(msg);
    }
}
