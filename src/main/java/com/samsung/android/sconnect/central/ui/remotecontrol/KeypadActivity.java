/*
 * Shows the remote-control keypad as a small window and turns button clicks, hardware key presses
 * and characters typed into an optional number field into calls on a RemoteManager. onCreate sizes
 * and places the window first, then inflates the layout and creates remoteKeyHandler, which
 * DigitTextWatcher and EditorActionListener reach through this activity. The number field is shown
 * or hidden depending on whether a keyboard is connected, both at creation and on each
 * configuration change.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.remotecontrol.widget.KeyControlEditText;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class KeypadActivity extends Activity {
    public static final String TAG = "KeypadActivity";

    /**
     * Package-private so the listener classes can send keys through it; it is null until
     * initKeypad runs.
     */
    RemoteManager remoteKeyHandler;
    private Context context;
    /**
     * Created once and kept, so the field never gets more than one watcher however often it is
     * shown again.
     */
    private DigitTextWatcher digitTextWatcher;

    private void initKeypad() {
        context = this;
        setContentView(R.layout.remote_control_keypad);
        remoteKeyHandler = new RemoteManager(context);
        setNumberInputVisible(FeatureUtil.isMobileKeyboardConnected(this));
    }

    // The number input field is shown only while a keyboard is connected.
    private void setNumberInputVisible(boolean inputVisible) {

        KeyControlEditText numberInputText = (KeyControlEditText) findViewById(R.id.number_edittext);

        // Hiding closes the soft keyboard for the field's window before removing the field, and
        // GONE also frees its layout space.
        if (!inputVisible) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(numberInputText.getWindowToken(), 0);
            if (numberInputText.getVisibility() == View.VISIBLE) {
                numberInputText.setVisibility(View.GONE);
            }
        } else {
            numberInputText.setVisibility(View.VISIBLE);
            // Posting queues the focus request to run later on the UI thread, after the visibility
            // change has been handled.
            numberInputText.post(new FocusRunnable(this, numberInputText));
            // The editor listener is simply replaced on each call, unlike the watcher below.
            numberInputText.setOnEditorActionListener(new EditorActionListener(this));
            if (digitTextWatcher == null) {
                digitTextWatcher = new DigitTextWatcher(this);
                numberInputText.addTextChangedListener(digitTextWatcher);
            }
        }
    }

    private void configureWindow() {
        // A touch outside the window does not close the keypad, and the window wraps its content.
        setFinishOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (FeatureUtil.isTablet()) {
            // Set position of window
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // y = (windowHeight - (keypadHeight + 45 * 1dp)) / 2. The 1dp is multiplied before it
            // is cut to int. For example, 600, 400 and 1 give (600 - 445) / 2 = 77. With BOTTOM
            // gravity, y is an offset from the bottom edge.
            params.y = ((int) this.getResources().getDimension(R.dimen.remote_window_height)
                    - ((int) this.getResources()
                            .getDimension(R.dimen.remote_controller_keypad_layout_height)
                            + (int) (this.getResources()
                                    .getDimension(R.dimen.value_1dp) * 45))) / 2;
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setAttributes(params);
            // Follow the sensor orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        } else {
            getWindow().setGravity(android.view.Gravity.CENTER);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onClick(View v) {
        // Close finishes; any other clicked view is logged as an IR press for the survey and
        // passed whole to sendKeyCode.
        switch (v.getId())
        {
            case R.id.keypad_close:
                finish();
                break;

            default:
                FeatureSurveyLog.insertLog(context, "TVIR", "Press IR");
                remoteKeyHandler.sendKeyCode(v);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-checks the keyboard on each configuration change, so plugging one in or removing it
        // shows or hides the field.
        setNumberInputVisible(FeatureUtil.isMobileKeyboardConnected(this));
        super.onConfigurationChanged(newConfig);
        QuickConnectLogger.logDebug(TAG, "onConfigurationChanged", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureWindow runs before initKeypad, so window size and gravity are set before the
        // layout is inflated.
        configureWindow();
        initKeypad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            QuickConnectLogger.logDebug(TAG, "onKeyDown", "keyCode :: " + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9: {
                    // Digit key codes are consecutive, so subtracting KEYCODE_0 gives the digit:
                    // KEYCODE_7 (14) minus KEYCODE_0 (7) is 7.
                    final int key = keyCode - KeyEvent.KEYCODE_0;
                    remoteKeyHandler.sendNumberKey(key);
                    break;
                }

                case KeyEvent.KEYCODE_ENTER: {
                    // Enter sends the fixed key 104 and returns false without calling super, so
                    // the event is reported as not handled.
                    remoteKeyHandler.sendNumberKey(104);
                    return false;
                }

                case KeyEvent.KEYCODE_DEL: {
                    // Delete sends the fixed key 45, then goes on to the default handling like the
                    // digits.
                    remoteKeyHandler.sendNumberKey(45);
                    break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
