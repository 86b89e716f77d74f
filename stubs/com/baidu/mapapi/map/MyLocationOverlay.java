// Stand-in for the Baidu map SDK's MyLocationOverlay: it draws nothing and there is no compass.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    public enum LocationMode {
        FOLLOWING
    }

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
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
