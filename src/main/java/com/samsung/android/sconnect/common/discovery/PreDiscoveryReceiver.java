/*
 * Broadcast receiver that keeps the helper in step with system and settings events. Screen and
 * settings changes reload visibility, and device-name changes refresh the advertised name.
 * Sink-player state changes go to the central controller and the peer manager, and each action is
 * handled by at most one branch.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class PreDiscoveryReceiver
    extends BroadcastReceiver
{
    final PreDiscoveryHelper helper;

    PreDiscoveryReceiver(PreDiscoveryHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_OFF".equals(action))
        {
            // Screen off also cancels the auto-scan timer before reloading visibility; screen on
            // only reloads visibility.
            this.helper.cancelAutoScanTimer();
            this.helper.loadVisibilityFromSettings();
            return;
        }
        if ("android.intent.action.SCREEN_ON".equals(action))
        {
            this.helper.loadVisibilityFromSettings();
            return;
        }

        // Two different broadcasts announce a name change, and both lead to the same advertiser
        // update.
        if (("com.android.settings.DEVICE_NAME_CHANGED".equals(action)) || ("com.samsung.settings.DEVICE_NAME_CHANGED".equals(action)))
        {
            this.helper.bleAdvertiser.updateDeviceName(this.helper.context);
            return;
        }

        if(action.equals("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"))
        {
            QuickConnectLogger.logDebug("PreDiscoveryHelper", "mReceiver", "com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
            this.helper.loadVisibilityFromSettings();
        }
        else if(action.equals("com.sec.android.wfd.WIFI_DISPLAY_SINK_PLAYER_STATE"))
        {
            // A missing state extra is read as 0.
            int playerState = intent.getIntExtra("state", 0);
            QuickConnectLogger.logDebug("PreDiscoveryHelper", "mReceiver", "WIFI_DISPLAY_SINK_PLAYER_STATE state " + playerState);
            this.helper.centralController.setPlayerState(playerState);
            this.helper.peerManager.setSinkPlayerRunning(playerState);
        }
    }
}
