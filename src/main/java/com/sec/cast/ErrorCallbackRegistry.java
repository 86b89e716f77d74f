package com.sec.cast;

import android.os.Bundle;
import android.os.Message;

public final class ErrorCallbackRegistry {
    private static final String TAG = "ServiceErrorHandler";
    ErrorListener errorListener;
    private ErrorHandler handler;

    public final void register(ErrorListener listener) {
        this.errorListener = listener;
        handler = new ErrorHandler(this);
        // If the service is not yet connected, sendMessage drops this registration and nothing
        // retries it.
        Message msg = Message.obtain(null, CastServiceProvider.MSG_ERROR_CALLBACK);
        Bundle bundle = new Bundle();
        bundle.putString("function", "error_callback_registration");
        msg.setData(bundle);
        CastServiceProvider.sendMessage(handler, msg);
    }
}
