/*
 * Receives network-state callbacks and keeps the manager's reserved byte as a bitmask of enabled
 * networks: onCommand sets bits and onResponse clears them. It holds no state of its own and
 * writes the manager's fields directly. When a BYTE_FLAG_4 or BYTE_FLAG_2 network goes down, or a
 * BYTE_FLAG_4 link connects or disconnects, it updates discovery, holding intents, the central
 * request timeout and, on disconnect, mirroring state.
 */
package com.samsung.android.sconnect;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.sconnect.common.discovery.ByteEventListener;
import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Keeps the manager's network state bits up to date and reacts to P2P connection changes.
 */
final class SconnectNetworkListener implements ByteEventListener {
    final SconnectManager manager;

    SconnectNetworkListener(SconnectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(byte networkType) {
        // Clears networkType's bits with AND-NOT, casting back to byte because the operators
        // promote to int; for example, reserved 0b0110 with type 0b0100 gives 0b0010.
        this.manager.reserved = (byte) (this.manager.reserved & ~networkType);
        QuickConnectLogger.logDebug("SconnectManager", "INetworkStateListener, onDisabled", "mNetworkState : " + this.manager.reserved);
        // Disabling any other type only updates the bitmask.
        if (networkType == CommonConstants.BYTE_FLAG_4 || networkType == CommonConstants.BYTE_FLAG_2) {
            // Either helper may be null here, while the connect and disconnect callbacks below
            // require both to be set.
            if (this.manager.p2pManager != null) {
                this.manager.p2pManager.resetDiscovery();
            }

            if (this.manager.centralManager != null) {
                this.manager.centralManager.removeHoldingIntentAll();
                this.manager.centralManager.cancelRequestTimeout();
                if (this.manager.centralManager.isAsking()) {
                    // Tell the asking screen to close
                    Intent intent = new Intent("com.samsung.android.sconnect.central.EVENT_ASKING_ERROR");
                    intent.putExtra("FINISH", true);
                    // Goes through LocalBroadcastManager, so only in-process receivers for this
                    // action see FINISH.
                    LocalBroadcastManager.getInstance(this.manager.context).sendBroadcast(intent);
                }
            }

        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onCommand(byte networkType) {
        // Sets the bits with OR, so repeating it is harmless; for example, 0b0010 | 0b0100 gives
        // 0b0110.
        this.manager.reserved = (byte) (this.manager.reserved | networkType);
        QuickConnectLogger.logDebug("SconnectManager", "INetworkStateListener, onEnabled", "mNetworkState : " + this.manager.reserved);
    }

    @Override
    public final void onCommandWithData(byte networkType, String address) {
        QuickConnectLogger.logDebug("SconnectManager", "INetworkStateListener, onConnected", "networkType : " + networkType);
        if (networkType == CommonConstants.BYTE_FLAG_4) {
            QuickConnectLogger.logDebug("SconnectManager", "onConnected", "NETWORK_P2P");
            // cancelRequestTimeout runs only when no peer is connected or pending. A null address
            // still goes through this check.
            if (this.manager.p2pManager.getTargetAddresses().isEmpty() && this.manager.p2pManager.getRequestList().isEmpty()) {
                this.manager.centralManager.cancelRequestTimeout();
            }

            if (address != null) {
                this.manager.centralManager.startHoldingIntent(address, this.manager.bleManager);
            }
        }

    }

    @Override
    public final void onResponseWithData(byte networkType, String address) {
        QuickConnectLogger.logDebug("SconnectManager", "INetworkStateListener, onDisconnected", "networkType : " + networkType);
        if (networkType == CommonConstants.BYTE_FLAG_4) {
            // The connecting error goes out only when a holding intent for this non-null address
            // was actually removed.
            if (address != null && this.manager.centralManager.removeHoldingIntent(address)) {
                this.manager.sendConnectingError(address);
            }

            if (this.manager.p2pManager.getTargetAddresses().isEmpty() && this.manager.p2pManager.getRequestList().isEmpty()) {
                this.manager.centralManager.cancelRequestTimeout();
            }

            // Runs on every BYTE_FLAG_4 disconnect, even with a null address or no held intent.
            this.manager.clearMirroringState();
        }

    }
}
