// Stand-in for the maker's "quickconnect" system service: without the maker's panel no item is ever selected, so listeners are never called.
package com.samsung.android.quickconnect;

public class QuickConnectManager {

    public void registerListener(QuickConnectListener listener) {
    }

    public void unregisterListener(QuickConnectListener listener) {
    }

    public void terminate() {
    }

    public interface QuickConnectListener {
        void onItemSelected();
    }
}
