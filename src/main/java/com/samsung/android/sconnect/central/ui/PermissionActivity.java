/*
 * Shows a start screen whose start button records that the first launch is over and passes the
 * share data from the launching intent on to SconnectDisplay. onCreate copies the stream list, two
 * flags and MIME type into fields, and enableQuickConenct writes them unchanged into the new
 * intent. The fields are the only state linking these two steps. The activity finishes right after
 * starting the next screen.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;

import java.util.ArrayList;

public class PermissionActivity extends Activity {
	private static final String TAG = "PermissionActivity";
	
	/**
	 * Holds the EXTRA_STREAM list from the launching intent; it stays null if the intent is null
	 * or has no such extra, and is forwarded as is.
	 */
	private ArrayList<Uri> mContentsList;
	private Context mContext = null;
	private boolean mIsContentsForwardLock = false;
	private boolean mIsContentsWebpage = false;
	private String mMimeType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.permission_activity);
		
		mContext = this;

		Intent i = getIntent();
		// With no intent, every field keeps its default (null list and type, false flags), and
		// these defaults are what get forwarded.
		if (i != null) {
			mContentsList = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			mIsContentsForwardLock = i.getBooleanExtra("FORWARD_LOCK", false);
			mIsContentsWebpage = i.getBooleanExtra("WEBPAGE", false);
			mMimeType = i.getType();
		} else {
			DLog.w(TAG, "onCreate", "Intent is null");
		}

		// Runs after setContentView because it looks up next_button in the inflated layout.
		updateButtonBackground();

        /* set content */
		((LinearLayout) findViewById(R.id.next_button)).setContentDescription(
                mContext.getString(R.string.tb_ps_button,
                                mContext.getString(R.string.start)));

		((LinearLayout) findViewById(R.id.next_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.next_button:
					DLog.v(TAG, "onClick", "next");
					enableQuickConenct();
					// Calling finish after startActivity removes this screen from the back stack
					// once SconnectDisplay opens.
					finish();
					break;
				default:
					break;
				}
			}
		});

        GUIUtil guiUtil = GUIUtil.getInstance(mContext);
        ((TextView) findViewById(R.id.manage_devices_description))
                .setText(guiUtil.getOverlayStringId(R.string.easily_connect_to_any_devices));
	}

	private void updateButtonBackground() {
		// Any exception from the feature check or the resource lookup is only logged, and the
		// button keeps its default background.
		try {
			if (FeatureUtil.isShowButtonBackgroundMode(mContext)) {
                 ((LinearLayout) findViewById(R.id.next_button)).setBackgroundResource(
                         R.drawable.ripple_bottom_bar_button_background);
			}
		} catch (Exception ex) {
			DLog.w(TAG, "updateButtonBackground", "" + ex);
		}
	}

    @Override
    protected void onResume() {
        DLog.v(TAG, "onResume", "");

        super.onResume();
    }

    @Override
    protected void onPause() {
        DLog.v(TAG, "onPause", "");

        super.onPause();

    }

    @Override
    protected void onDestroy() {
        DLog.v(TAG, "onDestroy", "");

        super.onDestroy();
    }

	private void enableQuickConenct() {
    DLog.i(TAG, "enableQuickConenct", "start QuickConnect");
		final SharedPreferences prefs = getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The flag is written before the next screen starts; apply saves it in the background
		// without blocking the click.
		editor.putBoolean("FIRST_LAUNCH", false);
		editor.apply();

		Intent intent = new Intent(PermissionActivity.this, SconnectDisplay.class);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mContentsList);
		intent.putExtra("FORWARD_LOCK", mIsContentsForwardLock);
		intent.putExtra("WEBPAGE", mIsContentsWebpage);
		intent.setType(mMimeType);
		startActivity(intent);
	}

}
