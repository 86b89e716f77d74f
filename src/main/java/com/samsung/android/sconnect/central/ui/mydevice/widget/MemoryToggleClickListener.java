/*
 * Click handler shared by the open and close buttons. It switches the memory grid between its
 * collapsed and full heights and shows whichever button performs the opposite action. It decides
 * which height to use from the layout's expanded flag.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.view.View;
import android.widget.RelativeLayout;

final class MemoryToggleClickListener implements View.OnClickListener
{
    final MemoryInfoLayoutWidget memoryLayout;

    MemoryToggleClickListener(MemoryInfoLayoutWidget memoryLayout)
    {
        this.memoryLayout = memoryLayout;
    }

    public final void onClick(View toggleButton)
    {
        int height;
        if (memoryLayout.expanded == true)
        {
            height = memoryLayout.collapsedHeight;
            memoryLayout.closeButton.setVisibility(View.GONE);
            memoryLayout.openButton.setVisibility(View.VISIBLE);
        }
        else
        {
            height = memoryLayout.fullHeight;
            memoryLayout.closeButton.setVisibility(View.VISIBLE);
            memoryLayout.openButton.setVisibility(View.GONE);
        }

        // The grid is removed and re-added with new LayoutParams so the container lays it out at
        // the chosen height.
        memoryLayout.gridContainer.removeAllViews();
        memoryLayout.gridContainer.addView(memoryLayout.gridView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));
        // Flipped after resizing so the next click takes the opposite branch.
        memoryLayout.expanded = !memoryLayout.expanded;
    }
}
