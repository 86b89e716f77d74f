/*
 * Handles the cast service's error replies for ErrorCallbackRegistry. An onFailed reply is logged
 * with its errorMessage and then reported through the registry's ErrorListener, which receives no
 * details. Other function names are ignored.
 */
package com.sec.cast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ErrorHandler extends Handler {

    private static final String TAG = "ServiceMessageHandler";
    final ErrorCallbackRegistry owner;

    ErrorHandler(ErrorCallbackRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        int what = msg.what;
        Log.d(TAG, "Message received in " + TAG);
        Bundle replyData = msg.getData();
        String function = replyData.getString("function");
        if (function.equals("onFailed")) {
            String msgStr = replyData.getString("errorMessage");
            int returnCode = replyData.getInt("statusCode", 0);
            Log.d(TAG, "Error message received in ServiceErrorHandler_Test is " + msgStr);
            // register sets errorListener before creating this handler, so it is null only when
            // register was given null.
            if (owner.errorListener != null) {
                owner.errorListener.onError();
            }
        }
    }
}
