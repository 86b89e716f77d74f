// Stand-in for the Google Maps add-on's ItemizedOverlay: keeps the items populate() reads and finds the one under a tap.
package com.google.android.maps;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the add-on's ItemizedOverlay, which draws each item's marker, this stub draws nothing; it
 * keeps only the hit test of taps against marker bounds.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(), marker.getIntrinsicWidth() / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        double e6PerPixel = mapView.e6PerPixel();
        for (int i = 0; i < items.size(); i++) {
            GeoPoint itemPoint = items.get(i).getPoint();
            Rect bounds = (items.get(i).marker != null ? items.get(i).marker : defaultMarker).getBounds();
            if (bounds.contains((int) ((point.getLongitudeE6() - itemPoint.getLongitudeE6()) / e6PerPixel),
                    (int) ((itemPoint.getLatitudeE6() - point.getLatitudeE6()) / e6PerPixel))) {
                return onTap(i);
            }
        }
        return false;
    }
}
