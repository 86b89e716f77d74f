/*
 * Draws a pressed highlight behind a button while a finger is down on it, and turns the gesture
 * into a click only if the finger never left the button. A down event records the button's bounds
 * in the sub layout's touchRect and resets touchMovedOut. Later move and up events read both of
 * these, so they rely on a down having come first. Every event returns true, so the listener
 * consumes the whole gesture.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sconnect.R;

final class RemoteButtonTouchListener
  implements View.OnTouchListener
{
  final RemoteControlSubLayout subLayout;

  RemoteButtonTouchListener(RemoteControlSubLayout paramRemoteControlSubLayout)
  {
    this.subLayout = paramRemoteControlSubLayout;
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // The value is compared against the MotionEvent codes: 0 down, 2 move, 1 up, 3 cancel. The
    // whole value is compared, so pointer events match no branch and are simply consumed.
    int i = paramMotionEvent.getAction();
    if (i == 0)
    {
      this.subLayout.touchMovedOut = false;
      // These bounds are in parent coordinates, so the move test adds the view's left and top to
      // the view-relative x and y. A button at left 100, top 50 touched at (10, 5) is tested at
      // (110, 55).
      this.subLayout.touchRect = new Rect(paramView.getLeft(), paramView.getTop(), paramView.getRight(), paramView.getBottom());
      switch (paramView.getId())
      {
      case R.id.remote_btn_up: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_up).setVisibility(View.VISIBLE);
        return true;
      case R.id.remote_btn_down: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_down).setVisibility(View.VISIBLE);
        return true;
      case R.id.remote_btn_right: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_right).setVisibility(View.VISIBLE);
        return true;
      case R.id.remote_btn_left: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_left).setVisibility(View.VISIBLE);
        return true;
      case R.id.remote_btn_ok: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_ok).setVisibility(View.VISIBLE);
        // Pressing ok also hides remote_2_noti while keeping its layout space; this listener never
        // shows it again.
        this.subLayout.rootView.findViewById(R.id.remote_2_noti).setVisibility(View.INVISIBLE);
        return true;
      default: 
        return true;
      }
    }
    if (i == 2)
    {
      // Finger left the pressed button: drop the highlight and suppress the click
      if (!this.subLayout.touchRect.contains(paramView.getLeft() + (int)paramMotionEvent.getX(), paramView.getTop() + (int)paramMotionEvent.getY()))
      {
        this.subLayout.rootView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);
        // The flag stays true until the next down, so sliding back onto the button does not bring
        // the click back.
        this.subLayout.touchMovedOut = true;
      }
    }
    else if (i == 1)
    {
      if (!this.subLayout.touchMovedOut)
      {
        // Returning true from onTouch bypasses the view's own click detection, so the click has to
        // be raised here.
        paramView.performClick();
        this.subLayout.rootView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
        this.subLayout.rootView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);
      }
    }
    else if (i == 3)
    {
      // A cancel clears the highlights and never clicks, whatever touchMovedOut holds.
      this.subLayout.rootView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
      this.subLayout.rootView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
      this.subLayout.rootView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
      this.subLayout.rootView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
      this.subLayout.rootView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);
    }
    return true;
  }
}
