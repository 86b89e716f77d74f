/*
 * Implements CAVPlayer by turning each call into a MESSAGE_PLAYBACK message whose bundle names a
 * "function" and its arguments. Each message goes through ServiceProvider.sendMessage, with this
 * player's MessageHandler as the reply target. Replies come back to MessageHandler, which
 * dispatches on the "function" string to the IPlaybackListener given to initialize. An embedded
 * NanoHttpServer serves local media: initialize creates it, connectRoute starts it, loadMedia
 * rewrites local paths to its URLs, and disconnectRoute stops and destroys it. ServiceProvider
 * drops messages while the service is unbound, so calls made before the service connects have no
 * effect.
 */
package com.sec.android.sdial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sec.android.sdial.exceptions.CastException;
import com.sec.android.sdial.exceptions.NoConnectionException;
import com.sec.android.sdial.exceptions.TransientNetworkDisconnectionException;
import com.sec.android.sdial.httpserver.IHttpService;
import com.sec.android.sdial.httpserver.NanoHttpServer;

import java.io.IOException;

class CCAVPlayerImpl extends CAVPlayer {

    private static final String TAG = "CCAVPlayerImpl";

    public static final double VOLUME_INCREMENT = 0.05;

    /**
     * One handler per player, bound to the looper of the thread that constructed the player; it is
     * attached as replyTo to every request, so all playback replies arrive there.
     */
    private MessageHandler mServiceMessageHandler;

    private Context mContext;

    private IPlaybackListener mIPlaybackListener;
    /**
     * Created in initialize, started in connectRoute, stopped and destroyed in disconnectRoute;
     * loadMedia depends on it to turn local paths into URLs.
     */
    private IHttpService mLocalFileServer;

    public CCAVPlayerImpl(Context context) {
        super(context);
        mContext = context;
        mIPlaybackListener = null;
        mServiceMessageHandler = new MessageHandler();
        mLocalFileServer = new NanoHttpServer();
    }

