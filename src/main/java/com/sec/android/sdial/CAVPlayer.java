/*
 * Declares the abstract media controller that ServiceProvider hands out for playing media on a
 * remote route, together with the listener types for its callbacks. In CCAVPlayerImpl, replies are
 * dropped until initialize supplies an IPlaybackListener, so initialize comes before the other
 * calls.
 */
package com.sec.android.sdial;

import android.content.Context;
import android.os.Bundle;

import com.sec.android.sdial.exceptions.CastException;
import com.sec.android.sdial.exceptions.NoConnectionException;
import com.sec.android.sdial.exceptions.TransientNetworkDisconnectionException;

import java.io.IOException;

public abstract class CAVPlayer
{ 
	public abstract void initialize(IPlaybackListener iplaybackListener);
	public abstract void connectRoute(String device_id);
	public abstract void loadMedia(Bundle bundle, boolean autoPlay, int startTime) throws TransientNetworkDisconnectionException, NoConnectionException;
	public abstract void play(int miliseconds) throws TransientNetworkDisconnectionException, NoConnectionException;
	public abstract void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException;
	public abstract void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException;
	public abstract String getDeviceName();
	public abstract void disconnectRoute() throws IllegalStateException, IOException, TransientNetworkDisconnectionException, NoConnectionException;
	public abstract void volumeUp();
	public abstract void volumeDown();
	public abstract int getPlaybackStatus();
	public abstract int getIdleReason();
	/**
	 * In CCAVPlayerImpl, each method matches a "function" name in a reply bundle from the service,
	 * and its arguments are read from that bundle.
	 */
	public interface IPlaybackListener
	{
		public void onDisconnected();
		public void onConnectionSuspended(int cause);
		public void onConnectivityRecovered();
		public void onApplicationDisconnected(int errorCode);
		public void onProgressUpdate(double currentPosition);
		public void onRemoteMediaPlayerStatusUpdated(int status);
		public void onRemoteMediaPlayerMetadataUpdated();
		public void onAppConnected();
	}
	/**
	 * ServiceProvider and ServiceErrorHandler use the top-level IErrorListener, not this nested
	 * type.
	 */
	public interface IErrorListener
	{
		public void onFailed(String message, int code);
	}
    /**
     * The context is ignored here; subclasses keep their own.
     */
    public CAVPlayer(Context context)
    {
        
    }
}
