// Stand-in for the Baidu map SDK's Projection: a flat projection around the MapView's centre at its zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public GeoPoint fromPixels(int x, int y) {
        double e6PerPixel = 360e6 / (256.0 * Math.pow(2, mapView.zoom));
        return new GeoPoint(
                (int) (mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2) * e6PerPixel),
                (int) (mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2) * e6PerPixel));
    }
}
