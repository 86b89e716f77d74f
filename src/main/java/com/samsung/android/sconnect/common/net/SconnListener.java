/*
 * Groups the callback interfaces used to report discovery results, pre-discovery packets, network
 * state, GUI start and finish, and incoming command requests and replies.
 */
package com.samsung.android.sconnect.common.net;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.common.device.SconnectDevice;

import java.util.ArrayList;

public class SconnListener{
	public interface IDeviceDiscoveryListener {
		void onDeviceUpdated(SconnectDevice device);
		/**
		 * Of these callbacks, BluetoothHelper calls only onDeviceAdded, once for each accepted
		 * scan result or connected bonded device.
		 */
		void onDeviceAdded(SconnectDevice device);
		void onDeviceRemoved(SconnectDevice device);
		void onDiscoveryFinished();
		void onDiscoveryStarted();
	}

	public interface IPreDiscoveryPacketListener {
		void onReceived (int type, String name, String address, byte[] data);
		void onWearableDeviceAdded(BluetoothDevice device, byte[] tag, int classType);
	}
	
	public interface INetworkStateListener {
		/**
		 * type is a network code; BluetoothHelper passes Const.NETWORK_BT here and to onDisabled
		 * when the adapter is turning on or off.
		 */
		void onEnabled(byte type);
		void onDisabled(byte type);
		void onConnected(byte type, String address);
		void onDisconnected(byte type, String address);
		void onPoor(byte type);
	}

	public interface IGUIStateListener {
		void onGUIStarted(ArrayList<DisplayItem> dataSet);
		void onGUIFinished();
	}

	public interface ICommandListener {
		void onRequestReceived (Intent intent);
		void onConfirmed(String name, String devid);
		void onRejected(String name, String devid);
	}
}
