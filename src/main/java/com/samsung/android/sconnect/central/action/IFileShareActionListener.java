/*
 * Callback contract for file-share progress: stateChanged reports a peer's p2p MAC with a key and
 * value, and the four STATUS_ strings name the started, progress, completed and failed states.
 */
package com.samsung.android.sconnect.central.action;

public interface IFileShareActionListener {
    public final String STATUS_STARTED = "STATUS_STARTED";
    public final String STATUS_PROGRESS = "STATUS_PROGRESS";
    public final String STATUS_COMPLETED = "STATUS_COMPLETED";
    public final String STATUS_FAILED = "STATUS_FAILED";

    public void stateChanged(String p2pMac, String key, String value);
}
