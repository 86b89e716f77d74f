/*
 * A ViewPager whose paging can be switched off; while it is off, the pager neither intercepts nor
 * handles touches, and it reports each finger lift it sees to the touch listener.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.android.sconnect.central.ui.NearbyListener;

public class MyDeviceViewPager extends ViewPager {
    private boolean mInterceptEnabled = true;
    private NearbyListener mTouchListener = null;

    public MyDeviceViewPager(Context context) {
        super(context);
    }

    public MyDeviceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTouchListener(NearbyListener listener) {
        mTouchListener = listener;
    }

    public final void setInterceptEnabled(boolean enabled) {
        mInterceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mTouchListener.onNearbyChanged();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mInterceptEnabled) {
            return super.onTouchEvent(ev);
        }
        // Returning false leaves these touches to the pager's children and parents.
        return false;
    }
}