    /**
     * The request carries only the function name and no step size; the same holds for volumeUp.
     */
    @Override
    public void volumeDown() {
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle rounteInfo_bundle = new Bundle();
        rounteInfo_bundle.putString("function", "volumeDown");
        message.setData(rounteInfo_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public void volumeUp() {
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle rounteInfo_bundle = new Bundle();
        rounteInfo_bundle.putString("function", "volumeUp");
        message.setData(rounteInfo_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    /**
     * Replies are discarded while mIPlaybackListener is null, so the listener is stored before the
     * request goes out. The server's create call is made here and nowhere else.
     */
    @Override
    public void initialize(IPlaybackListener iplaybackListener) {
        mIPlaybackListener = iplaybackListener;
        mLocalFileServer.create(mContext);
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle initialize_bundle = new Bundle();
        initialize_bundle.putString("function", "initialize");
        message.setData(initialize_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);

    }

    @Override
    public void connectRoute(String device_id) {
        // The server is started before the route is set so that a loadMedia after connecting can
        // return hosted URLs for local files.
        mLocalFileServer.start(8086);
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle rounteInfo_bundle = new Bundle();
        rounteInfo_bundle.putString("function", "setRouteInfo");
        // Ids from DeviceFinderImpl come from the "device_id" field of onRouteAdded replies and
        // fit here unchanged.
        rounteInfo_bundle.putString("Route_Id", device_id);
        message.setData(rounteInfo_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public void play(int miliseconds) throws TransientNetworkDisconnectionException,
            NoConnectionException {

        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle play_bundle = new Bundle();
        play_bundle.putString("function", "play_time");
        // The value is passed on unchanged as "StartTime", under the distinct function name
        // "play_time" rather than "play".
        play_bundle.putInt("StartTime", miliseconds);
        message.setData(play_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public void play() throws CastException, TransientNetworkDisconnectionException,
            NoConnectionException {

        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle play_bundle = new Bundle();
        play_bundle.putString("function", "play");
        message.setData(play_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public void pause() throws CastException, TransientNetworkDisconnectionException,
            NoConnectionException {

        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle pause_bundle = new Bundle();
        pause_bundle.putString("function", "pause");
        message.setData(pause_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public void loadMedia(Bundle bundle, boolean autoPlay, int startTime)
            throws TransientNetworkDisconnectionException, NoConnectionException {

        // The caller's bundle is changed in place: "url" and "imageUrl" may be overwritten before
        // the bundle is nested in the request.
        String url = bundle.getString("url");
        String imageUrl = bundle.getString("imageUrl");
        String bigImageUrl = bundle.getString("bigImageUrl");
        // Local paths are served through the embedded HTTP server
        if (url != null && !url.contains("http")) {
            String hostedUrl = mLocalFileServer.getUrl(url);
            bundle.putString("url", hostedUrl);
            Log.d(TAG, "hosted url " + hostedUrl);
        }

        // The thumbnail follows the same substring rule as the main url.
        if (imageUrl != null && !imageUrl.contains("http")) {
            String hostedUrl = mLocalFileServer.getUrl(imageUrl);
            bundle.putString("imageUrl", hostedUrl);
            Log.d(TAG, "image hosted url thumbnail" + hostedUrl);
        }
        if (bigImageUrl != null && !bigImageUrl.contains("http")) {
        }
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle loadMedia_bundle = new Bundle();
        loadMedia_bundle.putString("function", "loadMedia");
        // The whole (possibly rewritten) caller bundle travels nested under "SelectedMedia", with
        // AutoPlay and StartTime as siblings.
        loadMedia_bundle.putBundle("SelectedMedia", bundle);
        loadMedia_bundle.putBoolean("AutoPlay", autoPlay);
        loadMedia_bundle.putInt("StartTime", startTime);
        message.setData(loadMedia_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    @Override
    public String getDeviceName() {
        // A fixed label, whichever route is connected.
        return "Second Screen";
    }

    @Override
    public void disconnectRoute() throws IllegalStateException, IOException,
            TransientNetworkDisconnectionException, NoConnectionException {

        // stopApplication is queued to the service before the local server is torn down. After
        // destroy, only initialize calls create again, so a new session starts with initialize.
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_PLAYBACK);
        Bundle stopApplication_bundle = new Bundle();
        stopApplication_bundle.putString("function", "stopApplication");
        message.setData(stopApplication_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);

        mLocalFileServer.stop();
        mLocalFileServer.destroy();
    }

    private class MessageHandler extends Handler {
        private static final String TAG = "ServiceMessageHandler";

        public MessageHandler() {

        }

        @Override
        public void handleMessage(Message message) {

            super.handleMessage(message);
            // Every reply, including status and progress, is dropped without queueing while no
            // listener is set.
            if (mIPlaybackListener != null) {
                int message_what = message.what;
                Log.d(TAG, "Message received in ServiceMessageHandler" + message_what);
                Bundle callback_bundle = message.getData();
                // Function names that match none of the branches below are ignored.
                String function_callback = callback_bundle.getString("function");
                if (function_callback.equals("onRemoteMediaPlayerStatusUpdated")) {
                    // A missing "State" becomes 0; "cause", "errorCode" and "CurrentPosition"
                    // below default to 0 in the same way.
                    int state = callback_bundle.getInt("State", 0);
                    mIPlaybackListener.onRemoteMediaPlayerStatusUpdated(state);
                } else if (function_callback.equals("onRemoteMediaPlayerMetadataUpdated")) {
                    mIPlaybackListener.onRemoteMediaPlayerMetadataUpdated();
                } else if (function_callback.equals("onDisconnected")) {
                    Log.e(TAG, "onDisconnected in framework");
                    mIPlaybackListener.onDisconnected();
                } else if (function_callback.equals("onConnectivityRecovered")) {
                    Log.e(TAG, "onConnectivityRecovered in framework");
                    mIPlaybackListener.onConnectivityRecovered();
                } else if (function_callback.equals("onConnectionSuspended")) {
                    Log.e(TAG, "onConnectionSuspended in framework");
                    int cause = 0;
                    cause = callback_bundle.getInt("cause", 0);
                    mIPlaybackListener.onConnectionSuspended(cause);
                } else if (function_callback.equals("onApplicationDisconnected")) {
                    int errorCode = 0;
                    errorCode = callback_bundle.getInt("errorCode", 0);
                    mIPlaybackListener.onApplicationDisconnected(errorCode);
                } else if (function_callback.equals("onAppConnected")) {
                    Log.e(TAG, "onAppConnected...");
                    mIPlaybackListener.onAppConnected();
                } else if (function_callback.equals("onProgressUpdate")) {
                    Log.d(TAG, "Update the seekbar Intent received");
                    double current_position = callback_bundle.getDouble("CurrentPosition", 0);
                    mIPlaybackListener.onProgressUpdate(current_position);
                }
            }
        }
    }

    @Override
    public int getPlaybackStatus() {
        // Returns -1 without asking the service; status reaches callers only through
        // onRemoteMediaPlayerStatusUpdated.
        return -1;
    }

    @Override
    public int getIdleReason() {
        return -1;
    }
}
