/*
 * Receives replies from the cast service for CastPlayerImpl and turns each into a call on the
 * owner's CastPlayerCallback. Each reply carries a "function" string naming the event, plus
 * event-specific extras read with a default of 0. Replies that arrive while no callback is set are
 * dropped.
 */
package com.sec.cast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CastPlayerHandler extends Handler {

    private static final String TAG = "ServiceMessageHandler";
    final CastPlayerImpl owner;

    CastPlayerHandler(CastPlayerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // callback stays null until CastPlayerImpl.initialize runs, so replies that arrive earlier
        // are ignored.
        if (owner.callback != null) {
            Log.d(TAG, "Message received in " + TAG + msg.what);
            Bundle replyData = msg.getData();
            // Every reply must carry a function string, because a missing one makes the equals
            // checks below throw NullPointerException. Names not matched below are ignored.
            String function = replyData.getString("function");
            if (function.equals("onRemoteMediaPlayerStatusUpdated")) {
                // A missing State extra is passed on as 0.
                int playerState = replyData.getInt("State", 0);
                owner.callback.onRemoteMediaPlayerStatusUpdated(playerState);
            } else if (function.equals("onRemoteMediaPlayerMetadataUpdated")) {
                owner.callback.onRemoteMediaPlayerMetadataUpdated();
            } else if (function.equals("onDisconnected")) {
                Log.e(TAG, "onDisconnected in framework");
                owner.callback.onDisconnected();
            } else if (function.equals("onConnectivityRecovered")) {
                Log.e(TAG, "onConnectivityRecovered in framework");
                owner.callback.onConnectivityRecovered();
            } else if (function.equals("onConnectionSuspended")) {
                Log.e(TAG, "onConnectionSuspended in framework");
                // The suspension cause defaults to 0 when the reply lacks it.
                int cause = replyData.getInt("cause", 0);
                owner.callback.onConnectionSuspended(cause);
            } else if (function.equals("onApplicationDisconnected")) {
                int errorCode = replyData.getInt("errorCode", 0);
                owner.callback.onApplicationDisconnected(errorCode);
            } else if (function.equals("onAppConnected")) {
                Log.e(TAG, "onAppConnected...");
                owner.callback.onAppConnected();
            } else if (function.equals("onProgressUpdate")) {
                Log.d(TAG, "Update the seekbar Intent received");
                // The position arrives as a double; when absent it is reported as 0.0.
                double currentTime = replyData.getDouble("CurrentPosition", 0);
                owner.callback.onProgressUpdate(currentTime);
            }
        }
    }
}
