/*
 * Lets the user pick a point on a Baidu map view and returns it to the caller as a link in the
 * result Intent. On each start the Android LocationManager supplies a last known position, and a
 * one-shot Baidu LocationClient fix can also move the marker. Typed queries go to MKSearch forward
 * geocoding, and long presses to reverse geocoding, while the Android Geocoder turns points into
 * address text on worker threads. Every path ends in addMarker and moveToMarker, which keep
 * mLatitude, mLongitude and mSearchPoint as the current selection in micro-degrees. Worker threads
 * pass results back through mSelectMapHandler or runOnUiThread, so the search text and the map are
 * changed on the main thread.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Select Baidu Map Activity
 */
public class SelectBaiduMapActivity extends Activity implements SearchView.OnQueryTextListener {

    /**
     * Keeps menu item ids apart from handler message codes: MENU_CANCEL is 101 and MENU_OK is 102,
     * while the message codes run from 0 to 2.
     */
    private static final int OFFSET = 100;

    /**
     * Message codes for mSelectMapHandler. 0 reads the device position, 1 runs a text search for
     * mLocation, and 2 shows mLocation in the search box and recenters on mSearchPoint.
     */
    private static final int GET_MYLOCATION = 0;
    private static final int UPDATE_LOCATION = GET_MYLOCATION + 1;
    private static final int UPDATE_MAP_FROM_LOCATION = UPDATE_LOCATION + 1;

    private static final int MENU_CANCEL = OFFSET + 1;
    private static final int MENU_OK = MENU_CANCEL + 1;
    
    /**
     * Evaluated once when the class loads. The key depends on the build type property, and
     * onCreate passes it to BMapManager.init.
     */
    private static final String key = "eng".equals(SystemProperties.get("ro.build.type")) ?
																	"YOUR_BAIDU_API_KEY_ENG" : "YOUR_BAIDU_API_KEY";
    /**
     * RESULT_FIRST_USER + 1, so it differs from RESULT_OK and RESULT_CANCELED. doFinish sets it
     * when it is given an empty link.
     */
    public static final int RESULT_FAILED = Activity.RESULT_FIRST_USER + 1;

    private ActionBar mActionBar;
    private SearchView mSearchView;
    protected MapView mMapView;
    private ImageButton mSearchButton;
    private ImageButton mCurrentLocation;
    private Geocoder mGeo;
    private LocationManager mLocationManager;
    private String TAG = "SelectBaiduMapActivity";

    /**
     * Never reassigned, so both Done handlers always try to build a link from mSearchPoint.
     */
    private boolean mPickImage = true;
    /**
     * Current selection in micro-degrees, which is degrees × 1e6. The pair 0,0 means no selection
     * yet; onResume and initLocation test for that.
     */
    private int mLatitude = 0;
    private int mLongitude = 0;
    /**
     * Address text or query text. Worker threads and the search listener write it, and the main
     * thread shows it or geocodes it.
     */
    private String mLocation;
    private EditText mSearchText = null;
    /**
     * The point that Done turns into the result link. moveToMarker and the position lookups set
     * it.
     */
    private GeoPoint mSearchPoint =  null;
    private Button mMenuCancel = null;
    private Button mMenuDone = null;
    /**
     * Lookup thread started by the current-location button. While it is alive, further taps on the
     * button do nothing.
     */
    private Thread mCurrentLocThread = null;

    // Action Bar menu item
    private MenuItem mActionBarMenuCancel = null;
    private MenuItem mActionBarMenuDone = null;

    private MKMapViewListener mMapListener;
    private GestureDetector mGestureDetector;
    private BMapManager mapManager = null;
    private MKSearch mSearch = null;
    /**
     * Set just before a forward geocode so onGetAddrResult moves the marker to the answer. The
     * first result to arrive clears it; unflagged results only refresh mLocation.
     */
    private boolean searchFlag = false;

    /**
     * When set, the next Baidu fix also animates the map to the fix and switches the overlay to
     * following mode, then the flag is cleared.
     */
    private boolean isRequest; //是否手动触发请求定位

    private MyLocationOverlay myLocationOverlay = null;
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationData locData;
    /**
     * While true, each Baidu fix moves the selection to itself. initLocation clears it when a
     * selection already exists, and the current-location button sets it again.
     */
    private boolean initLocaleData = true;
    
    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BMapManager is created and initialized before the layout that holds the MapView is
        // inflated, and before MKSearch.init, which takes it as an argument.
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        updateActionBar();
        mGeo = new Geocoder(this);

        if (mapManager == null) {
            mapManager = new BMapManager(getApplication());
            mapManager.init(key, null);
        }

        setContentView(R.layout.select_baidu_map_activity);

        mSearch = new MKSearch();
        mSearch.init(mapManager, new myMKSearchListener());

