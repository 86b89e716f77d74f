// Stand-in for the Baidu map SDK's MKMapViewListener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onMapLoadFinish();

    void onGetCurrentMap(Bitmap bitmap);

    void onClickMapPoi(MapPoi mapPoi);

    void onMapAnimationFinish();

    void onMapMoveFinish();
}
