/*
 * Handles the cast service binding for CastServiceProvider. On connect, it stores a Messenger over
 * the binder in the provider's static fields, marks the provider connected, and passes the
 * provider's device finder to its ServiceListener. On disconnect, it clears both fields and
 * notifies the listener.
 */
package com.sec.cast;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

final class ChromecastServiceConnection implements ServiceConnection {


    ChromecastServiceConnection() {

    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder iBinder) {
        Log.d("ServiceProvider", "ChromecastServiceConnection Service Connected");
        CastServiceProvider.messenger = new Messenger(iBinder);
        // connected gates CastServiceProvider.sendMessage, so requests made before this point are
        // dropped.
        CastServiceProvider.connected = true;
        ServiceListener listener = CastServiceProvider.serviceListener;
        DeviceFinder finder = CastServiceProvider.deviceFinder;
        CastPlayer castPlayer = CastServiceProvider.player;
        // Notify the listener with the device finder
        listener.onServiceConnected(finder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.d("ServiceProvider", "ChromecastServiceConnectionService Disconnected");
        CastServiceProvider.messenger = null;
        CastServiceProvider.connected = false;
        CastServiceProvider.serviceListener.onServiceDisconnected();
    }
}
