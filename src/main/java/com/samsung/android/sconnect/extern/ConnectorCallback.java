/*
 * Relays discovery events from the remote Sconnect service to whatever device listener the owning
 * QuickConnectConnector holds when each event arrives. Each of the five callbacks logs, then
 * forwards its arguments unchanged. An event is dropped when no listener is set, as is the case
 * before a startDiscovery call or after stopDiscovery or finishConnector clears it.
 */
package com.samsung.android.sconnect.extern;

import android.util.Log;

import com.samsung.android.sconnect.central.extern.ISconnectCallback;

final class ConnectorCallback extends ISconnectCallback.Stub {
	/**
	 * Read on every event rather than copied, so a listener set or cleared by the connector takes
	 * effect for the very next event.
	 */
	final QuickConnectConnector connector;

	ConnectorCallback(
			QuickConnectConnector connector) {
		this.connector = connector;
	}

	@Override
	public final void onDeviceAdded(String deviceName, String deviceId,
			String deviceType, int netType, int profiles, String uniqueAddress) {
		Log.i("QuickConnectConnector", "onDeviceAdded: deviceName:" + deviceName + ", netType: " + netType);
		// Events can still come in while no discovery listener is registered; this check turns
		// them into log-only no-ops.
		if (connector.mDeviceListener != null) {
			connector.mDeviceListener.onDeviceAdded(deviceName, deviceId, deviceType,
					netType, profiles, uniqueAddress);
		}
	}

	@Override
	public final void onDeviceChanged(String deviceName, String deviceId,
			String deviceType, int netType, int profiles, String uniqueAddress) {
		Log.i("QuickConnectConnector", "onDeviceChanged: deviceName:" + deviceName + ", netType: " + netType);
		if (connector.mDeviceListener != null) {
			connector.mDeviceListener.onDeviceChanged(deviceName, deviceId, deviceType,
					netType, profiles, uniqueAddress);
		}
	}

	@Override
	public final void onDeviceRemoved(String deviceName, String deviceType,
			String uniqueAddress) {
		Log.i("QuickConnectConnector", "onDeviceRemoved: deviceName:" + deviceName);
		if (connector.mDeviceListener != null) {
			connector.mDeviceListener.onDeviceRemoved(deviceName, deviceType, uniqueAddress);
		}
	}

	@Override
	public final void onDiscoveryFinished() {
		Log.i("QuickConnectConnector", "onDiscoveryFinished:");
		if (connector.mDeviceListener != null) {
			connector.mDeviceListener.onDiscoveryFinished();
		}
	}

	@Override
	public final void onDiscoveryStarted() {
		Log.i("QuickConnectConnector", "onDiscoveryStarted:");
		if (connector.mDeviceListener != null) {
			connector.mDeviceListener.onDiscoveryStarted();
		}
	}
}
