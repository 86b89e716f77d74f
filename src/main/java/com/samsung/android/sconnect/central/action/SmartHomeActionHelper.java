/*
 * Starts a home-control app when it is installed and otherwise opens its store page. When the app
 * is installed, isAppRun decides between showDialog and a broadcast of SMART_HOME_ACTION.
 */
package com.samsung.android.sconnect.central.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.DLog;

public class SmartHomeActionHelper {
    private final static String TAG = "SmartHomeActionHelper";
    private final static String SMART_HOME_ACTION = "";
    private final static String SMART_HOME_PACKAGE_NAME = "";

    private Context mContext = null;

    /**
     * Constructor</br>
     *
     * @param context Context
     */
    public SmartHomeActionHelper(Context context) {
        DLog.v(TAG, "SmartHomeActionHelper", "--");
        mContext = context;
    }

    /**
     * Start SmartHome
     */
    public void startSmartHome() {
    	// The installed check picks the path: installed leads to the running check, otherwise to
    	// the store.
    	boolean isAppInstalled = AppPackageUtil.isAppInstalled(mContext, SmartHomeActionHelper.SMART_HOME_PACKAGE_NAME);

        if (isAppInstalled) {
        	if(isAppRun()) {
        		showDialog();
        	} else {
        		Intent intent = new Intent(SmartHomeActionHelper.SMART_HOME_ACTION);
        		mContext.sendBroadcast(intent);
        	}	        	
		} else { // market
			// An ACTION_VIEW intent with a market details URI built from the package name asks a
			// store app to show that package's page.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + SmartHomeActionHelper.SMART_HOME_PACKAGE_NAME));
			mContext.startActivity(intent);
	        
		}
    }
   
    private void showDialog() {
    	
    }
	
	private boolean isAppRun() {
		boolean isRun = false;
    	
		return isRun;
    }
}
