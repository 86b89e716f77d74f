/*
 * A dialog fragment for editing the device name kept in the system setting "device_name", saved
 * when OK is pressed. newInstance puts a title resource in the arguments, which onCreateDialog
 * reads. onCreateDialog inflates the layout, fills it through initView, and builds an AlertDialog
 * whose OK button follows the text: it is disabled while the text is empty or only spaces. The
 * keyboard is requested after setup and on each resume, and hidden in onDestroyView. A save
 * happens only through onClick, and only while a listener is set.
 */
package com.samsung.android.sconnect.settings.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.FeatureUtil;

public class DeviceNameSettings extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String TAG = "DeviceNameSettings";

    /**
     * This is the inflated popup layout; initView reads its child views from here rather than from
     * its parameter.
     */
    private View mView;
    private EditText mEditText;
    /**
     * The dialog is kept so the text watcher can reach its OK button.
     */
    private AlertDialog mAlertDialog;

    /**
     * When this is null, pressing OK neither saves nor notifies.
     */
    private ConfirmationDialogFragmentListener listener;

    /**
     * The title id goes into the arguments, which the framework restores when it re-creates the
     * fragment.
     */
    public static DeviceNameSettings newInstance(int title) {
        DeviceNameSettings frag = new DeviceNameSettings();
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initView must run before the watcher is added below, because it assigns mEditText.
        mView = getActivity().getLayoutInflater().inflate(R.layout.device_name_popup, null);
        initView(mView);

        Dialog dialog = null;

        mAlertDialog = new AlertDialog.Builder(getActivity()).setView(mView)
                .setTitle(getArguments().getInt("title"))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // The watcher is added after initView has set the text, so the initial name is not checked
        // by it.
        mEditText.addTextChangedListener(new TextWatcher(){
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                    // when the size of the name is zero or consists of spaces only, the OK button is displayed as inactive
                    if("".equals(s.toString().replace(" ","")) || "".equals(s.toString()) ) {
                        // For example, "  " becomes "" once spaces are removed and disables OK,
                        // while " a" keeps "a" and enables it. Only the space character is
                        // removed, so any other whitespace counts as content.
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }else{
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                public synchronized void afterTextChanged(Editable arg0) {
                }
        });

        dialog = mAlertDialog;
        return dialog;
    }

    /**
     * This reads the current name from the system setting, shows it in the message and the edit
     * box, and then requests the keyboard. It uses mView rather than its parameter, so mView must
     * already be assigned.
     */
    private void initView(View view) {
        final String deviceName = Settings.System.getString(getActivity().getContentResolver(),
                "device_name");

        TextView msgTextView = (TextView) mView.findViewById(R.id.device_name_msg);
        msgTextView.setText(getString(GUIUtil.getInstance(getActivity().getApplicationContext()).getOverlayStringId(R.string.your_device_ps_is_currently_visible_to_nearby_devices), deviceName));

        mEditText = (EditText) mView.findViewById(R.id.device_name_edit_text_popup);

        // On tablets the IME is told not to switch to a full-screen extract view.
        if (FeatureUtil.isTablet()) {
            mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        mEditText.setText(deviceName);

        // This puts the cursor after the name. It is skipped for a null or empty name, and an
        // out-of-range index is only logged.
        if (!TextUtils.isEmpty(deviceName)) {
            try {
                mEditText.setSelection(deviceName.length());
            } catch (IndexOutOfBoundsException e) {
                Log.secD(TAG, "Caught Exception setSelection");
            }
        }

        mEditText.setEnabled(true);
        // selectAll replaces the cursor position set above, so the first keystroke overwrites the
        // whole name.
        mEditText.selectAll();
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
                public boolean onEditorAction(final TextView v,
                    final int actionId, final KeyEvent event) {
                // Returning false leaves each editor action to the default handling.
                return false;
            }
        });
        showInputMethod();
    }

    public void setConfirmationDialogFragmentListener(ConfirmationDialogFragmentListener listener) {
        this.listener = listener;
    }

    public interface ConfirmationDialogFragmentListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    /**
     * Only OK reaches here, because Cancel has a null listener. The name is saved before the
     * listener is told, so the listener already sees the new setting.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(listener != null) {
            switch(which) {
            case DialogInterface.BUTTON_POSITIVE :
                saveToDb();
                listener.onPositiveClick();
                break ;
            }
        }
    }

    /**
     * When the field is enabled, this focuses it and shows the keyboard 200 ms later; otherwise it
     * hides the keyboard after 1 ms. The delay lets the dialog window take focus first. A
     * NullPointerException inside either request is only logged.
     */
    private void showInputMethod() {
        if (mEditText.isEnabled()) {
            mEditText.requestFocus();

            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager)mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                    } catch (NullPointerException e) {
                        Log.secD(TAG, "Caught showInputMethod Exception");
                    }
                }
            }, 200);
        } else {
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (NullPointerException e) {
                        Log.secD(TAG, "Caught Exception showInputMethod");
                    }
                }
            }, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested again on each resume, because it may have been closed while
        // the fragment was paused.
        showInputMethod();
    }

    @Override
    public void onDestroyView() {
        Log.secD(TAG, "onDestroyView");

        // hide keyboard when destroyed
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This needs the field's window token, so it runs before super.onDestroyView tears the
        // view down.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

        super.onDestroyView();
    }

    /**
     * An empty string is not written, so the stored name stays as it was.
     */
    void saveToDb() {
        ContentResolver res = getActivity().getContentResolver();
        String deviceName = mEditText.getText().toString();
        if (deviceName != null && !"".equals(deviceName)) {
            Settings.System.putString(res, "device_name", deviceName);
        }
    }
}
