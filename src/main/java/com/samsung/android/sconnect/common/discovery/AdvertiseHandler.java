/*
 * Runs on the given looper and turns numbered messages into changes of the shared
 * PreDiscoveryHelper flags (isAdvertising, pending, ready, suspended), then rebuilds advertising
 * through refreshAdvertising. Messages 1 and 2 start and stop request advertising, 3 and 4 start
 * and stop response advertising, 5 and 6 open and close a command window, and 10 forwards a
 * confirm carried in an Intent. Messages 3 and 5 schedule their own stop (4 and 6) after a delay,
 * so those windows end unless something reschedules them. PreDiscoveryPacketHandler posts 3 and 4
 * here and calls extendDiscovery, so both handlers work on the same helper state.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class AdvertiseHandler extends Handler {

    /**
     * Shared state holder; every case below reads or writes its flags, and the packet handler
     * changes the same fields.
     */
    final PreDiscoveryHelper helper;

    public AdvertiseHandler(PreDiscoveryHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    /**
     * Always stops advertising and reloads probe data first, then picks one outcome by priority.
     * If isAdvertising or suspended, BLE advertising restarts. If pending and ready, BLE
     * advertising restarts. If pending, not ready, and P2P is on, enabled is set and the screen is
     * interactive, it does a 10000 ms P2P listen and leaves BLE advertising stopped. Any other
     * pending case restarts BLE advertising. If none of these flags is set, discovery stops.
     */
    private void refreshAdvertising() {
        helper.centralController.stopAdvertising();

        helper.peerManager.setProbeData(helper.bleAdvertiser);

        if (helper.isAdvertising || helper.suspended) {
            helper.centralController.startAdvertising(helper.bleAdvertiser);
        } else if (helper.pending) {
            if (helper.ready) {
                helper.centralController.startAdvertising(helper.bleAdvertiser);
            } else if (helper.peerManager.isWifiP2pEnabled() && helper.enabled
                    && helper.powerManager.isInteractive()) {
                helper.peerManager.startListenP2p(10000L, true);
            } else {
                helper.centralController.startAdvertising(helper.bleAdvertiser);
            }
        } else {
            helper.peerManager.stopDiscovery();
        }
    }

    /**
     * Gives the same 10 s P2P listen as the pending-but-not-ready branch above, but does nothing
     * while a command window (suspended) is open.
     */
    void extendDiscovery() {
        if (!helper.suspended && helper.peerManager.isWifiP2pEnabled()
                && helper.enabled && helper.powerManager.isInteractive())
            helper.peerManager.startListenP2p(
                    10000L, true);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper",
                        "AdvHandler", "MSG_START_DISCOVER_REQ_ADV");

                // Flags are set before updateAdvData so the rebuilt advertising data carries the
                // new request state.
                helper.isAdvertising = true;
                helper.ready = false;
                helper.bleAdvertiser.updateAdvData
                        (helper.isAdvertising, helper.visibilitySetting);

                // Flag 4 simply mirrors insyncMode for request advertising.
                if (helper.insyncMode) {
                    helper.setFlag(4,
                            true);
                } else {
                    helper.setFlag(4,
                            false);
                }

                refreshAdvertising();
                // scanRestart is one-shot: a 10 s P2P find runs once and the flag is cleared so
                // later start requests skip it.
                if (helper.scanRestart) {
                    helper.peerManager.startFindP2p
                            (10000L, true, true);
                    helper.scanRestart = false;
                }

                break;

            case 2:
                // Drops any queued start request so it cannot re-enable advertising after this
                // stop.
                helper.advHandler
                        .removeMessages(1);
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper",
                        "AdvHandler", "MSG_STOP_DISCOVER_REQ_ADV");

                helper.isAdvertising = false;
                // Response lists are cleared before the data and advertising are rebuilt, then
                // discovery is reset and undiscovered devices are pruned.
                helper.clearRespLists();

                helper.bleAdvertiser.updateAdvData
                        (helper.isAdvertising, helper.visibilitySetting);
                refreshAdvertising();
                helper.peerManager.resetDiscovery();

                helper.removeUndiscoveredDevices();
                helper.applyResponseSetting();

                break;

            case 3:
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper",
                        "AdvHandler", "MSG_START_DISCOVER_RESP_ADV");

                helper.centralController.setLastScanTime(System.currentTimeMillis());
                helper.pending = true;

                helper.bleAdvertiser.updateAdvData
                        (helper.isAdvertising, helper.visibilitySetting);

                // ready here means an insync request was seen; cancelled records that this
                // response window was started as insync, which the packet handler checks before
                // restarting it.
                if (helper.ready) {
                    helper.setFlag(4, true);
                    helper.cancelled = true;
                } else {
                    helper.setFlag(4, false);
                    helper.cancelled = false;
                }

                refreshAdvertising();

                // Removing message 4 first leaves one pending stop: 10 s for an insync response,
                // otherwise 3 s.
                if (helper.advHandler != null) {
                    helper.advHandler
                            .removeMessages(4);
                    if (helper.ready) {
                        helper.advHandler
                                .sendEmptyMessageDelayed(
                                        4,
                                        10000L);
                    } else {
                        helper.advHandler
                                .sendEmptyMessageDelayed(
                                        4,
                                        3000L);
                    }
                }

                break;

            case 4:
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper",
                        "AdvHandler", "MSG_STOP_DISCOVER_RESP_ADV");

                // With pending and ready cleared, refreshAdvertising falls back to request
                // advertising, a command window, or stopDiscovery.
                helper.pending = false;
                helper.ready = false;
                helper.clearDiscoveryLists();

                helper.bleAdvertiser.updateAdvData
                        (helper.isAdvertising, helper.visibilitySetting);

                refreshAdvertising();

                break;

            case 5:
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper",
                        "AdvHandler", "MSG_START_CMD_ADV arg1:" + msg.arg1 + ", arg2:" + msg.arg2);

                // suspended forces BLE advertising in refreshAdvertising and blocks
                // extendDiscovery until message 6.
                helper.suspended = true;
                refreshAdvertising();

                // arg2 values 0 to 3 give a 50000 ms window in command mode; any other value gives
                // 7000 ms, e.g. arg2 = 5 closes the window after 7 s.
                int duration = 7000;
                if (msg.arg2 == 0
                        || msg.arg2 == 3
                        || msg.arg2 == 1
                        || msg.arg2 == 2) {
                    duration = 50000;
                    helper.centralController.setCommandMode(true);
                }

                // arg1 == 1 skips the P2P find; the stop below is still scheduled.
                if (msg.arg1 != 1) {
                    if (helper.peerManager.isWifiP2pEnabled()) {
                        helper.peerManager.startFindP2p(duration, true, false);
                    }
                }

                // Replaces any earlier stop so the window always lasts the full duration from this
                // message.
                if (helper.advHandler != null) {
                    helper.advHandler.removeMessages(6);
                    helper.advHandler.sendEmptyMessageDelayed(
                            6, duration);
                }

                break;

            case 6:
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper",
                        "AdvHandler", "MSG_STOP_CMD_ADV");

                // Reverses message 5 and resets advertising before rebuilding it.
                helper.suspended = false;
                helper.centralController.setCommandMode(false);
                helper.resetAdvertising();
                refreshAdvertising();

                break;

            case 10:
                // A null obj is ignored; the Intent supplies the result flag, key and address
                // extras passed to sendConfirm.
                Intent resultIntent = (Intent) msg.obj;
                if (resultIntent != null) {
                    QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "AdvHandler", "MSG_SEND_CMD: ");
                    boolean resullt = resultIntent.getBooleanExtra("RES", false);
                    String key = resultIntent.getStringExtra("KEY");
                    String ble = resultIntent.getStringExtra("ADDRESS");
                    helper.sendConfirm(key, ble, resullt, true);
                }
                break;

        }
    }

}
