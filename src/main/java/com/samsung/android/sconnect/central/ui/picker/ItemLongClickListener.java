/*
 * Long-click listener for the media source list that opens app info for the pressed item's type,
 * unless the selector is in lock task mode.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MediaSourceSelector selector;

    ItemLongClickListener(MediaSourceSelector selector) {
        this.selector = selector;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!selector.isLockTaskMode()) {
            selector.launchAppInfo(((MediaSourceAdapter) parent.getAdapter()).getItemType(position));
        }
        // Returns true even in lock task mode, so the long press is consumed and no item click
        // follows it.
        return true;
    }
}
