// Stand-in for the Google Maps add-on's Projection: a flat projection around the MapView's centre at its zoom.
package com.google.android.maps;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public GeoPoint fromPixels(int x, int y) {
        double e6PerPixel = mapView.e6PerPixel();
        return new GeoPoint(
                (int) (mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2) * e6PerPixel),
                (int) (mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2) * e6PerPixel));
    }
}
