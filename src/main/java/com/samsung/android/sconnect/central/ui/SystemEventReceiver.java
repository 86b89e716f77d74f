/*
 * Watches system broadcasts for the display: Wi-Fi or Wi-Fi Direct turning off, a Wi-Fi display
 * sink starting to listen, Bluetooth state changes, and the screen turning on or off. Radio
 * shutdowns and the sink event close the display, while screen changes stop or restart discovery
 * and post handler messages. Sticky broadcasts replayed at registration are skipped, so only
 * changes that happen while registered take effect.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

final class SystemEventReceiver extends BroadcastReceiver {
    final SconnectDisplay display;

    SystemEventReceiver(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!isInitialStickyBroadcast()) {
            if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                // Default 4 keeps a broadcast without the extra from matching; on state 1,
                // disabled per the log, the manager is asked again, and if it still reports Wi-Fi
                // enabled the broadcast is ignored.
                if (intent.getIntExtra("wifi_state", 4) == 1) {
                    if (((WifiManager) display.context.getSystemService("wifi")).isWifiEnabled()) {
                        return;
                    }

                    QuickConnectLogger.logWarn("SconnectDisplay", "mReceiver", "WIFI_STATE_CHANGED_ACTION : WIFI_STATE_DISABLED");
                    display.finish();
                }
            } else if ("android.net.wifi.p2p.STATE_CHANGED".equals(action)) {
                // Default -1 covers a missing extra, so only a real state 1 reaches the P2P check
                // below.
                if (intent.getIntExtra("wifi_p2p_state", -1) == 1) {
                    boolean isP2PEnabled = false;
                    try {
                        // The disabled broadcast can be stale. While the P2P manager still reports
                        // P2P enabled, the activity stays open. A null instance or manager is
                        // caught and counts as disabled, so the activity finishes.
                        isP2PEnabled = SconnectManager.peekInstance().getP2pManager().isWifiP2pEnabled();
                    } catch (NullPointerException e) {
                        //Do nothing.
                    }

                    if (!isP2PEnabled) {
                        QuickConnectLogger.logWarn("SconnectDisplay", "mReceiver", "WIFI_P2P_STATE_CHANGED_ACTION : WIFI_P2P_STATE_DISABLED");
                        display.finish();
                    }
                }
            } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                int btState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                // Turning off (13) is only logged; off (10) and on (12) log and then query whether
                // the central manager has started.
                if (btState == 13) {
                    QuickConnectLogger.logWarn("SconnectDisplay", "mReceiver", "BT_ACTION_STATE_CHANGED : STATE_TURNING_OFF");
                } else if (btState == 10) {
                    QuickConnectLogger.logDebug("SconnectDisplay", "mReceiver", "BT_ACTION_STATE_CHANGED : STATE_OFF");
                    display.centralManager.isStarted();
                } else if (btState == 12) {
                    QuickConnectLogger.logDebug("SconnectDisplay", "mReceiver", "BT_ACTION_STATE_CHANGED : STATE_ON");
                    display.centralManager.isStarted();
                }
            } else if (action.equals("android.intent.action.SCREEN_ON")) {
                String topActivityName = SconnectUtils.getTopActivityName(display.context);
                QuickConnectLogger.logDebug("SconnectDisplay", "mReceiver", "SCREEN_ON, start discovery :" + topActivityName);
                // Screen on refreshes the device list only when no discovery is running and the
                // main layout is showing.
                if (!display.isDiscovering && display.layoutState == ViewState.MAIN) {
                    display.refreshDeviceList();
                }
                // When another activity is on top, message 3007 is posted, which the log calls the
                // home screen checker; a null top name skips it.
                if (topActivityName != null && !topActivityName.equals(SconnectDisplay.class.getName())) {
                    QuickConnectLogger.logDebug("SconnectDisplay", "mReceiver", "start home screen checker");
                    display.sendHandlerMessage(3007);
                }
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                QuickConnectLogger.logDebug("SconnectDisplay", "mReceiver", "SCREEN_OFF, stop discovery");
                display.stopDiscoveryIfRunning();
                // The pause time is recorded only on the main layout, while discovery is stopped
                // and the loader refresh and message 3008 follow in every layout.
                if (display.layoutState == ViewState.MAIN) {
                    display.pausedTime = System.currentTimeMillis();
                }
                display.centralManager.startLoaderRefresh();
                display.sendHandlerMessage(3008);
            } else if (action.equals("android.intent.action.WIFI_DISPLAY_SINK_LISTENING") && intent.getIntExtra("state", 0) == 1) {
                display.finish();
            }
        }
    }
}