        mMapView = (MapView) findViewById(R.id.mapview_select);
        // 13 is also the normal zoom that addMarker uses; 8 is its zoomed-out level.
        final float zoomLevel = 13;
        mMapView.setBuiltInZoomControls(false);

        mMapView.getController().setZoom(zoomLevel);

        // The overlay must exist before initMarker, which gives it its drawable.
        myLocationOverlay = new MyLocationOverlay(mMapView);

        initMarker();
        String serviceString = Context.LOCATION_SERVICE;
        mLocationManager = (LocationManager) getSystemService(serviceString);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setIconified(false);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Searchable info is looked up for this same activity, so the SearchView submits to it.
        final ComponentName cn = new ComponentName("com.samsung.android.sconnect",
                        "com.samsung.android.sconnect.central.ui.picker.SelectBaiduMapActivity");
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
        mSearchView.setOnQueryTextListener(this);

        // Finds the SearchView's inner text field by its framework id name. mSearchText is then
        // used to read queries and to show address text.
        final int editTextId = mSearchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        mSearchText = (EditText) mSearchView.findViewById(editTextId);
        // On tablets only, the search button's enabled state follows the text length as the user
        // types.
        if (FeatureUtil.isTablet()) {
            mSearchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setSearchButtonState(s.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        mSearchButton = (ImageButton) findViewById(R.id.search_location);
        if (mSearchButton != null) {
            // The field starts empty, so the button starts disabled until text arrives.
            if (mSearchText.length() <= 0) {
                mSearchButton.setEnabled(false);
                mSearchButton.setFocusable(false);
            }
            mSearchButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    searchLocation();
                }
            });
        }

        mCurrentLocation = (ImageButton) findViewById(R.id.current_location);
        mCurrentLocation.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {

                // Allows only one lookup at a time; a tap while the previous thread runs is
                // ignored.
                if ((mCurrentLocThread == null) || (mCurrentLocThread.isAlive() == false)) {
                    mSearchText.setText("");
                    mSearchText.setSelection(mSearchText.length());
                    
                    if (myLocationOverlay != null){
                        myLocationOverlay.disableCompass();
                    }
                    // Together with initLocaleData, makes the next Baidu fix move the marker and
                    // animate the map.
                    isRequest = true;
                    initLocaleData = true;
                    mCurrentLocThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // getMyLocation and updateLocation may block on Geocoder network
                            // calls, so they run here. The result reaches the map as
                            // UPDATE_MAP_FROM_LOCATION unless the activity is finishing.
                            mSearchPoint = getMyLocation();
                            if (mSearchPoint != null) {
                                DLog.d(TAG, "", "start update location");
                                mLocation = updateLocation(mSearchPoint);
                                if (!isFinishing()) {
                                    Message.obtain(mSelectMapHandler, UPDATE_MAP_FROM_LOCATION,
                                            null).sendToTarget();
                                }
                            } else {
                                DLog.i(TAG, "", "search point is null");

                                // A toast appears only when both GPS and network providers are
                                // off. An enabled provider with no last known fix fails silently.
                                if (!getLocationServiceAvailable()) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    SelectBaiduMapActivity.this,
                                                    getResources()
                                                            .getString(R.string.unable_to_find_location),
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                }
                            }

                        }
                    });

                    mCurrentLocThread.start();

                }
            }
        });
        
        initLocation(this);
        initListener();
    }
    
    /**
     * Converts micro-degrees back to degrees, for example 39900000 × 1e-6 = 39.9, and stores them
     * in the shared locData with a fixed direction. It then clears every overlay, re-adds only the
     * location overlay, animates to the point and refreshes the map.
     */
    public void MoveLocationOverlay(int mlatitude, int mlongitude){
        locData.latitude = mlatitude * 1e-6;
        locData.longitude = mlongitude * 1e-6;
        //更新图层数据执行刷新后生效
        locData.direction = 2.0f;
        myLocationOverlay.setData(locData);

        if (mMapView != null) {
            if(mMapView.getOverlays() != null) {
                mMapView.getOverlays().clear();
                mMapView.getOverlays().add(myLocationOverlay);
            }
            
            myLocationOverlay.enableCompass();
            //修改地图控制点
            mMapView.getController().animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude * 1e6)));
            //更新图层数据执行刷新后生效
            mMapView.refresh();
        }
    }

    /**
     * Empty text disables the search button and removes its focus; any text enables it.
     */
    private void setSearchButtonState(int length) {
        if (length <= 0) {
            mSearchButton.setEnabled(false);
            mSearchButton.setFocusable(false);
        } else {
            mSearchButton.setEnabled(true);
            mSearchButton.setFocusable(true);
        }
    }

    /**
     * Tablets get only a title here; their Cancel and Done come from onCreateOptionsMenu. Phones
     * get a custom action bar view with Cancel and Done buttons.
     */
    private void updateActionBar() {
        if (mActionBar != null) {
            if (FeatureUtil.isTablet()) {
                mActionBar.setTitle(R.string.select_location);
            } else {
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mActionBar.setCustomView(R.layout.custom_action_bar_donecancel);
                View customView = mActionBar.getCustomView();
                if (customView != null) {
                    mMenuCancel = (Button) customView.findViewById(R.id.menu_cancel);
                    mMenuCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    mMenuDone = (Button) customView.findViewById(R.id.menu_done);
                    mMenuDone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // updateMapFromLocation may snap mSearchPoint to the geocoder's
                            // coordinates through moveToMarker, so the link is built from the
                            // updated field. It runs the Geocoder call on this thread.
                            String address = new String();
                            if (mPickImage) {
                                if (mSearchPoint != null) {
                                    updateMapFromLocation(mSearchPoint);
                                }
                                if (mSearchPoint != null) {
                                    address = getURL(mSearchPoint);
                                }
                            }
                            // An empty link keeps the activity open with a toast instead of
                            // returning a result.
                            if (address.isEmpty()) {
                                DLog.e(TAG, "mMenuDone", "address isEmpty");
                                Toast.makeText(SelectBaiduMapActivity.this, 
                                        getResources().getString(R.string.unable_to_find_location), Toast.LENGTH_SHORT).show();
                            } else {
                                doFinish(address);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * onStart
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Posted on every start, so returning to the activity reads the device position again.
        Message msg = Message.obtain(mSelectMapHandler, GET_MYLOCATION, null);
        msg.sendToTarget();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        // The map view and manager are resumed first. With no selection, the saved mLocation text
        // is geocoded, which does nothing when it is null or empty; otherwise the existing
        // selection is redrawn, zoomed out when checkInChinaArea is false.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();

        if (mapManager != null) {
            mapManager.start();
        }

        if (mLatitude == 0 && mLongitude == 0) {
            getFromLocationName(mLocation);
        } else {
            boolean isZoomOut = false;
            if (checkInChinaArea() != true) {
               isZoomOut = true;
            }
            addMarker(mLatitude, mLongitude, "here", isZoomOut);
            moveToMarker(mLatitude, mLongitude);
        }

    }
    
    /**
     * onPause
     */
    @Override
    protected void onPause() {
        // Undoes the resume steps. It stops LocationManager updates registered by getMyLocation,
        // turns off the compass, and stops the manager.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        
        if (myLocationOverlay != null){
            myLocationOverlay.disableCompass();
        }
        if (mapManager != null) {

            mapManager.stop();
        }

    }

    @Override
    protected void onDestroy() {
        // The manager is destroyed last, because the map view listener and MKSearch were set up
        // with it. mMapView is set to null, which makes later handler messages and Baidu fixes
        // return early.
        if (mMapView != null) {
            mMapView.destroy();
            mMapView = null;
        }
        if (mCurrentLocation != null) {
            mCurrentLocation.setOnClickListener(null);
            mCurrentLocation = null;
        }
        if (mLocClient != null) {
           mLocClient.stop();
         }
        if (mSearch != null) {
            mSearch.destory();
        }
        if (mapManager != null) {
            mapManager.destroy();
            mapManager = null;
        }
        super.onDestroy();
    }

    /**
     * LocationListener
     */
    LocationListener mLocationListener = new LocationListener() {
        // Every callback is empty; positions come from getLastKnownLocation. The listener is
        // registered only in getMyLocation and removed in onPause.
        @Override
        public void onLocationChanged(Location location) {
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * mSelectMapHandler
     */

    private Handler mSelectMapHandler = new Handler() {
        // Created in a field initializer during construction on the main thread, so messages from
        // worker threads are handled there.
        @Override
        public void handleMessage(Message msg) {
            DLog.d(TAG, "", "map halder, " + msg.what);

            switch (msg.what) {
                // The last known position is read here, but the address lookup runs on a new
                // thread, which then posts UPDATE_MAP_FROM_LOCATION back.
                case GET_MYLOCATION:
                    mSearchPoint = getMyLocation();
                    if (mSearchPoint != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mLocation = updateLocation(mSearchPoint);
                                Message.obtain(mSelectMapHandler, UPDATE_MAP_FROM_LOCATION,
                                        null).sendToTarget();
                            }
                        }).start();
                    } else {
                        DLog.i(TAG, "", "search point is null");

                        if (!getLocationServiceAvailable()) {
                            Toast.makeText(
                                    SelectBaiduMapActivity.this,
                                    getResources().getString(R.string.unable_to_find_location),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case UPDATE_MAP_FROM_LOCATION:
                    // Skips the message when no address text was found, or when onDestroy has
                    // already released the map.
                    if (mLocation != null && mMapView != null) {
                        DLog.d(TAG, "", "UPDATE_LOCATION_FROM_GET_MYLOCATION: " + mLocation);
                        mSearchText.setText(mLocation);
                        mSearchText.setSelection(mSearchText.length());
                        updateMapFromLocation(mSearchPoint);
                    }
                    break;
                // Repeats the text search from whatever is now in the search box.
                case UPDATE_LOCATION:
                    if (mLocation != null) {
                        searchLocation();
                    }
                    break;
            }
        }
    };

    /**
     * Forward-geocodes the current mLocation text when run.
     */
    Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            getFromLocationName(mLocation);
        }
    };

    /**
     * True when either the GPS or the network provider is enabled in secure settings.
     */
    private boolean getLocationServiceAvailable() {
        return Settings.Secure.isLocationProviderEnabled(getContentResolver(),
                        LocationManager.GPS_PROVIDER)
                        || Settings.Secure.isLocationProviderEnabled(getContentResolver(),
                                        LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Tries the network provider first and falls back to GPS only if network is disabled or
     * throws. A side effect registers the empty listener for updates every 1000 ms or 1000 m on
     * the main looper. It returns null when no provider works, or when a provider works but has no
     * last known fix. A fix at 37.5 degrees becomes 37500000.
     */
    private GeoPoint getMyLocation() {
        DLog.v(TAG, "getMyLocation", "");

        boolean isProviderEnabled = false;
        GeoPoint point = null;
        Location lastKnownLocationFromProvider = null;
        try {
            isProviderEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isProviderEnabled) {
                DLog.d(TAG, "getMyLocation", "from NETWORK_PROVIDER");
                lastKnownLocationFromProvider = mLocationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // update location
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
                        1000.0f, mLocationListener, Looper.getMainLooper());

            }
        } catch (Exception e) {
            // Any failure counts as a disabled provider, so the GPS branch below is tried.
            DLog.w(TAG, "getMyLocation", "Exception from NETWORK_PROVIDER", e);
            isProviderEnabled = false;
        }

        if (!isProviderEnabled) {
            try {
                isProviderEnabled = mLocationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (isProviderEnabled) {
                    DLog.d(TAG, "getMyLocation", "from GPS_PROVIDER");
                    lastKnownLocationFromProvider = mLocationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // update location
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,
                            1000.0f, mLocationListener, Looper.getMainLooper());
                }
            } catch (Exception e) {
                DLog.w(TAG, "getMyLocation", "Exception from GPS_PROVIDER", e);
                isProviderEnabled = false;
            }
        }

        if ((isProviderEnabled != true)) {
            DLog.e(TAG, "getMyLocation", "Can not use location service!!!");
            point = null;
        } else if (lastKnownLocationFromProvider != null) {
            DLog.d(TAG, "getMyLocation", "got LastKnownLocation");

            // intValue truncates toward zero, so sub-micro-degree fractions are dropped.
            Double geoLatitude = lastKnownLocationFromProvider.getLatitude() * 1E6;
            Double geoLongitude = lastKnownLocationFromProvider.getLongitude() * 1E6;

            point = new GeoPoint(geoLatitude.intValue(), geoLongitude.intValue());
        } else {
            DLog.e(TAG, "getMyLocation", "no LastKnownLocation");
        }
        return point;
    }

    //
    // search location and add mark to map
    //
    private void searchLocation() {
        // Empty text is ignored. Otherwise the query becomes mLocation, searchFlag is set so the
        // asynchronous answer in onGetAddrResult moves the marker, and the keyboard is hidden.
        DLog.v(TAG, "", "searchLocation");
        String location = mSearchText.getText().toString();
        if (TextUtils.isEmpty(location)) {
           DLog.d(TAG, "", "empay location to search");
        } else {
            mLocation = location;
            searchFlag = true; //是手动搜索触发的请求
            mSearch.geocode(mLocation, null);
            hideSip();
        }
    }

    //
    // get point and move to marker
    //
    private boolean getFromLocationName(String location) {
        // Returns whether a forward geocode was issued. Its answer arrives later in
        // onGetAddrResult with searchFlag set.
        DLog.d(TAG, "", "getFromLocationName");

        if ((location != null) && (location.length() != 0)) {
            searchFlag = true; // 是地图初始化触发的请求
            mSearch.geocode(mLocation, null);
            return true;
        }
        return false;
    }


    //
    // convert to int type
    //
    private int convToInt(double point) {
        // Degrees to micro-degrees with truncation; 121.4737 becomes 121473700.
        return Double.valueOf(point * 1E6).intValue();
    }

    //
    // convert to double type
    //
    private double convToDouble(int point) {
        // Micro-degrees to degrees; 121473700 becomes 121.4737.
        return (double) point / 1E6;
    }


    //
    // init marker
    //
    private boolean initMarker() {
        // get the current map overlay
        mMapView.getOverlays();

        // get the marker
        Drawable marker = getResources().getDrawable(R.drawable.widget_days_location_icon);

        // Every later position is drawn with this one drawable through myLocationOverlay.
        myLocationOverlay.setMarker(marker);
        
        return true;
    }
    
    /**
     * Starts a Baidu LocationClient request in bd09ll coordinates with GPS allowed. Its fix is
     * delivered to MyLocationListenner.
     */
    private void initLocation(Context mContext) {
        
        // Any existing selection keeps the coming Baidu fix from overriding it.
        if( mLatitude != 0 || mLongitude != 0 ) {
            initLocaleData = false;
        }
        locData = new LocationData();
        
        mLocClient = new LocationClient( mContext  );
        mLocClient.registerLocationListener( myListener );
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0); // 设置定位只获取一次 
        
        mLocClient.setLocOption(option);
        mLocClient.requestLocation();
        mLocClient.start();
        mMapView.refresh();
        
    }

    //
    // init listener
    //
    private void initListener() {
        // Every map callback is empty.
        mMapListener = new MKMapViewListener() {
            @Override
            public void onMapLoadFinish() {
            }

            @Override
            public void onGetCurrentMap(Bitmap b) {
            }

            @Override
            public void onClickMapPoi(MapPoi mapPoiInfo) {
            }

            @Override
            public void onMapAnimationFinish() {
            }

            @Override
            public void onMapMoveFinish() {
            }

        };

        mMapView.regMapViewListener(mapManager, mMapListener);
        mGestureDetector = new GestureDetector(this, new MapGestureListener());
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mGestureDetector.onTouchEvent(event);
                // Returning false lets the map keep handling the same touches for panning and
                // zooming, while the detector only watches for long presses.
                return false;
            }

        });
    }

    //
    // markClickListener
    //
    class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Turns the press pixel into a map point, makes it the selection and centers on it. A
         * worker thread then fetches the address text and shows it on the main thread. The extra
         * reverse geocode refreshes mLocation through onGetAddrResult.
         */
        @Override
        public void onLongPress(MotionEvent event) {
            final GeoPoint poi = mMapView.getProjection().fromPixels((int) event.getX(),
                    (int) event.getY());

            addMarker(poi.getLatitudeE6(), poi.getLongitudeE6(), null, false);
            moveToMarker(poi);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String text = updateLocation(poi);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSearchText.setText(text);
                            mSearchText.setSelection(mSearchText.length());
                        }
                    });
                }
            }).start();
            mSearch.reverseGeocode(poi);

        }
    }

    //
    // add marker to map
    //
    private boolean addMarker(int latitude, int longitude, String snippet, boolean zoom_out) {
        // Records the selection and sets zoom 8 when zoomed out, or 13 otherwise. It does not draw
        // anything; MoveLocationOverlay in moveToMarker does. snippet is not read, and the method
        // always returns true.
        mLatitude = latitude;
        mLongitude = longitude;
        if (mMapView != null) {
            if (zoom_out) {
                final float zoomLevel = 8;
                mMapView.getController().setZoom(zoomLevel);
            } else {
                final float zoomLevel = 13;
                mMapView.getController().setZoom(zoomLevel);
            }
        }
        GeoPoint pt = new GeoPoint(mLatitude, mLongitude);
        // The returned status is only logged; the address arrives in onGetAddrResult.
        int success = mSearch.reverseGeocode(pt);
        DLog.d(TAG, "", "reverseGeocode success=" + success); 

        return true;
    }

    /**
     * Builds an OverlayItem at the given micro-degree point with an empty title and the given
     * marker.
     */
    private OverlayItem getOverlay(int latitude, int longitude, Drawable overlay, String snippet) {

        GeoPoint pt = new GeoPoint(latitude, longitude);
        OverlayItem newOverlay = new OverlayItem(pt, "", snippet);
        newOverlay.setMarker(overlay);
        return newOverlay;
    }

    /**
     * Makes point the selection Done will return: it asks for its address, stores the micro-degree
     * pair, moves the overlay there and sets mSearchPoint.
     */
    private boolean moveToMarker(GeoPoint point) {
        int success = mSearch.reverseGeocode(point);
        DLog.d(TAG, "", "moveToMarker  success=" + success);
        mLatitude = point.getLatitudeE6();
        mLongitude = point.getLongitudeE6();
        
        MoveLocationOverlay(point.getLatitudeE6(), point.getLongitudeE6());
        
        mSearchPoint = point;
        return true;
    }

    /**
     * Wraps the micro-degree pair in a GeoPoint for the point overload.
     */
    private boolean moveToMarker(int latitude, int longitude) {
        GeoPoint point = new GeoPoint(latitude, longitude);
        moveToMarker(point);
        return true;
    }

    /**
     * Centers on the middle of a micro-degree box at maximum zoom. For example, latitudes 30000000
     * to 32000000 give 1000000 + 30000000 = 31000000, and equal bounds give that same value.
     * Unlike the point overload, it leaves the location overlay where it is.
     */
    private boolean moveToMarker(int min_latitude, int max_latitude, int min_longitude,
            int max_longitude) {

        int lat_span = max_latitude - min_latitude;
        int lon_span = max_longitude - min_longitude;

        int latitude = lat_span / 2 + min_latitude;
        int longitude = lon_span / 2 + min_longitude;
        GeoPoint point = new GeoPoint(latitude, longitude);
        final float zoomLevel = mMapView.getMaxZoomLevel();
        mMapView.getController().setZoom(zoomLevel);
        mMapView.getController().setCenter(point);
        mMapView.getController().animateTo(point);
        mSearch.reverseGeocode(point);
        mLatitude = point.getLatitudeE6();
        mLongitude = point.getLongitudeE6();
        mSearchPoint = point;
        return true;
    }

    /**
     * onCreateOptionsMenu
     * 
     * @param menu
     *            menu
     * @return return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only tablets add Cancel and Done here; phones have them in the custom action bar view
        // built by updateActionBar.
        if (FeatureUtil.isTablet()) {
            mActionBarMenuCancel = menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, R.string.cancel);
            mActionBarMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            mActionBarMenuDone = menu.add(Menu.NONE, MENU_OK, Menu.NONE, R.string.done);
            mActionBarMenuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        DLog.d(TAG, "onOptionsItemSelected", "item: " + item.getItemId());

        // Up, Cancel and Done map to finishing the activity. Only Done can set RESULT_OK.
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                finish();
                break;
            case MENU_CANCEL:
                finish();
                break;
            case MENU_OK:
                // Same steps as the phone Done button in updateActionBar.
                String address = new String();
                if (mPickImage) {
                    if (mSearchPoint != null) {
                        updateMapFromLocation(mSearchPoint);
                    }
                    if (mSearchPoint != null) {
                        address = getURL(mSearchPoint);
                    }
                }
                if (address.isEmpty()) {
                    DLog.e(TAG, "mMenuDone", "address isEmpty");
                    Toast.makeText(SelectBaiduMapActivity.this, 
                            getResources().getString(R.string.unable_to_find_location), Toast.LENGTH_SHORT).show();
                } else {
                    doFinish(address);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    //
    // update location from geo point
    //
    private String updateLocation(GeoPoint point) {
        DLog.d(TAG, "", "updateLocation");
        String location = "";
        try {
            Geocoder geo = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geo.getFromLocation(convToDouble(point.getLatitudeE6()),
                    convToDouble(point.getLongitudeE6()), 1);

            if (!addresses.isEmpty()) {
                Address address = addresses.get(0);
                int maxLine = address.getMaxAddressLineIndex();
                for (int loop = 0; loop <= maxLine; loop++) {
                    String tempLine = address.getAddressLine(loop);
                    if (!TextUtils.isEmpty(tempLine)) {
                        if (loop == 0)
                            location = tempLine;
                        else {
                            StringBuffer locationBuilder = new StringBuffer();
                            locationBuilder.append(location);
                            locationBuilder.append(" ").append(tempLine);
                            location = locationBuilder.toString();
                        }
                    }

                }
            }
        } catch (IOException e) {
            DLog.w(TAG, "updateLocation", "IOException. return raw data", e);
            location = getGeoStringgetFromLocation(convToDouble(point.getLatitudeE6()),
                    convToDouble(point.getLongitudeE6()));
            return location;
        }
        DLog.i(TAG, "updateLocation", "complete");
        return location;
    }

    //
    // update map from location by GetMyLocation
    //
    private String updateMapFromLocation(GeoPoint point) {
        // Snaps the selection to the coordinates of the first address the Geocoder finds and
        // returns "". With no address, the given point is kept and shown zoomed out. On
        // IOException the point is kept at normal zoom and its raw coordinate text is returned.
        DLog.d(TAG, "", "updateLocationfromGetMyLocation");
        String location = "";
        try {
            // Start values lie outside the latitude and longitude ranges, so folding in one point
            // makes each min equal each max, and moveToMarker centers exactly on it.
            int min_latitude = 90000000;
            int max_latitude = -90000000;
            int min_longitude = 180000000;
            int max_longitude = -180000000;
            Geocoder geo = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geo.getFromLocation(convToDouble(point.getLatitudeE6()),
                    convToDouble(point.getLongitudeE6()), 1);
            if (!addresses.isEmpty()) {
                DLog.d(TAG, "", "location data found in updateLocationfromGetMyLocation");
                Address first = addresses.get(0);
                if (first != null) {
                    int latitude = convToInt(first.getLatitude());
                    int longitude = convToInt(first.getLongitude());
                    DLog.s(TAG, "", "lat lon:" + latitude + "," + longitude);
                    addMarker(latitude, longitude, first.getAdminArea(), false);
                    min_latitude = Math.min(min_latitude, latitude);
                    max_latitude = Math.max(max_latitude, latitude);
                    min_longitude = Math.min(min_longitude, longitude);
                    max_longitude = Math.max(max_longitude, longitude);
                    moveToMarker(min_latitude, max_latitude, min_longitude, max_longitude);
                }
            } else {
                DLog.i(TAG, "updateMapFromLocation", "not in China");
                addMarker(point.getLatitudeE6(), point.getLongitudeE6(), "here", true);
                moveToMarker(point);
            }
        } catch (IOException e) {
            DLog.w(TAG, "updateMapFromLocation", "IOException. return raw data",
                            e);
            location = getGeoStringgetFromLocation(convToDouble(point.getLatitudeE6()),
                            convToDouble(point.getLongitudeE6()));
            int min_latitude = 90000000;
            int max_latitude = -90000000;
            int min_longitude = 180000000;
            int max_longitude = -180000000;
            // Goes to degrees and back, so the value stays on the micro-degree scale that
            // addMarker expects.
            int latitude = convToInt(convToDouble(point.getLatitudeE6()));
            int longitude = convToInt(convToDouble(point.getLongitudeE6()));

            DLog.s(TAG, "", "lat lon:" + latitude + "," + longitude);
            addMarker(latitude, longitude, null, false);
            min_latitude = Math.min(min_latitude, latitude);
            max_latitude = Math.max(max_latitude, latitude);
            min_longitude = Math.min(min_longitude, longitude);
            max_longitude = Math.max(max_longitude, longitude);
            moveToMarker(min_latitude, max_latitude, min_longitude, max_longitude);
            return location;
        }
        DLog.i(TAG, "updateMapFromLocation", "complete");
        return location;
    }

    //
    // get GeoPointString from lat and long
    //
    private String getGeoStringgetFromLocation(double latitude, double longitude) {
        // For 39.9 and 116.4 this gives "(39.9,116.4)".
        return "(" + latitude + "," + longitude + ")";
    }

    //
    // private inner class for updateLocation
    //
    private class UpdateLocationTask extends AsyncTask<GeoPoint, Void, String> {

        /**
         * Runs updateLocation on a background thread. onPostExecute runs on the main thread and
         * keeps the old mLocation when the lookup text is empty.
         */
        @Override
        protected String doInBackground(GeoPoint... params) {
            String ret = null;
            ret = updateLocation(params[0]);
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                mLocation = result;
            }
        }
    }

    /**
     * Hides the keyboard for the window that holds the search view.
     */
    private void hideSip() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

    }

    /**
     * Receives the Baidu LocationClient fixes that initLocation requested and makes them the
     * selection while initLocaleData allows it.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null mMapView means onDestroy has run, so the fix is dropped.
            if (mMapView == null || location == null) {
                return;
            }
            if (initLocaleData) {
                locData.latitude = location.getLatitude();
                locData.longitude = location.getLongitude();
                // 如果不显示定位精度圈，将accuracy赋值为0即可
                locData.accuracy = location.getRadius();
                locData.direction = location.getDerect();
                // 更新定位数据
                myLocationOverlay.setData(locData);
                // Degrees are scaled to micro-degrees for addMarker. The map is zoomed out when
                // checkInChinaArea is false.
                addMarker((int)(locData.latitude* 1e6), (int)(locData.longitude* 1e6), "here", !checkInChinaArea());
                moveToMarker((int)(locData.latitude* 1e6), (int)(locData.longitude* 1e6));
                
                if(mMapView.getOverlays() != null) {
                    mMapView.getOverlays().clear();
                    mMapView.getOverlays().add(myLocationOverlay);
                }
                //更新图层数据执行刷新后生效
                mMapView.refresh();
                
                // Only a button-triggered request also animates to the fix and turns on following
                // mode; the flag is cleared so later fixes do not.
                if(isRequest){
                    //修改地图控制点
                    mMapView.getController().animateTo(new GeoPoint((int)(locData.latitude * 1e6), (int)(locData.longitude * 1e6)));
                    isRequest = false;
                    myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //
    // search result listener for geocode and reverse geocode
    //
    private class myMKSearchListener implements MKSearchListener {

        /**
         * Handles both forward and reverse geocode answers; a non-zero error is logged and the
         * answer dropped. With searchFlag set, the answer's point becomes the selection, or a
         * toast is shown when there is no answer. Without it, only the address text is copied into
         * mLocation.
         */
        @Override
        public void onGetAddrResult(MKAddrInfo result, int error) {
            if (error != 0) {
                String str = String.format("error id is ??d", Integer.valueOf(error));
                DLog.d(TAG, "", "str --->" + str);
                return;
            }
            if (result != null && result.addressComponents != null) {
                DLog.d(TAG, "", "city = " + result.addressComponents.city
                        + " district = " + result.addressComponents.district
                        + " province = " + result.addressComponents.province
                        + " street = " + result.addressComponents.street
                        + " streetNumber = " + result.addressComponents.streetNumber);
            }
            if (searchFlag) {
                searchFlag = false;
                if (result != null) {
                    int latitude = result.geoPt.getLatitudeE6();
                    int longitude = result.geoPt.getLongitudeE6();
                    addMarker(latitude, longitude, null, false);
                    moveToMarker(result.geoPt);
                } else {
                    Toast.makeText(SelectBaiduMapActivity.this,
                            getResources().getString(R.string.map_no_result), Toast.LENGTH_SHORT).show();
                }
            } else if (result != null && result.strAddr != null) {
                mLocation = result.strAddr;
                if (mLocation == null) {
                    mLocation = "";
                }
            }
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int error) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int error) {
        }

        @Override
        public void onGetPoiResult(MKPoiResult result, int type, int error) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult result, int error) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
        }
    }

    /**
     * Returning false leaves typing to the SearchView's own handling.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Starts the MKSearch geocode; returning false also lets the SearchView run its default submit
     * action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchLocation();
        return false;
    }

    /**
     * get URL for map activity
     * 
     * @param point
     *            Geo point
     * @return String URL
     */
    protected String getURL(GeoPoint point) {

        // Builds a geocoder web link from the point in degrees with HTML output. For 39.9 and
        // 116.4 the query holds "location=39.9,116.4", and the string ends with a newline.
        double lat = convToDouble(point.getLatitudeE6());
        double lon = convToDouble(point.getLongitudeE6());

        DLog.d(TAG, "", "getURL");
        StringBuilder url = new StringBuilder();

        url.append("http://api.map.baidu.com/geocoder?location=").append(lat).append(",")
                .append(lon).append("&output=html\n");

        return url.toString();
    }

    /**
     * doFinish
     * 
     * @param url
     *            finish with active URL
     */
    protected void doFinish(String url) {

        // An empty link gives RESULT_FAILED with a bare Intent. Otherwise the parsed link becomes
        // the Intent data with RESULT_OK, and the activity finishes either way.
        DLog.s(TAG, "doFinish", "return result..." + url);
        Intent in = new Intent();
        if ("".equals(url)) {
            setResult(RESULT_FAILED, in);
        } else {
            in.setData(Uri.parse(url));
            setResult(RESULT_OK, in);
        }
        finish();
    }
    
    /**
     * True when the SIM country ISO equals "cn", ignoring case.
     */
    boolean checkInChinaArea() {
        boolean isChinaArea = false;
        String isoCountryCode = SystemProperties.get("gsm.operator.iso-country", "");
        DLog.d(TAG, "", "isoCountryCode : " + isoCountryCode);
        if ("cn".equalsIgnoreCase(isoCountryCode)) {
            isChinaArea = true;
        }
        
        // Also true when the first three digits of either operator numeric equal 460, 455 or 454.
        // Strings shorter than five characters leave the code 0; "12345" gives 123, which is not
        // in the list.
        String opNumSIM1 = SystemProperties.get("gsm.operator.numeric", "");
        String opNumSIM2 = SystemProperties.get("gsm.operator.numeric2", "");
        int opNumSIM1Code = 0;
        int opNumSIM2Code = 0;
        //Get MCC
        if (opNumSIM1.length() >= 5) {
            opNumSIM1Code = Integer.parseInt(opNumSIM1.substring(0, 3));
        }
        if (opNumSIM2.length() >= 5) {
            opNumSIM2Code = Integer.parseInt(opNumSIM2.substring(0, 3));
        }
        DLog.d(TAG, "", "opNumSIM1Code : " + opNumSIM1Code + " opNumSIM2Code : " + opNumSIM2Code);
        if (opNumSIM1Code == 460 || opNumSIM1Code == 455 || opNumSIM1Code == 454
                || opNumSIM2Code == 460 || opNumSIM2Code == 455 || opNumSIM2Code == 454) {
            isChinaArea = true;
        }
        
        return isChinaArea;        
    }
}
