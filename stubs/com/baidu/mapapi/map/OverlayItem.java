// Stand-in for the Baidu map SDK's OverlayItem (a marked point; nothing is drawn here).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
    public OverlayItem(GeoPoint point, String title, String snippet) {
    }

    public void setMarker(Drawable marker) {
    }
}
