package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.view.MotionEvent;
import android.view.View;

final class GridTouchConsumer implements View.OnTouchListener
{
    final MemoryInfoLayoutWidget memoryLayout;

    GridTouchConsumer(MemoryInfoLayoutWidget memoryLayout)
    {
        this.memoryLayout = memoryLayout;
    }

    /**
     * Returning true consumes every touch event, so the grid never scrolls or handles item taps.
     */
    public final boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
