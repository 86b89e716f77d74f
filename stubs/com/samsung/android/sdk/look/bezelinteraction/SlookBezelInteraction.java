// Stand-in for the maker's Slook bezel SDK: answers as a device without a bezel, so no event is ever delivered.
package com.samsung.android.sdk.look.bezelinteraction;

import android.content.Context;

import com.samsung.android.bezelinteraction.BezelEvent;

public class SlookBezelInteraction {

    public SlookBezelInteraction(Context context) {
    }

    public void registerListener(BezelListener listener) {
    }

    public void unregisterListener(BezelListener listener) {
    }

    public interface BezelListener {
        void onItemSelected(BezelEvent event);
    }
}
