/*
 * Lets the user pick a point on a map and returns it to the calling activity as a result URI. A
 * point can come from the device's last known location (fetched on every start and from the
 * current-location button), from a geocoded text search, from a long press, or from tapping a
 * marker. The selected coordinate is kept in mSearchPoint and the address text in mLocation; both
 * are written from worker threads and from the UI thread. Map and overlay changes are pushed back
 * to the UI thread through mSelectMapHandler, runOnUiThread or AsyncTask.onPostExecute. Every
 * marker helper assumes the single SelectMapOverlay that initMarker puts at overlay index 0. Done
 * reverse-geocodes the point, recenters the map, and hands a map query URL to doFinish, which sets
 * the result and closes the activity.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the SearchView query listener, so submitting a query in the search field
 * runs searchLocation.
 */
public class SelectMapActivity extends MapActivity implements SearchView.OnQueryTextListener {
    private String TAG = "SelectMapActivity";
    protected MapView mMapView;
    /**
     * Starts true and gates URL building. When false, Done only shows the toast and stays open,
     * and a confirming marker tap finishes with an empty address, which doFinish turns into
     * RESULT_FAILED.
     */
    private boolean mPickImage = true;
    private EditText mSearchText = null;
    /**
     * The currently chosen point, in microdegrees. It is written by getMyLocation callers on
     * worker threads, by both moveToMarker overloads and by the UI-thread map updates. onDone
     * reads it when it builds the result.
     */
    private GeoPoint mSearchPoint = null;
    private Button mMenuCancel = null;
    private Button mMenuDone = null;
    private Geocoder mGeo;
    /**
     * Holds the last current-location lookup thread, so a second button press is ignored while
     * that thread is still alive.
     */
    private Thread mCurrentLocThread = null;
    /**
     * Message codes handled by mSelectMapHandler.
     */
    private static final int GET_MYLOCATION = 0;
    private static final int UPDATE_LOCATION = 1;
    private static final int UPDATE_MAP_FROM_LOCATION = 2;
    /**
     * The address text: a typed query, or the result of reverse geocoding. The handler shows it in
     * the search field and SearchLocationTask uses it in its no-result toast.
     */
    private String mLocation;
    private ImageButton mSearchButton;
    private ImageButton mCurrentLocation;
    private LocationManager mLocationManager;
    /**
     * A result code distinct from RESULT_OK (-1) and RESULT_CANCELED (0). doFinish sends it when
     * it is given an empty address.
     */
    public static final int RESULT_FAILED = 2;
    private SearchView mSearchView;

    private ActionBar mActionBar;
    private static final int MENU_CANCEL = 101;
    private static final int MENU_OK = 102;
    private MenuItem mActionBarMenuCancel = null;
    private MenuItem mActionBarMenuDone = null;

