// Stand-in for the Google Maps add-on's OverlayItem: a marked point.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
