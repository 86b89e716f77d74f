/*
 * A view group that keeps its single child resting against its bottom edge when open, or pushed
 * just below its bounds when closed. A touch released above the child's top edge closes it,
 * requests a new layout and notifies the close listener, and the open flag is saved and restored
 * with the view's instance state. A touch-mode listener is added when the view is attached to a
 * window and removed when it is detached.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ResolverDrawerLayout extends ViewGroup {
    private View.OnClickListener onCloseListener;
    private boolean open = true;

    private final ViewTreeObserver.OnTouchModeChangeListener touchModeListener = new TouchModeListener(this);

    public ResolverDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        onCloseListener = listener;
    }

    void updateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        requestLayout();
    }

    boolean isChildInView(View child) {
        // True when any part of the child overlaps the vertical range from 0 to this view's
        // height; a null child counts as not in view.
        return child != null && child.getTop() < getHeight() && child.getBottom() > 0;
    }

    void dismissTouchFocus() {
        clearFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first child is measured, and the layout itself takes the full size offered by
        // the specs.
        measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        // Example: with a layout 1000 pixels tall and a child 400 pixels tall, open puts the child
        // at top 600, flush with the bottom, while closed puts it at 1000, just out of view.
        int top = open ? b - t - child.getMeasuredHeight() : b - t;
        child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed because the method returns true, but only a release above the
        // child's top closes the drawer.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() < getChildAt(0).getTop()) {
            open = false;
            requestLayout();
            if (onCloseListener != null) {
                onCloseListener.onClick(this);
            }
        }
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.open = open;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        open = savedState.open;
    }

    static class SavedState extends BaseSavedState {
        boolean open;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel parcel) {
            super(parcel);
            open = parcel.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(open ? 1 : 0);
        }

        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }
}
