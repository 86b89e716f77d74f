// Stand-in for the Google Maps add-on's Overlay: draws nothing and handles no touch by itself.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }
}
