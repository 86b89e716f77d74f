// Stand-in for the Baidu map SDK's MKSearch: the search service cannot be reached, so every request is answered with a network error.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
    private static final int ERROR_NETWORK_CONNECT = 2;
    private MKSearchListener listener;

    public void init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
    }

    public int geocode(String address, String city) {
        return answerOffline();
    }

    public int reverseGeocode(GeoPoint point) {
        return answerOffline();
    }

    public void destory() {
        listener = null;
    }

    private int answerOffline() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetAddrResult(null, ERROR_NETWORK_CONNECT);
                }
            }
        });
        return 0;
    }
}
