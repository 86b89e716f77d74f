package com.sec.cast;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * MSG_DISCOVERY for device discoverer
 * MSG_REQUEST for player request & response
 * MSG_ERROR_CALLBACK for error listener
 */
public final class CastServiceProvider {
    /**
     * These values go into Message.what for the service. Replies come back on the Messenger set in
     * replyTo.
     */
    public static final int MSG_DISCOVERY = 0;
    public static final int MSG_REQUEST = 1;
    public static final int MSG_ERROR_CALLBACK = 2;
    private static final String TAG = "ServiceProvider";
    static CastPlayer player;
    static DeviceFinder deviceFinder;
    static ServiceListener serviceListener;
    static Messenger messenger;
    /**
     * Set only by ChromecastServiceConnection. While it is false, sendMessage drops messages
     * silently.
     */
    static boolean connected = false;
    private static Context context;
    private static ServiceConnection connection;
    private static ErrorListener errorCallback;
    private static ErrorCallbackRegistry errorRegistry;

    /**
     * Sets up the provider and binds to the CHROMECAST service.
     *
     * @param activity context used to bind the service.
     * @param listener ServiceListener object.
     */
    public static void initialize(Context activity, ServiceListener listener) {
        // Must run before any player, finder or registry is used. Their handlers bind to the
        // Looper of the thread that calls this.
        if (connection != null) {
            unbind();
        }
        context = activity.getApplicationContext();
        serviceListener = listener;
        connection = new ChromecastServiceConnection();
        deviceFinder = new DeviceFinderImpl(context);
        player = new CastPlayerImpl(context);
        errorRegistry = new ErrorCallbackRegistry();
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.chromecastservice", "com.sec.android.chromecastservice.ServiceManager");
        // Binding is asynchronous. Commands sent before onServiceConnected sets the messenger are
        // lost.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void sendMessage(Handler handler, Message message) {
        // A new reply Messenger per message, so each reply goes to the handler of the object that
        // sent the request.
        Messenger messengerReply = new Messenger(handler);
        message.replyTo = messengerReply;
        Log.d(TAG, "sendMessage request msg = " + message.getData().getString("function"));
        if (connected) {
            try {
                messenger.send(message);
                Log.d(TAG, "sending message msg = " + message.getData().getString("function"));
            } catch (RemoteException e) {
                // A failed send is only logged; the caller gets no signal.
                e.printStackTrace();
            }
        }
    }


    private static void setErrorCallback(ErrorListener listener) {
        errorCallback = listener;
        errorRegistry.register(errorCallback);
    }

    /**
     * This user callback notifies the connection status for CHROMECAST service and this application.
     *
     * @param listener service listener callback
     */
    private static void setServiceListener(ServiceListener listener) {
        serviceListener = listener;
    }


    /**
     * Unbinds the service explicitly.
     */
    private static void unbind() {
        context.unbindService(connection);
    }


    /**
     * Rebinds the service explicitly.
     */
    private static void rebind() {
        // Reuses the same connection object, so the listener's onServiceConnected fires again with
        // the same device finder.
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.chromecastservice", "com.sec.android.chromecastservice.ServiceManager");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Disconnect from the CHROMECAST service.
     */
    public static void disconnect() {
        if (connection == null) {
            return;
        }
        context.unbindService(connection);
        connection = null;
    }
}
