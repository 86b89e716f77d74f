package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * view class used to control default input (with additional functionality to Edit Text).
 */
public class KeyControlEditText extends EditText {

    public static final String TAG = "KeyControlEditTextWidget";

    /**
     * KeyControlEditText contructor.
     * @param context the application environment
     */
    public KeyControlEditText(Context context) {
        super(context);
    }

    /**
     * KeyControlEditText contructor if attributeSet used.
     * @param context the application environment
     * @param attrs reference to a collection of attributes
     */
    public KeyControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * KeyControlEditText contructor if attributeSet and style used.
     * @param context the application environment
     * @param attrs reference to a collection of attributes
     * @param defStyle an attribute in the current theme that
     * contains a reference to a style resource
     * that supplies default values for the view
     */
    public KeyControlEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Back is caught before the input method sees it, so back finishes the activity even while the
     * soft keyboard is shown. The context must be an Activity or the cast throws. Returning false
     * leaves the event unconsumed here.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            QuickConnectLogger.logDebug(TAG, "onKeyPreIme", "KEYCODE_BACK");
            if (getContext() != null) {
                ((Activity) getContext()).finish();
            }
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

}
