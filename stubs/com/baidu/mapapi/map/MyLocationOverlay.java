// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the location it is given; it draws nothing and there is no compass.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    public enum LocationMode {
        FOLLOWING
    }

    LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void setMarker(Drawable marker) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void enableCompass() {
    }

    public void disableCompass() {
    }
}
