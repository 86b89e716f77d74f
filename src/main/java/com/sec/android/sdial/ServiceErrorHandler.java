/*
 * Passes service error reports on to an IErrorListener. setIErrorListener stores the listener,
 * creates a new MessageHandler and sends a MESSAGE_ERROR "error_callback_registration" request
 * with that handler as the reply target. Later "onFailed" replies to that handler are forwarded
 * with their message and status code.
 */
package com.sec.android.sdial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ServiceErrorHandler {

    private static final String TAG = "ServiceErrorHandler";
    private IErrorListener mIErrorListener;
    private MessageHandler mServiceMessageHandler;

    /**
     * Registration goes through ServiceProvider.sendMessage, so it reaches the service only if it
     * is bound when this is called. Each call registers a new handler. Because handlers read the
     * outer field, replies to older handlers also go to the newest listener.
     */
    public void setIErrorListener(IErrorListener iErrorListener) {
        this.mIErrorListener = iErrorListener;
        mServiceMessageHandler = new MessageHandler();
        Message message = Message.obtain(null, ServiceProvider.MESSAGE_ERROR);
        Bundle errorCallback_bundle = new Bundle();
        errorCallback_bundle.putString("function", "error_callback_registration");
        message.setData(errorCallback_bundle);
        ServiceProvider.sendMessage(mServiceMessageHandler, message);
    }

    private class MessageHandler extends Handler {
        private static final String TAG = "ServiceMessageHandler";

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int message_what = message.what;
            Log.d(TAG, "Message received in ServiceMessageHandler");
            Bundle callback_bundle = message.getData();
            String function_callback = callback_bundle.getString("function");
            if (function_callback.equals("onFailed")) {
                String errorMessage = callback_bundle.getString("errorMessage");
                // A missing status code becomes 0; with no listener, the error is only logged.
                int statusCode = callback_bundle.getInt("statusCode", 0);
                Log.d(TAG, "Error message received in ServiceErrorHandler_Test is " + errorMessage);
                if (mIErrorListener != null) {
                    mIErrorListener.onFailed(errorMessage, statusCode);
                }
            }
        }
    }
}
