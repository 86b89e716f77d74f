/*
 * Client-side CastPlayer that turns each playback command into a MSG_REQUEST Message with a
 * "function" name in its Bundle. It hands the message to CastServiceProvider.sendMessage, with a
 * CastPlayerHandler as the reply target. Replies flow back through that handler to the callback
 * stored by initialize. A StreamServer works alongside: initialize connects it, setRouteId
 * configures it, loadMedia builds URLs through it, and stop stops and disconnects it. Commands
 * issued while the provider is not connected are dropped by sendMessage.
 */
package com.sec.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.sec.embedded.server.LocalStreamServer;
import com.sec.embedded.server.StreamServer;

final class CastPlayerImpl extends CastPlayer {

    public static final double VOLUME_STEP = 0.05;

    /**
     * Read by CastPlayerHandler on every reply; null until initialize runs.
     */
    CastPlayerCallback callback;

    private static final String TAG = "CCAVPlayerImpl";

    private Context context;
    private CastPlayerHandler handler;
    /**
     * Builds the URLs sent for media references that are not already http addresses.
     */
    private StreamServer urlResolver;

    public CastPlayerImpl(Context context) {

        this.context = context;
        callback = null;
        handler = new CastPlayerHandler(this);
        urlResolver = new LocalStreamServer();
    }

    @Override
    public final void initialize(CastPlayerCallback callback) {
        // Stored before the request is sent, so that the handler can deliver the reply.
        this.callback = callback;

        urlResolver.connect(context);
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("function", "initialize");
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }

    @Override
    public final void setRouteId(String route_id) {
        // The stream server is configured each time a route is chosen, before the route id is
        // forwarded.
        urlResolver.configure();
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("function", "setRouteInfo");
        bundle.putString("Route_Id", route_id);
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }


    @Override
    public final void loadMedia(Bundle media, boolean autoPlay, int startTime) {
        String url = media.getString("url");
        String thumbnail = media.getString("imageUrl");
        String posterUrl = media.getString("bigImageUrl");

        if ((url != null) && (!url.contains("http"))) {
            url = urlResolver.buildUrl(url);
            media.putString("url", url);
            Log.d(TAG, "hosted url " + url);
        }
        // The thumbnail gets the same rewrite under the imageUrl key.
        if ((thumbnail != null) && (!thumbnail.contains("http"))) {
            thumbnail = urlResolver.buildUrl(thumbnail);
            media.putString("imageUrl", thumbnail);
            Log.d(TAG, "image hosted url thumbnail" + thumbnail);
        }
        if ((posterUrl != null) && (!posterUrl.contains("http"))) {

        }

        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("function", "loadMedia");
        // The possibly rewritten media Bundle travels nested under SelectedMedia, together with
        // the autoplay flag and start time.
        bundle.putBundle("SelectedMedia", media);
        bundle.putBoolean("AutoPlay", autoPlay);
        bundle.putInt("StartTime", startTime);
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }

    @Override
    public final void play() {
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("function", "play");
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }

    @Override
    public final void pause() {
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("function", "pause");
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }

    @Override
    public final void stop() {
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        // After this the stream server is disconnected, and only initialize connects it again.
        bundle.putString("function", "stopApplication");
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);

        urlResolver.stop();
        urlResolver.disconnect();
    }

    @Override
    public final void playFrom(int startTime) {
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        // The position travels as StartTime, the same key loadMedia uses.
        bundle.putString("function", "play_time");
        bundle.putInt("StartTime", startTime);
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }

    @Override
    public final int getPlayerState() {
        int playerState = -1;

        return playerState;
    }

    @Override
    public final int getPlayerError() {
        final int playerError = -1;

        return playerError;
    }

    @Override
    public final void volumeUp() {
        // No step value travels with the request; the message carries only the function name.
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("function", "volumeUp");
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }

    @Override
    public final void volumeDown() {
        Message message = Message.obtain(null, CastServiceProvider.MSG_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("function", "volumeDown");
        message.setData(bundle);
        CastServiceProvider.sendMessage(handler, message);
    }

    @Override
    public final String getName() {
        return "Second Screen";
    }
}
