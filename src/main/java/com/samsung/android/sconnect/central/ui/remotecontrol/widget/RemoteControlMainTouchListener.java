/*
 * Gives the main page's volume and channel buttons press-highlight feedback and decides whether a
 * release counts as a click. On touch down it records the button's bounds and shows that button's
 * highlight in the owning layout. A move outside those bounds hides every highlight and marks the
 * gesture as moved out. A release fires performClick only if the gesture never left, and a cancel
 * hides the highlights.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sconnect.R;

final class RemoteControlMainTouchListener implements View.OnTouchListener {

    final RemoteControlMainLayout owner;

    RemoteControlMainTouchListener(RemoteControlMainLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            owner.touchMovedOut = false;
            // These bounds are in parent coordinates, so later move checks add the view's left and
            // top to the event's view-local x and y.
            owner.touchRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            switch (v.getId()) {
                case R.id.btn_vol_up:
                    owner.rootView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_vol_down:
                    owner.rootView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_ch_up:
                    owner.rootView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_ch_down:
                    owner.rootView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // For a button at left 100, top 50, right 200, bottom 150, a move to x 120, y 30 tests
            // the point (220, 80), which lies outside, so all highlights are hidden.
            if (!owner.touchRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                owner.rootView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
                owner.rootView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
                owner.rootView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
                owner.rootView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
                owner.touchMovedOut = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // A release after the touch moved out does nothing, and the highlights are already
            // hidden.
            if (!owner.touchMovedOut) {
              v.performClick();
              owner.rootView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
              owner.rootView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
              owner.rootView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
              owner.rootView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            owner.rootView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
            owner.rootView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
            owner.rootView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
            owner.rootView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
        }
        // Returning true consumes every event, so the button's own click handling runs only
        // through the performClick above.
        return true;
    }
}
