/*
 * Receives service failures as a message and status code from ServiceErrorHandler.
 */
package com.sec.android.sdial;

public interface IErrorListener {
    public void onFailed(String message, int code);
}
