// Stand-in for the Baidu location SDK's LocationClient: reports the device's last known fix, unconverted, once started.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The SDK's client computes a position itself, whereas this only reads the platform's cached
     * fix and reports nothing when none exists.
     */
    public void requestLocation() {
        if (!started) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last == null && option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (last == null) {
            return;
        }
        final BDLocation location = new BDLocation(last);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }
}
