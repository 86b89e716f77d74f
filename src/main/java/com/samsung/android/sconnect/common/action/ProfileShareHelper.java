/*
 * Forwards a profile-share request from an Intent to the Wi-Fi service through a platform-specific
 * call. sendProfileShare copies five extras into a Bundle and wraps it in a Message with what 204.
 * It passes that Message to WifiManagerCompat.callSECApi, using the WifiManager obtained from the
 * held context.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.compat.WifiManagerCompat;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class ProfileShareHelper {
    private Context context;

    private static final String TAG = "ProfileShareActionHelper";

    public ProfileShareHelper(Context context) {
        QuickConnectLogger.logVerbose(TAG, "ProfileShareActionHelper", "");
        this.context = context;
    }

    public final void sendProfileShare(Intent paramIntent) {
        Message msg = new Message();
        msg.what = 204;
        Bundle data = new Bundle();
        data.putString("deviceAddress", paramIntent.getStringExtra("deviceAddress"));
        data.putString("filePath", paramIntent.getStringExtra("filePath"));
        data.putString("senderName", paramIntent.getStringExtra("senderName"));
        // The value is read from the "ssid" extra but stored under the key "SSIDs".
        data.putString("SSIDs", paramIntent.getStringExtra("ssid"));
        // This defaults to true when the Intent lacks the extra; a missing string extra is stored
        // as null.
        data.putBoolean("disconnectOnCompletion", paramIntent.getBooleanExtra("disconnectOnCompletion", true));

        msg.obj = data;
        WifiManagerCompat.callSECApi((WifiManager)this.context.getSystemService("wifi"), msg);
    }
}
