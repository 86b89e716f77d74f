package com.samsung.android.sconnect.common.discovery;

/**
 * This interface defines listener methods for Byte type events.
 */
public interface ByteEventListener {
    /**
     * Commands and responses are single byte codes; the WithData variants also carry a string.
     */
    void onCommand(byte command);
    void onCommandWithData(byte command, String data);
    void onResponse(byte response);
    void onResponseWithData(byte response, String data);

    void onCancel();
}
