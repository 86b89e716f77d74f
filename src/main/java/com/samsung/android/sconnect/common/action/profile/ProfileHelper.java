/*
 * Wraps one Bluetooth profile proxy obtained asynchronously from the default adapter and offers
 * static connect, disconnect and connection-state checks on it. The constructor only requests the
 * proxy; it becomes usable once onServiceConnected stores it, and stops being usable when
 * onServiceDisconnected clears it, as isReady reports. Check isReady before connecting, since the
 * static methods fall back to false when there is no proxy.
 */
package com.samsung.android.sconnect.common.action.profile;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class ProfileHelper implements BluetoothProfile.ServiceListener {
    private BluetoothProfile proxy;

    public ProfileHelper(Context context) {
        // Passing -1 means no profile proxy is requested.
        this(context, -1);
    }

    ProfileHelper(Context context, int profile) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter on the device, no proxy is requested and the helper is left
        // not ready.
        if (adapter != null && profile != -1) {
            adapter.getProfileProxy(context, this, profile);
        }
    }

    public final boolean isReady() {
        return proxy != null;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        this.proxy = proxy;
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        proxy = null;
    }

    public static boolean connect(BluetoothDevice device, ProfileHelper profile) {
        // The proxy's runtime type picks the call; a null or unsupported proxy fails every
        // instanceof test and yields false.
        if (profile.proxy instanceof BluetoothA2dp) {
            return ((BluetoothA2dp) profile.proxy).connect(device);
        } else if (profile.proxy instanceof BluetoothHeadset) {
            return ((BluetoothHeadset) profile.proxy).connect(device);
        } else if (profile.proxy instanceof BluetoothHidHost) {
            return ((BluetoothHidHost) profile.proxy).connect(device);
        }
        return false;
    }

    public static boolean disconnect(BluetoothDevice device, ProfileHelper profile) {
        if (profile.proxy instanceof BluetoothA2dp) {
            return ((BluetoothA2dp) profile.proxy).disconnect(device);
        } else if (profile.proxy instanceof BluetoothHeadset) {
            return ((BluetoothHeadset) profile.proxy).disconnect(device);
        } else if (profile.proxy instanceof BluetoothHidHost) {
            return ((BluetoothHidHost) profile.proxy).disconnect(device);
        }
        return false;
    }

    public static boolean isConnected(BluetoothDevice device, ProfileHelper profile) {
        // Only the connected state counts; the connecting and disconnecting states return false.
        return profile.proxy != null && profile.proxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }
}
