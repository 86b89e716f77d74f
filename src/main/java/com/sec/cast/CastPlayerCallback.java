/*
 * Callbacks through which a cast player reports remote playback state, metadata, progress and
 * connection changes to its listener.
 */
package com.sec.cast;

public interface CastPlayerCallback {
    void onRemoteMediaPlayerStatusUpdated(int state);

    void onRemoteMediaPlayerMetadataUpdated();

    void onDisconnected();

    void onConnectivityRecovered();

    void onConnectionSuspended(int cause);

    void onApplicationDisconnected(int errorCode);

    void onAppConnected();

    void onProgressUpdate(double currentTime);
}
