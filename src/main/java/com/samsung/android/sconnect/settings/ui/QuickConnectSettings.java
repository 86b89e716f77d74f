/*
 * Settings activity that lets the user turn Quick Connect "Allow to connect" on or off with an
 * action bar switch and, while it is on, toggle "Contacts only" by tapping its row. Each change is
 * written with SconnectUtils.saveSettingToDb and followed by a QUICK_CONNECT_SETTINGS_CHANGED
 * broadcast. onCreate builds the views and reads tutorial extras, and onResume re-reads Allow to
 * connect from the DB and syncs the switch and row. In tutorial mode the received content list and
 * FORWARD_LOCK flag are handed on to SconnectDisplay (Next) or TutorialActivity (back), and a
 * TUTORIAL_SETTING_ALIVE preference is set while the screen lives. A HOME_RESUME receiver may
 * finish the screen.
 */
package com.samsung.android.sconnect.settings.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.bezelinteraction.BezelEvent;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.SconnectDisplay;
import com.samsung.android.sconnect.central.ui.TutorialActivity;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sdk.look.bezelinteraction.SlookBezelInteraction;

import java.util.ArrayList;

/**
 * Settings screen for Quick Connect visibility, with Allow to connect and Contacts only stored
 * through SconnectUtils. It also serves as a tutorial step when started with isTutorial.
 */
public class QuickConnectSettings extends Activity {
	private static final String TAG = "QuickConnectSettings";

	/** Bezel Manager instance */
	private SlookBezelInteraction mBezelManager = null;
	
	/** Bezel Listener instance */
	private SlookBezelInteraction.BezelListener mBezelItemListener = null;
	/**
	 * Quick Connect action bar Switch
	 */
	private Switch mActionBarSwitch = null;
	/**
	 * "Contacts only" Layout, Texts and CheckBox
	 */
	private LinearLayout mContactOnlyLayout = null;
	private TextView mContactOnlyTextView = null;
	private TextView mContactOnlyMsgTextView = null;
	private CheckBox mContactOnlyCheckBox = null;

	/**
	 * Tutorial button layout and "Next" button
	 */
	private LinearLayout mButtonLayout = null;
	private LinearLayout mNextLayout = null;

	/** Root RelativeLayout View (for tablet only) */
	private RelativeLayout mRootView = null;
	/** Root Relative Layout side margin (This is applied only on landscape mode on tablets) */
	private int mTabletSideMargin = 0;
	/**
	 * Whether "Contacts only" is enabled or not
	 */
	private boolean mIsContactOnly = false;
	/**
	 * Whether Allow to connect is enabled or not
	 */
	private boolean mIsAllowToConnect = false;

