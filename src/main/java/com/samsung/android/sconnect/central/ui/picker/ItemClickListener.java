/*
 * Click listener for the media source list that starts attaching media of the clicked item's type,
 * and does nothing while the selector reports lock task mode.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MediaSourceSelector selector;

    ItemClickListener(MediaSourceSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!selector.isLockTaskMode()) {
            // Requires the list's adapter to be a MediaSourceAdapter, or the cast fails.
            selector.startActivityForAttachMedia(((MediaSourceAdapter) parent.getAdapter()).getItemType(position));
        }
    }
}
