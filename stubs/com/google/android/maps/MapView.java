// Stand-in for the Google Maps add-on's MapView: a plain placeholder that keeps its centre, zoom and overlays and hands taps to them.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final GestureDetector tapDetector;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No map is drawn in this stub, only a light grey view, where the add-on's MapView draws
        // map tiles.
        setBackgroundColor(Color.LTGRAY);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
                for (Overlay overlay : overlays) {
                    if (overlay.onTap(point, MapView.this)) {
                        break;
                    }
                }
                return true;
            }
        });
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /**
     * The flag is ignored here, while the add-on shows or hides its zoom buttons.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    double e6PerPixel() {
        return 360e6 / (256.0 * Math.pow(2, zoom));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (Overlay overlay : overlays) {
            if (overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