	/**
	 * Content URIs from EXTRA_STREAM, set only in tutorial mode and passed on unchanged; null when
	 * the extra is absent.
	 */
	private ArrayList<Uri> mContentsList;
	private boolean bIsContentsForwardLock = false;
	private boolean bIsTutorial = false;
	/**
	 * Attached to the whole Contacts only row, so view is the row and the CheckBox is found among
	 * its children.
	 */
	private View.OnClickListener mChecboxOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			CheckBox cb = (CheckBox) view.findViewById(R.id.contact_only_checkbox);
			// While Allow to connect is off, row taps change nothing and broadcast nothing.
			if (mIsAllowToConnect == false) {
				DLog.d(TAG, "mChecboxOnClickListener", "onClick : isAllowToConnect is false");
				return;
			}
			// The CheckBox is not clickable, so a tap does not toggle it; the new value is the
			// inverse of its current state, e.g. checked true gives mIsContactOnly false and
			// DISABLED is saved.
			mIsContactOnly = !(cb.isChecked());
			DLog.d(TAG, "mChecboxOnClickListener", "clicked : " + cb.isChecked() + ", mIsContactOnly : " + mIsContactOnly);
			cb.setChecked(mIsContactOnly);
			if (mIsContactOnly) {
				SconnectUtils.saveSettingToDb(getContentResolver(), SconnectUtils.KEY_CONTACT_ONLY, SconnectUtils.ENABLED);
			} else {
				SconnectUtils.saveSettingToDb(getContentResolver(), SconnectUtils.KEY_CONTACT_ONLY, SconnectUtils.DISABLED);
			}
			// Sent after the DB write so receivers read the new value.
			Intent settingsChanged = new Intent("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
	        sendBroadcast(settingsChanged);
		}
	};

	private CompoundButton.OnCheckedChangeListener mSwitchOnCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			DLog.d(TAG, "onCheckedChanged", "isChecked [" + isChecked + "]");
			// If Switch is "checked", then enable or disable "Contact Only", otherwise, disable all
			mActionBarSwitch.setChecked(isChecked);
			// Kept in a field because the row click listener checks it before allowing Contacts
			// only changes.
			mIsAllowToConnect = isChecked;
			// Every switch change, including ones made by onResume's setChecked, is persisted
			// here.
			SconnectUtils.saveSettingToDb(getContentResolver(), SconnectUtils.KEY_ALLOW_CONNECT, isChecked ?  SconnectUtils.ENABLED : SconnectUtils.DISABLED);
			if (mContactOnlyLayout != null) {
				setContactOnlyEnabled(mIsAllowToConnect);
				if (mIsAllowToConnect) {
					mContactOnlyLayout.setBackgroundResource(R.drawable.list_item_selector);
				} else {
					mContactOnlyLayout.setBackgroundResource(R.drawable.list_item_selector_dim);
				}
				if (mContactOnlyCheckBox != null) {
					// The checkbox is restored from mIsContactOnly, so switching Allow to connect
					// off and on keeps the earlier Contacts only choice.
					mContactOnlyLayout.setOnClickListener(mChecboxOnClickListener);
					mContactOnlyCheckBox.setChecked(mIsContactOnly);
				}
			}
			Intent settingsChanged = new Intent("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
	        sendBroadcast(settingsChanged);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets run this screen fullscreen.
		if (FeatureUtil.isTablet()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		getActionBar().setDisplayShowHomeEnabled(false);
		setContentView(R.layout.settings_layout);

		// Action bar switch
		mActionBarSwitch = new Switch(this);
		// Any exception in action bar or margin setup is logged and ignored, so the rest of
		// onCreate still runs.
		try{
			getActionBar().setTitle(getText(R.string.set_my_device_visible));
			int padding = getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
			mActionBarSwitch.setPadding(padding, 0, padding, 0);
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, 
					ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

			double inch = getDeviceInch(this);
			DLog.v(TAG, "onCreate", "device inch: " + inch);
			// Side margins apply only on tablets with a diagonal of at least 10 inches.
			if (FeatureUtil.isTablet() && inch >= 10) {
				mRootView = (RelativeLayout) findViewById(R.id.rootView);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Margin is a tenth of the screen width, e.g. 2560 px wide gives 256 px on each
				// side, applied only in landscape.
				mTabletSideMargin = (int) (dm.widthPixels * 0.1);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					lp.leftMargin = mTabletSideMargin;
					lp.rightMargin = mTabletSideMargin;
				} else {
					lp.leftMargin = 0;
					lp.rightMargin = 0;
				}
				mRootView.setLayoutParams(lp);
			}
		} catch (Exception e) {
			DLog.w(TAG, "onCreate", "Exception Title : " + e);
		}

		// The switch starts unchecked, so when onResume sets it to true this listener fires, saves
		// ENABLED again and broadcasts; setting false on an unchecked switch does not fire it.
		mActionBarSwitch.setOnCheckedChangeListener(mSwitchOnCheckListener);
		
		mContactOnlyLayout = (LinearLayout) findViewById(R.id.settings_contact_only_layout);
		
		mButtonLayout = (LinearLayout) findViewById(R.id.settings_button_layout);
		
		Intent intent = getIntent();
		// Tutorial mode shows the Next button and carries content extras through to the following
		// screen.
		bIsTutorial = intent.getBooleanExtra("isTutorial", false);
		if(bIsTutorial){
			// Marks the tutorial settings screen as alive; cleared on back and in onDestroy.
			setPreference(true);
			mContentsList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			bIsContentsForwardLock = intent.getBooleanExtra("FORWARD_LOCK", false);
			DLog.i(TAG, "onCreate", "mContentsList : "+mContentsList +", FORWARD_LOCK: "+ bIsContentsForwardLock);
			mButtonLayout.setVisibility(View.VISIBLE);
			mNextLayout = (LinearLayout) findViewById(R.id.nextLayout);			
			mNextLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					
					// Leaving the tutorial via Next turns off isTutorialMode in the same
					// preferences file.
					SharedPreferences pref = getSharedPreferences("SconnectDisplay",0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("isTutorialMode", false);
					editor.commit();

					
					Intent intent =new Intent(QuickConnectSettings.this, SconnectDisplay.class);
					// Starts SconnectDisplay in a new task, clearing activities above it, without
					// animation, then finishes this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("FORWARD_LOCK",bIsContentsForwardLock);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,mContentsList); 
					startActivity(intent);
					finish();
				}
			});
		} else{
			mButtonLayout.setVisibility(View.GONE);
		}
		// Contacts only is read from the DB here only; onResume keeps the in-memory value.
		mIsContactOnly = SconnectUtils.isSettingEnabled(getContentResolver(), SconnectUtils.KEY_CONTACT_ONLY);
		mContactOnlyLayout = (LinearLayout) findViewById(R.id.settings_contact_only_layout);
		mContactOnlyLayout.setOnClickListener(mChecboxOnClickListener);
		mContactOnlyTextView = (TextView) findViewById(R.id.contact_only_textview);
		mContactOnlyMsgTextView = (TextView) findViewById(R.id.contact_only_msg_textview);
		mContactOnlyCheckBox = (CheckBox) findViewById(R.id.contact_only_checkbox);

		// CheckBox is not clickable itself; the whole Layout(CheckBox + TextViews) handles clicks.
		mContactOnlyCheckBox.setClickable(false);

		// Create bezel manager
		 mBezelManager = new SlookBezelInteraction(this);
		
		 // Create bezel manager listener
		 mBezelItemListener = new SlookBezelInteraction.BezelListener() {
		  
		  @Override
			 public void onItemSelected(BezelEvent ev) {
					// Only logs the type of the selected bezel event.
					DLog.d(TAG, "onCreate", "onItemSelected - " + ev.type);
					if (ev.type == 1) {
					}
			 }
		  
		 
		 }; // End of bezel item listener
		 
		 // Assign listener to Bezel Manager
		 mBezelManager.registerListener(mBezelItemListener);

		 // Paired with unregisterBroadcast in onDestroy.
		 registerBroadcast();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DLog.d(TAG, "onNewIntent", "");
		// New content extras replace the stored ones only in tutorial mode; a new intent without
		// EXTRA_STREAM sets mContentsList to null.
		if (intent != null && bIsTutorial) {
			mContentsList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			bIsContentsForwardLock = intent.getBooleanExtra("FORWARD_LOCK", false);
			DLog.i(TAG, "onNewIntent", "mContentsList : " + mContentsList +", FORWARD_LOCK: "+ bIsContentsForwardLock);
		}
		super.onNewIntent(intent);
	}

	/**
	 * Computes the screen diagonal in inches from pixel size and dpi, e.g. 1600x2560 px at 320 dpi
	 * is 5 by 8 inches, sqrt(89) about 9.43, so below the 10 inch threshold.
	 */
	public static double getDeviceInch(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(dm);

		float x = dm.widthPixels / dm.xdpi;
		float y = dm.heightPixels / dm.ydpi;

		return Math.sqrt((x*x) + (y*y));
	}

	/**
	 * Writes TUTORIAL_SETTING_ALIVE to the SconnectDisplay preferences; commit writes
	 * synchronously.
	 */
	private void setPreference(boolean isTutorialSettingAlive) {
		SharedPreferences pref = getSharedPreferences("SconnectDisplay",0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("TUTORIAL_SETTING_ALIVE", isTutorialSettingAlive);
		editor.commit();
	}

	@Override
	public void onBackPressed(){
		// In tutorial mode, back clears the alive flag and returns to TutorialActivity on its last
		// page with the same content extras; super.onBackPressed still runs afterwards.
		if(bIsTutorial){
			setPreference(false);
			Intent intent =new Intent(QuickConnectSettings.this, TutorialActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("FORWARD_LOCK",bIsContentsForwardLock);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mContentsList);
			intent.putExtra("TUTORIAL_LAST_PAGE",true);
			startActivity(intent);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Releases what onCreate registered, the HOME_RESUME receiver and the bezel listener, and
		// clears the tutorial alive flag.
		super.onDestroy();

		unregisterBroadcast();

		mBezelManager.unregisterListener(mBezelItemListener);
		
		setPreference(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Check the DB again in case the setting was changed while another activity
		// was displayed over QuickConnectSettings, and update UI
		mIsAllowToConnect = SconnectUtils.isSettingEnabled(getContentResolver(), SconnectUtils.KEY_ALLOW_CONNECT);

		// If the DB value differs from the switch state, this fires mSwitchOnCheckListener, which
		// also saves and broadcasts.
		if (mActionBarSwitch != null) {
			mActionBarSwitch.setChecked(mIsAllowToConnect);
		}
		// Called directly because setChecked does not fire the listener when the state is
		// unchanged.
		setContactOnlyEnabled(mIsAllowToConnect);

		if (mContactOnlyLayout != null) {
			if (mIsAllowToConnect) {
				mContactOnlyLayout.setBackgroundResource(R.drawable.list_item_selector);
			} else {
				mContactOnlyLayout.setBackgroundResource(R.drawable.list_item_selector_dim);
			}
			if (mContactOnlyCheckBox != null) {
				// Reflects mIsContactOnly as loaded in onCreate or last changed by a row tap.
				mContactOnlyCheckBox.setChecked(mIsContactOnly);
			}
		}


	}

	/**
	 * Enables or dims the Contacts only texts and checkbox together; null checks allow calls
	 * before the views are found.
	 */
	private void setContactOnlyEnabled(boolean bEnabled) {
		if (mContactOnlyTextView != null) {
			mContactOnlyTextView.setEnabled(bEnabled);
		}
		if (mContactOnlyMsgTextView != null) {
			mContactOnlyMsgTextView.setEnabled(bEnabled);
		}
		if (mContactOnlyCheckBox != null) {
			mContactOnlyCheckBox.setEnabled(bEnabled);
		}
	}


	private void registerBroadcast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.sec.android.intent.action.HOME_RESUME");

		// Registered for HOME_RESUME only.
		registerReceiver(mReceiver, mFilter);
	}

	private void unregisterBroadcast() {
		unregisterReceiver(mReceiver);
	}	

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Ignore the sticky broadcast delivered at registration time
			if (isInitialStickyBroadcast()) {
				return;
			}

			// Home resuming closes this screen unless the top activity is listed in
			// GUIUtil.sharedList.
			if (action.equals("com.sec.android.intent.action.HOME_RESUME")) {
				DLog.d(TAG, "mReceiver", "HOME_RESUME");
				// The screen stays open only when the current top activity name is in
				// GUIUtil.sharedList.
				String topActivityName = SconnectUtils.getTopActivityName(QuickConnectSettings.this);
				if (GUIUtil.sharedList.contains(topActivityName)) {
					DLog.d(TAG, "mReceiver", "HOME_RESUME - Quick Connect has top activity");
				} else {
					DLog.d(TAG, "mReceiver", "HOME_RESUME - Quick Connect does not have top activity. Finish activity");
					finish();	
				}
			}
		}
	};
}
