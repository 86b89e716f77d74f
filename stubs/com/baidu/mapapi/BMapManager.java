// Stand-in for the Baidu map SDK's BMapManager: the engine the map view and search are tied to; it holds no state here.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public void init(String key, MKGeneralListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
