/*
 * Status strings and the callback through which the helper reports each peer's transfer state,
 * keyed by MAC.
 */
package com.samsung.android.sconnect.common.action;

public interface IFileShareActionListener {
    
    String STATUS_PROGRESS = "STATUS_PROGRESS";
    String STATUS_STARTED = "STATUS_STARTED";
    String STATUS_COMPLETED = "STATUS_COMPLETED";
    String STATUS_FAILED = "STATUS_FAILED";
    
    void stateChanged(String deviceName, String macAddress, String status);
    
}