    /**
     * Scales the bounding-box sentinels: 90 * OFFSET * 10000 = 90,000,000, which is 90 degrees in
     * microdegrees, and the longitude bounds work out to 180,000,000.
     */
    private static final int OFFSET = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_map_activity);

        mActionBar = getActionBar();
        updateActionBar();

        mGeo = new Geocoder(this);

        mMapView = (MapView) findViewById(R.id.mapview_select);
        mMapView.setBuiltInZoomControls(false);
        // Zoom level 17 is fixed here. Nothing later changes the zoom; the search paths only
        // recenter the map.
        mMapView.getController().setZoom(17);

        // Must run before any search, tap or location update, because those all cast
        // getOverlays().get(0) to SelectMapOverlay.
        initMarker();

        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setIconified(false);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Names this same activity, so the SearchView picks up this activity's searchable
        // configuration.
        ComponentName cn = new ComponentName("com.samsung.android.sconnect",
                "com.samsung.android.sconnect.central.ui.picker.SelectMapActivity");
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
        mSearchView.setOnQueryTextListener(this);

        // Looks up the framework's internal id for the SearchView's text field. mSearchText is
        // that inner EditText, and every read and write of the query goes through it.
        int id = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        mSearchText = (EditText) mSearchView.findViewById(id);
        // Only tablets watch the text to enable or disable the search button. On other devices the
        // button keeps the state set when it is created.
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
        if (null != mSearchButton) {
            // The field is normally empty at creation, so the button starts disabled and
            // unfocusable until the watcher sees text.
            if (mSearchText.length() <= 0) {
                mSearchButton.setEnabled(false);
                mSearchButton.setFocusable(false);
            }
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchLocation();
                }
            });
        }
        mCurrentLocation = (ImageButton) findViewById(R.id.current_location);
        mCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows only one lookup at a time. A press while mCurrentLocThread is still
                // running does nothing.
                if (mCurrentLocThread == null || !mCurrentLocThread.isAlive()) {
                    // Clears the query first, so a stale search text is not shown while the new
                    // address is being resolved.
                    mSearchText.setText("");
                    mSearchText.setSelection(mSearchText.length());
                    mCurrentLocThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on the worker thread. This works because getMyLocation
                            // registers its updates with the main looper rather than the caller's.
                            mSearchPoint = getMyLocation();
                            if (mSearchPoint != null) {
                                DLog.d(TAG, "", "start update location");
                                mLocation = updateLocation(mSearchPoint);
                                // Skips the map update once the activity is finishing, since the
                                // handler would otherwise touch views that are being torn down.
                                if (!isFinishing()) {
                                    Message.obtain(mSelectMapHandler, UPDATE_MAP_FROM_LOCATION,
                                                  null).sendToTarget();
                                }
                            } else {
                                DLog.i(TAG, "", "search point is null");
                                // The toast appears only when both GPS and network location are
                                // turned off in settings. An enabled provider that has no last fix
                                // fails silently.
                                if (getLocationServiceAvailable() == false) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SelectMapActivity.this,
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
    }

    /**
     * A length of 0 or less disables the search button and takes its focus away; any positive
     * length enables it again.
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
     * Tablets get a plain title, and their Cancel and Done items come from onCreateOptionsMenu.
     * Phones get a custom done/cancel view whose buttons call finish and onDone directly.
     */
    private void updateActionBar() {
        if (mActionBar != null) {
            if (FeatureUtil.isTablet()) {
                mActionBar.setTitle(R.string.select_location);
            } else {
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mActionBar.setCustomView(R.layout.custom_action_bar_donecancel);

                View customActionBarView = mActionBar.getCustomView();
                if (customActionBarView != null) {
                    mMenuCancel = (Button) customActionBarView
                                  .findViewById(R.id.menu_cancel);
                    mMenuCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

                    mMenuDone = (Button) customActionBarView
                                .findViewById(R.id.menu_done);
                    mMenuDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onDone();
                        }
                    });

                }
            }
        }
    }

    /**
     * Done on phones and tablets. Without a point it shows a toast and leaves the picker open.
     * With one, reverse geocoding runs on a worker thread and the URL is returned on the UI thread.
     */
    private void onDone() {
        // Reads mSearchPoint when it runs, not when it is created, so it sees the point recentered
        // by updateMapFromLocation. An empty URL leads to the toast, and the picker stays open.
        final Runnable finishWithPoint = new Runnable() {
            @Override
            public void run() {
                String address = new String();
                if (mPickImage && mSearchPoint != null) {
                    address = getURL(mSearchPoint);
                }
                if (address.isEmpty()) {
                    DLog.e(TAG, "mMenuDone", "address isEmpty");
                    Toast.makeText(SelectMapActivity.this,
                                   getResources()
                                   .getString(R.string.unable_to_find_location),
                                   Toast.LENGTH_SHORT).show();
                } else {
                    doFinish(address);
                }
            }
        };
        if (mPickImage && mSearchPoint != null) {
            // Reverse geocoding runs on a worker thread. It recenters on the geocoded address and
            // resets mSearchPoint, and the URL is built from that updated point on the UI thread.
            final GeoPoint point = mSearchPoint;
            // Both this thread's call into updateMapFromLocation and the runOnUiThread below post
            // to the main thread from the same thread, in that order. The marker update therefore
            // runs before finishWithPoint reads mSearchPoint.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateMapFromLocation(point);
                    runOnUiThread(finishWithPoint);
                }
            }).start();
        } else {
            // With no point, or mPickImage off, the runnable runs right away on the calling thread
            // and only shows the toast.
            finishWithPoint.run();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every onStart, so returning to the activity fetches the last known location
        // again and recenters the map.
        Message emptyMessage = Message.obtain(mSelectMapHandler, GET_MYLOCATION, null);
        emptyMessage.sendToTarget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the listener that getMyLocation registered with requestLocationUpdates.
        if (mLocationManager != null && mLocationListener != null)
            mLocationManager.removeUpdates(mLocationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the UI
     * thread. This is why worker threads send UPDATE_MAP_FROM_LOCATION here instead of touching
     * views themselves.
     */
    private Handler mSelectMapHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            DLog.d(TAG, "", "map halder, " + msg.what);
            switch (msg.what) {
            case GET_MYLOCATION:
                // Here getMyLocation runs on the UI thread. Only the reverse geocoding below is
                // moved to a worker thread.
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
                    if (getLocationServiceAvailable() == false) {
                        Toast.makeText(SelectMapActivity.this,
                                       getResources().getString(R.string.unable_to_find_location),
                                       Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case UPDATE_LOCATION:
                // Starts a search of whatever is in the search field; searchLocation reads
                // mSearchText, not mLocation.
                if (mLocation != null) {
                    searchLocation();
                }
                break;
            // Shows the resolved address text, then reverse-geocodes on a worker thread and
            // moves the marker.
            case UPDATE_MAP_FROM_LOCATION:
                // Does nothing when reverse geocoding left mLocation null. An empty string from
                // updateLocation still passes this check and clears the field.
                if (mLocation != null) {
                    DLog.d(TAG, "", "UPDATE_LOCATION_FROM_GET_MYLOCATION: " + mLocation);
                    mSearchText.setText(mLocation);
                    mSearchText.setSelection(mSearchText.length());
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Reads mSearchPoint when the thread runs. updateMapFromLocation then
                            // moves mSearchPoint to the geocoded address position, which can
                            // differ slightly from the fix.
                            updateMapFromLocation(mSearchPoint);
                        }
                    }).start();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Every callback is empty. The listener exists only so the requestLocationUpdates calls in
     * getMyLocation have a target, and onStop removes it.
     */
    LocationListener mLocationListener = new LocationListener() {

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
     * Runs getFromLocationName with the current mLocation on whatever thread executes it.
     */
    Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            getFromLocationName(mLocation);
        }
    };

    /**
     * True when either the GPS or the network provider is enabled in secure settings. Callers use
     * false as the condition for the unable-to-find-location toast.
     */
    private boolean getLocationServiceAvailable() {
        return Settings.Secure.isLocationProviderEnabled(getContentResolver(),
                                                LocationManager.GPS_PROVIDER) ||
               Settings.Secure.isLocationProviderEnabled(getContentResolver(),
                                                LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Returns the last known fix as a GeoPoint in microdegrees, or null. It returns null when
     * neither provider is usable, or when the chosen provider has no cached fix. It never waits
     * for a new fix.
     */
    private GeoPoint getMyLocation() {
        DLog.v(TAG, "getMyLocation", "");
        GeoPoint tempLoc = null;
        boolean hasNetwork = false;
        boolean hasGps = false;
        Location location = null;

        try {
            // The network provider is tried first. If it is enabled, GPS is not consulted at all,
            // even when the network provider's last location is null.
            hasNetwork = mLocationManager
                         .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (hasNetwork == true) {
                DLog.d(TAG, "getMyLocation", "from NETWORK_PROVIDER");
                location = mLocationManager
                           .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // To stimulate current location
                mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000, 1000, mLocationListener,
                    Looper.getMainLooper());
            }
        } catch (Exception e) {
            DLog.w(TAG, "getMyLocation", "Exception from NETWORK_PROVIDER", e);
            hasNetwork = false;
        }
        // GPS is used only when the network provider is disabled or threw. The catch resets
        // hasNetwork, which sends a failed network attempt into this branch.
        if (hasNetwork == false) {
            try {
                hasGps = mLocationManager
                         .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (hasGps == true) {
                    DLog.d(TAG, "getMyLocation", "from GPS_PROVIDER");
                    location = mLocationManager
                               .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // To stimulate current location
                    mLocationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 1000, 1000, mLocationListener,
                        Looper.getMainLooper());
                }
            } catch (Exception e) {
                DLog.w(TAG, "getMyLocation", "Exception from GPS_PROVIDER", e);
                hasGps = false;
            }
        }
        // Three outcomes: no provider gives null; a cached fix gives a point; an enabled provider
        // without a cached fix also leaves tempLoc null.
        if (hasNetwork == false && hasGps == false) {
            DLog.e(TAG, "getMyLocation", "Can not use location service!!!");
            tempLoc = null;
        } else if (location != null) {
            DLog.d(TAG, "getMyLocation", "got LastKnownLocation");
            // Degrees times 1E6 are truncated to microdegrees, for example 12.5 becomes
            // 12,500,000.
            Double geoLat = location.getLatitude() * 1E6;
            Double geoLng = location.getLongitude() * 1E6;
            tempLoc = new GeoPoint(geoLat.intValue(), geoLng.intValue());
        } else {
            DLog.e(TAG, "getMyLocation", "no LastKnownLocation");
        }

        return tempLoc;
    }

    /**
     * An empty query only logs. Otherwise the text becomes mLocation, geocoding runs in
     * SearchLocationTask, and the soft keyboard is hidden.
     */
    private void searchLocation() {
        DLog.v(TAG, "", "searchLocation");
        String searchLocation = mSearchText.getText().toString();
        if (TextUtils.isEmpty(searchLocation)) {
            DLog.d(TAG, "", "empay location to search");
        } else {
            mLocation = searchLocation;
            new SearchLocationTask().execute(mLocation);
            hideSip();
        }
    }

    /**
     * Synchronous version of the text search. It geocodes up to 5 matches, replaces the markers
     * and centers on them, and it changes views and shows a toast, so it needs the UI thread.
     */
    private boolean getFromLocationName(String location) {
        boolean result = false;
        DLog.d(TAG, "", "getFromLocationName");
        if ((location != null) && (location.length() != 0)) {
            Geocoder geo = new Geocoder(this);
            // Sentinels start each minimum at +90/+180 degrees and each maximum at -90/-180
            // degrees, so the first address always overwrites all four bounds.
            int latMin = 90 * OFFSET * 10000;
            int latMax = -90 * OFFSET * 10000;
            int lonMin = 180 * OFFSET * 10000;
            int lonMax = -180 * OFFSET * 10000;
            try {
                List<Address> addresses = geo.getFromLocationName(location, 5);
                if (!addresses.isEmpty()) {
                    List<Overlay> mapOverlays = mMapView.getOverlays();
                    SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mapOverlays
                                                       .get(0);
                    itemizedOverlay.clearOverlay();

                    Address addr = null;

                    // Adds one marker per match, labelled with its admin area, and grows the
                    // bounding box around the matches.
                    for (int i = 0; i < addresses.size(); i++) {

                        addr = addresses.get(i);
                        int lat = convToInt(addr.getLatitude());
                        int lon = convToInt(addr.getLongitude());

                        addMarker(lat, lon, addr.getAdminArea());
                        latMin = Math.min(latMin, lat);
                        latMax = Math.max(latMax, lat);
                        lonMin = Math.min(lonMin, lon);
                        lonMax = Math.max(lonMax, lon);
                    }

                    // addr is non-null only when the loop ran at least once, which the isEmpty
                    // check already ensures.
                    if (addr != null) {
                        moveToMarker(latMin, latMax, lonMin, lonMax);
                    }
                } else {
                    Toast.makeText(this,
                                   getResources().getString(R.string.map_no_result) + location,
                                   Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                DLog.w(TAG, "getFromLocationName", "IOException", e);
            } catch (Exception e) {
                DLog.w(TAG, "getFromLocationName", "Exception", e);
            }
            // Returns true for any non-empty input, even when geocoding threw or found nothing. It
            // returns false only for null or empty text.
            result = true;
        }
        return result;
    }

    /**
     * Degrees to microdegrees, truncated toward zero: 12.5 gives 12,500,000, and -0.0000015 gives
     * -1.
     */
    private int convToInt(double d) {
        return (Double.valueOf(d * 1E6)).intValue();
    }

    /**
     * Microdegrees back to degrees: 12,500,000 gives 12.5.
     */
    private double convToDouble(int i) {
        return (double) i / 1000000.0;
    }

    /**
     * Installs the overlay that every other marker method reaches as getOverlays().get(0). Its
     * markers are anchored with their bottom center on the point.
     */
    private boolean initMarker() {
        List<Overlay> mapOverlays = mMapView.getOverlays();
        Drawable drawable = getResources().getDrawable(
                                R.drawable.widget_days_location_icon);
        SelectMapOverlay itemizedOverlay = new SelectMapOverlay(this, drawable);
        mapOverlays.add(itemizedOverlay);

        return true;
    }

    /**
     * Appends to the overlay at index 0; it does not clear existing markers, so callers clear
     * first when they replace results.
     */
    private boolean addMarker(int latitude, int longitude, String description) {
        SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mMapView.getOverlays()
                                           .get(0);
        itemizedOverlay.addOverlay(getOverlay(latitude, longitude, null, description));
        return true;
    }

    /**
     * Builds an item with an empty title and the given snippet. Passing null as the marker leaves
     * the item to the overlay's default drawable.
     */
    private OverlayItem getOverlay(int latitude, int longitude, Drawable mark,
                                   String msg) {
        GeoPoint point = new GeoPoint(latitude, longitude);
        OverlayItem overlayItem = new OverlayItem(point, "", msg);
        overlayItem.setMarker(mark);
        return overlayItem;
    }

    /**
     * Used by taps and long presses. It centers on the point, makes it the selection, and
     * reverse-geocodes it in the background to refresh mLocation.
     */
    private boolean moveToMarker(GeoPoint point) {
        mMapView.getController().animateTo(point);
        mSearchPoint = point;
        new UpdateLocationTask().execute(point);
        return true;
    }

    /**
     * Centers on the midpoint of the box; it does not zoom to fit. For example, latitudes
     * 37,000,000 and 37,500,000 give a span of 500,000 and a center of 37,250,000. Unlike the
     * other overload, it does not refresh mLocation.
     */
    private boolean moveToMarker(int latMin, int latMax, int lonMin, int lonMax) {
        DLog.d(TAG, "", "move to marker");
        int latSpan = latMax - latMin;
        int lonSpan = lonMax - lonMin;
        int latCenter = latSpan / 2 + latMin;
        int lonCenter = lonSpan / 2 + lonMin;
        GeoPoint point = new GeoPoint(latCenter, lonCenter);

        mMapView.getController().animateTo(point);
        mSearchPoint = point;
        return true;
    }

    /**
     * Only tablets get Cancel and Done as action-bar items shown with text, because phones have
     * them in the custom view.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        if (FeatureUtil.isTablet()) {
            mActionBarMenuCancel = menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE,
                                            R.string.cancel);
            mActionBarMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                                                 | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            mActionBarMenuDone = menu.add(Menu.NONE, MENU_OK, Menu.NONE,
                                          R.string.done);
            mActionBarMenuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                                               | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        int id = item.getItemId();

        DLog.d(TAG, "onOptionsItemSelected", "item: " + id);

        // Home and Cancel finish without calling setResult, so the caller receives the default
        // RESULT_CANCELED. Done goes through the same onDone as the phone button.
        switch (id) {
        case android.R.id.home:
        case MENU_CANCEL:
            finish();
            break;
        case MENU_OK:
            onDone();
            break;
        default:
            isHandled = super.onOptionsItemSelected(item);
            break;
        }

        return isHandled;
    }

    /**
     * Blocking reverse geocode of one result. The non-empty address lines are joined with single
     * spaces, so lines "A", "", "B" give "A B". With no match, or getMaxAddressLineIndex of -1, it
     * returns "".
     */
    private String updateLocation(GeoPoint point) {
        String returnString = "";
        DLog.d(TAG, "", "updateLocation");
        try {
            Geocoder geoCoder = new Geocoder(SelectMapActivity.this,
                                             Locale.getDefault());

            List<Address> addresses = geoCoder.getFromLocation(
                                          convToDouble(point.getLatitudeE6()),
                                          convToDouble(point.getLongitudeE6()), 1);

            if (!addresses.isEmpty()) {
                Address address = addresses.get(0);
                int i = address.getMaxAddressLineIndex();
                for (int line = 0; line <= i; line++) {
                    String a = address.getAddressLine(line);
                    if (!TextUtils.isEmpty(a)) {
                        if (line == 0) {
                            returnString += a;
                        } else {
                            StringBuffer temp = new StringBuffer();
                            temp.append(returnString);
                            temp.append(" ").append(a);
                            returnString = temp.toString();
                        }
                    }

                }
            }
        } catch (IOException e) {
            // With no geocoder service, it returns the raw coordinates as "(lat,lng)", so the
            // search field still shows something.
            DLog.w(TAG, "updateLocation", "IOException. return raw data", e);
            returnString = getGeoStringgetFromLocation(
                               convToDouble(point.getLatitudeE6()), convToDouble(point
                                       .getLongitudeE6()));
            return returnString;
        }
        DLog.i(TAG, "updateLocation", "complete");
        return returnString;
    }

    /**
     * Background reverse geocode for moveToMarker. It only overwrites mLocation when the result is
     * non-empty, so a failed lookup keeps the previous text.
     */
    private class UpdateLocationTask extends AsyncTask<GeoPoint, Void, String> {
        @Override
        protected String doInBackground(GeoPoint... params) {
            return updateLocation(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                mLocation = result;
            }
        }
    }

    /**
     * Background forward geocode for searchLocation, capped at 5 matches. An IOException or empty
     * text yields null, which onPostExecute reports with the no-result toast.
     */
    private class SearchLocationTask extends
        AsyncTask<String, Void, List<Address>> {
        @Override
        protected List<Address> doInBackground(String... location) {
            List<Address> result = null;
            try {
                String searchLocation = location[0];
                if (searchLocation != null && searchLocation.length() > 0) {
                    DLog.v(TAG, "", "getFromLocationName start");
                    result = mGeo.getFromLocationName(location[0], 5);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Address> result) {
            DLog.v(TAG, "", "post searchlocation task");

            // The toast appends mLocation, the query that was searched, after a space.
            if (result == null || result.isEmpty()) {
                DLog.d(TAG, "", "empty addresses");
                Toast.makeText(SelectMapActivity.this,
                               getResources().getString(R.string.map_no_result) + " "
                               + mLocation, Toast.LENGTH_SHORT).show();

            } else {
                // Runs on the UI thread. It replaces the markers with the matches and centers on
                // their bounding box, like getFromLocationName.
                List<Overlay> mapOverlays = mMapView.getOverlays();

                SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mapOverlays
                                                   .get(0);
                itemizedOverlay.clearOverlay();
                int latMin = 90 * OFFSET * 10000;
                int latMax = -90 * OFFSET * 10000;
                int lonMin = 180 * OFFSET * 10000;
                int lonMax = -180 * OFFSET * 10000;

                Address addr = null;
                for (int i = 0; i < result.size(); i++) {
                    addr = result.get(i);
                    int lat = convToInt(addr.getLatitude());
                    int lon = convToInt(addr.getLongitude());
                    addMarker(lat, lon, addr.getAdminArea());
                    latMin = Math.min(latMin, lat);
                    latMax = Math.max(latMax, lat);
                    lonMin = Math.min(lonMin, lon);
                    lonMax = Math.max(lonMax, lon);
                }
                if (addr != null) {

                    moveToMarker(latMin, latMax, lonMin, lonMax);
                }
            }
        }
    }

    /**
     * Keeps its own item list. Each add or clear calls populate() so the map's view of the items
     * stays in step with mOverlays.
     */
    private class SelectMapOverlay extends ItemizedOverlay<OverlayItem> {

        private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

        private GestureDetector mGestureDetector;

        public SelectMapOverlay(Context context, Drawable defaultMarker) {
            // populate() on the still-empty list prepares the overlay before the first draw.
            super(boundCenterBottom(defaultMarker));
            mGestureDetector = new GestureDetector(context, new MapGestureListener());
            populate();
        }

        /**
         * Each change ends with populate(), which rebuilds the items through createItem and size.
         */
        public void addOverlay(OverlayItem overlay) {
            mOverlays.add(overlay);
            populate();
        }

        public void clearOverlay() {
            mOverlays.clear();
            populate();
        }

        // Always draw without shadow
        @Override
        public void draw(android.graphics.Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow) {
            super.draw(canvas, mapView, false);
        }

        @Override
        protected OverlayItem createItem(int i) {
            return mOverlays.get(i);
        }

        @Override
        public int size() {
            return mOverlays.size();
        }

        /**
         * The first tap on a marker recenters on it. A tap on the marker that is already at the
         * map center picks it, filling the field with a blocking reverse geocode and finishing
         * with its URL.
         */
        @Override
        protected boolean onTap(int index) {
            super.onTap(index);
            GeoPoint point = mOverlays.get(index).getPoint();
            GeoPoint mapCenter = mMapView.getMapCenter();
            if (point.getLatitudeE6() == (mapCenter.getLatitudeE6())
                    && point.getLongitudeE6() == (mapCenter.getLongitudeE6())) {
                mSearchText.setText(updateLocation(point));
                mSearchText.setSelection(mSearchText.length());
                String address = new String();
                if (mPickImage) {
                    address = getURL(point);
                }
                doFinish(address);

            } else {
                moveToMarker(point);
            }
            return true;
        }

        /**
         * Hands the tap to the superclass only when there are items. An
         * ArrayIndexOutOfBoundsException from it is printed, and the tap reports false.
         */
        @Override
        public boolean onTap(GeoPoint p, MapView mapView) {
            boolean ret = false;
            if (!mOverlays.isEmpty()) {
                try {
                    ret = super.onTap(p, mapView);
                } catch (ArrayIndexOutOfBoundsException oobe) {
                    oobe.printStackTrace();
                }
            }

            return ret;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, MapView mapView) {
            mGestureDetector.onTouchEvent(event);
            return false;
        }

        /**
         * On a long press, the pressed pixel becomes the single marker labelled "here" and is made
         * the selection.
         */
        class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public void onLongPress(MotionEvent event) {

                GeoPoint point = mMapView.getProjection().fromPixels(
                                     (int) event.getX(), (int) event.getY());

                // Clears the list without populate(); the addMarker call that follows calls
                // populate() through addOverlay.
                mOverlays.clear();
                addMarker(point.getLatitudeE6(), point.getLongitudeE6(), "here");
                moveToMarker(point);
                // Blocking reverse geocode on the UI thread. moveToMarker also starts an
                // UpdateLocationTask for the same point, which later updates mLocation.
                mSearchText.setText(updateLocation(point));
                mSearchText.setSelection(mSearchText.length());

            }
        }
    }

    /**
     * Hides the keyboard using the SearchView's window token.
     */
    private void hideSip() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    }

    /**
     * Builds the result string: a map query URL with the point's degrees in parentheses, ending
     * with a newline.
     */
    protected String getURL(GeoPoint point) {
        double lat = convToDouble(point.getLatitudeE6());
        double lng = convToDouble(point.getLongitudeE6());
        StringBuilder sb = new StringBuilder();
        sb.append("http://maps.google.com/maps?f=q&q=(" + lat + "," + lng + ")\n");
        return sb.toString();
    }

    /**
     * An empty address returns RESULT_FAILED with no data. Anything else is parsed as the intent's
     * data URI with RESULT_OK. Both paths close the activity.
     */
    protected void doFinish(String address) {
        DLog.s(TAG, "doFinish", "return result..." + address);
        Intent returndata = new Intent();
        if ("".equals(address)) {
            setResult(RESULT_FAILED, returndata);
        } else {
            Uri addressUri = Uri.parse(address);
            returndata.setData(addressUri);
            setResult(RESULT_OK, returndata);
        }
        finish();
    }

    /**
     * Formats coordinates as "(lat,lng)" in degrees, for example "(12.5,3.25)".
     */
    private String getGeoStringgetFromLocation(double lat, double lng) {
        return "(" + lat + "," + lng + ")";
    }

    /**
     * Must run off the UI thread because getFromLocation blocks. The overlay work is posted back
     * to the UI thread. It returns "" on success and the raw "(lat,lng)" string after an
     * IOException.
     */
    private String updateMapFromLocation(final GeoPoint point) {
        String returnString = "";
        DLog.d(TAG, "", "updateLocationfromGetMyLocation");
        try {
            Geocoder geoCoder = new Geocoder(SelectMapActivity.this,
                                             Locale.getDefault());
            final List<Address> addresses = geoCoder.getFromLocation(
                                          convToDouble(point.getLatitudeE6()),
                                          convToDouble(point.getLongitudeE6()), 1);
            // Overlays and the map controller are changed on the UI thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears before adding, so the map ends up with at most one marker.
                    List<Overlay> mapOverlays = mMapView.getOverlays();

                    SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mapOverlays
                                                       .get(0);
                    itemizedOverlay.clearOverlay();
                    int latMin, latMax, lonMin, lonMax;
                    latMin = 90 * OFFSET * 10000;
                    latMax = -90 * OFFSET * 10000;
                    lonMin = 180 * OFFSET * 10000;
                    lonMax = -180 * OFFSET * 10000;

                    // A single address gives a zero-span box, so moveToMarker centers exactly on
                    // the geocoded position and sets mSearchPoint to it. With no match, the
                    // markers stay cleared and the map does not move.
                    if (!addresses.isEmpty()) {
                        DLog.d(TAG, "", "location data found in updateLocationfromGetMyLocation");
                        Address address = addresses.get(0);
                        if (address != null) {
                            int lat = convToInt(address.getLatitude());
                            int lon = convToInt(address.getLongitude());
                            DLog.s(TAG, "", "lat lon:" + lat + "," + lon);
                            addMarker(lat, lon, address.getAdminArea());
                            latMin = Math.min(latMin, lat);
                            latMax = Math.max(latMax, lat);
                            lonMin = Math.min(lonMin, lon);
                            lonMax = Math.max(lonMax, lon);
                            moveToMarker(latMin, latMax, lonMin, lonMax);
                        }
                    }
                }
            });
        } catch (IOException e) {
            DLog.w(TAG, "updateMapFromLocation", "IOException. return raw data", e);
            returnString = getGeoStringgetFromLocation(
                               convToDouble(point.getLatitudeE6()), convToDouble(point
                                       .getLongitudeE6()));
            // The fallback puts the marker back on the original point, round-tripped through
            // degrees, and centers on it just like a geocoded result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<Overlay> mapOverlays = mMapView.getOverlays();

                    SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mapOverlays
                                                       .get(0);
                    itemizedOverlay.clearOverlay();
                    int latMin, latMax, lonMin, lonMax;
                    latMin = 90 * OFFSET * 10000;
                    latMax = -90 * OFFSET * 10000;
                    lonMin = 180 * OFFSET * 10000;
                    lonMax = -180 * OFFSET * 10000;
                    int mLat = convToInt(convToDouble(point.getLatitudeE6()));
                    int mLon = convToInt(convToDouble(point.getLongitudeE6()));
                    DLog.s(TAG, "", "lat lon:" + mLat + "," + mLon);
                    addMarker(mLat, mLon, null);
                    latMin = Math.min(latMin, mLat);
                    latMax = Math.max(latMax, mLat);
                    lonMin = Math.min(lonMin, mLon);
                    lonMax = Math.max(lonMax, mLon);
                    moveToMarker(latMin, latMax, lonMin, lonMax);
                }
            });
            return returnString;
        }
        DLog.i(TAG, "updateMapFromLocation", "complete");
        return returnString;
    }

    /**
     * Returning false lets the SearchView also perform its default action after searchLocation has
     * started the geocode.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchLocation();
        return false;
    }

    /**
     * Text changes are not handled here; tablets track them through the TextWatcher added in
     * onCreate.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }
}
