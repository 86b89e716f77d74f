/*
 * Static entry point that binds to an external service by explicit component and shares one
 * Messenger to it among all request senders. startService drops any earlier binding, builds a
 * fresh DeviceFinderImpl, CCAVPlayerImpl and ServiceErrorHandler, then binds. When the connection
 * comes up, the finder and player are handed to the connection listener. Every request goes out
 * through sendMessage, which attaches the sender's handler as replyTo. All state is static, so one
 * binding serves the whole process.
 */
package com.sec.android.sdial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class ServiceProvider {
    private static final String TAG = "ServiceProvider";

    /**
     * The what code tags which component sent a request: discovery, playback or error
     * registration.
     */
    public static final int MESSAGE_DISCOVERY = 0;

    public static final int MESSAGE_PLAYBACK = 1;

    public static final int MESSAGE_ERROR = 2;

    /**
     * mIsBound and mMessenger are set together on connect and cleared together on disconnect or
     * stop; sendMessage checks only mIsBound.
     */
    private static boolean mIsBound = false;
    private static Messenger mMessenger = null;
    private static ServiceConnection mChromecastServiceConnection = null;
    private static Context mContext = null;
    private static IServiceConnectionEventlistener mIServiceConnectionEventlistener = null;
    private static DeviceFinder mDeviceFinder = null;
    private static CAVPlayer mCCAVPlayer = null;
    private static ServiceErrorHandler mServiceErrorHandler = null;
    private static IErrorListener mIErrorListener;

    public interface IServiceConnectionEventlistener {
        void onServiceConnected(DeviceFinder deviceFinder, CAVPlayer cavPlayer);

        void onServiceDisconnected();
    }

    public static void startService(Context context,
            IServiceConnectionEventlistener iServiceConnectionEventlistener) {
        // Unbinding first means a second startService replaces the old connection rather than
        // adding one. The application context keeps the binding independent of any one activity.
        stopChromecastService();
        mContext = context.getApplicationContext();
        mIServiceConnectionEventlistener = iServiceConnectionEventlistener;
        mChromecastServiceConnection = new ChromecastServiceConnection();
        mDeviceFinder = new DeviceFinderImpl(mContext);
        mCCAVPlayer = new CCAVPlayerImpl(mContext);
        mServiceErrorHandler = new ServiceErrorHandler();

        startChromecastService();
    }

    public static void stopService() {
        stopChromecastService();
    }

    /**
     * The platform calls onServiceDisconnected when the service process is lost but keeps the
     * binding, so onServiceConnected can fire again with the same finder and player.
     */
    private static class ChromecastServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "ChromecastServiceConnection Service Connected");
            mMessenger = new Messenger(service);
            mIsBound = true;
            mIServiceConnectionEventlistener.onServiceConnected(mDeviceFinder, mCCAVPlayer);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "ChromecastServiceConnectionService Disconnected");
            mMessenger = null;
            mIsBound = false;
            mIServiceConnectionEventlistener.onServiceDisconnected();
        }
    }

    private static void startChromecastService() {
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.chromecastservice",
                "com.sec.android.chromecastservice.ServiceManager");
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
        // arrive on the main thread.
        mContext.bindService(intent, mChromecastServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private static void stopChromecastService() {
        // A no-op before the first startService or after a stop, so stopService can be called
        // repeatedly.
        if (mChromecastServiceConnection == null) {
            return;
        }
        // unbindService does not trigger onServiceDisconnected, so the bound state is cleared by
        // hand here, and the connection listener hears nothing.
        mContext.unbindService(mChromecastServiceConnection);
        mChromecastServiceConnection = null;
        mMessenger = null;
        mIsBound = false;
    }

    /**
     * Valid only after startService, which creates mServiceErrorHandler.
     */
    public static void setIErrorListener(IErrorListener iErrorListener) {
        mIErrorListener = iErrorListener;
        mServiceErrorHandler.setIErrorListener(mIErrorListener);
    }

    public static void sendMessage(Handler handler, Message message) {
        // A new Messenger wraps the caller's handler on every send, so the service replies
        // straight to the component that asked. A RemoteException is logged, and that message is
        // lost.
        message.replyTo = new Messenger(handler);
        Log.d(TAG, "sendMessage request msg = " + message.getData().getString("function"));
        // Messages are dropped while the service is not bound
        if (mIsBound) {
            try {
                mMessenger.send(message);
                Log.d(TAG, "sending message msg = " + message.getData().getString("function"));
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }

    /**
     * An instance method that writes the static listener, so it changes the target for every later
     * connection callback.
     */
    public void setIServiceConnectionEventlistener(
            IServiceConnectionEventlistener iServiceConnectionEventlistener) {
        mIServiceConnectionEventlistener = iServiceConnectionEventlistener;
    }
}
