package com.sec.cast;

import android.os.Bundle;

/**
 * Commands to a cast device. In CastPlayerImpl each call only queues a message to the cast service
 * and returns before the device acts. While the service is unbound, commands are dropped and no
 * error reaches the caller. State and error getters there always return -1.
 */
public abstract class CastPlayer {

    /**
     * Initializes the cast player with the given callback.
     *
     * @param cb CastPlayerCallback object
     */
    public abstract void initialize(CastPlayerCallback cb);

    /**
     * Sends the Cast Device route ID
     *
     * @param route_id id of the Cast Device selected
     */
    public abstract void setRouteId(String route_id);

    /**
     * Loads a media on the device.
     *
     * @param media     Bundle object contains the details of the media
     * @param autoPlay  whether to play it immediately after loading or not
     * @param startTime start time position
     */
    public abstract void loadMedia(Bundle media, boolean autoPlay, int startTime);

    /**
     * Plays the media which was loaded previously.
     */
    public abstract void play();

    /**
     * Pauses the media which is being played previously.
     */
    public abstract void pause();

    /**
     * Stops the media.
     */
    public abstract void stop();

    /**
     * Starts playing the media from given position
     *
     * @param startTime start time position
     */
    public abstract void playFrom(int startTime);

    /**
     * Gets the player state.
     *
     * @return Index representing state
     */
    public abstract int getPlayerState();

    /**
     * Gets the player error.
     *
     * @return Index representing error
     */
    public abstract int getPlayerError();

    /**
     * Increments the volume step on the cast device
     */
    public abstract void volumeUp();

    /**
     * Decrements the volume step on the cast device
     */
    public abstract void volumeDown();

    /**
     * Gets the name of the player
     *
     * @return name of the player
     */
    public abstract String getName();
}
