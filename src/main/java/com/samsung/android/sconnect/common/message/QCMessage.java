/*
 * String constants grouped into message keys (Name) and message values (Value). Several strings
 * differ from their identifiers; NEED_TO_DISCONNECT_P2P is "NEWCONNECTION" and ANSWER is "RES", so
 * matching should go through the constants.
 */
package com.samsung.android.sconnect.common.message;

/**
 * Common message names and values.
 */
public class QCMessage {
    /**
     * Message name declarations.
     */
    public static class Name {
        public final static String MSG_ID = "KEY";
        public final static String ACTION_CMD = "CMD";
        public final static String ANSWER = "RES";
        public final static String REQUEST_DEVICE_INFO = "DEVICE_INFO";
        public final static String NEED_TO_DISCONNECT_P2P = "NEWCONNECTION";
        public final static String FINISH_WITHOUT_ACT = "FINISH";
        public final static String SENDING_ITEM_COUNT = "COUNT";
        public final static String SENDING_CONTENT_TYPE = "CONTENTTYPE";
        public final static String DEVICE_ADDRESS = "ADDRESS";
    }

    /**
     * Message value declarations.
     */
    public static class Value {
        public final static String MSG_ID_CONNECTING_ERROR = "CONNECTING_ERROR";
    }
}
