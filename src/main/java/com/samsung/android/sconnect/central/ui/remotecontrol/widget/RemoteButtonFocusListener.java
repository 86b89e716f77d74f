/*
 * Shows a highlight behind one of five buttons (up, down, left, right, ok) while that button holds
 * focus, and hides the highlights when focus leaves. On every call it looks up each background
 * view by id under the shared sub layout's rootView, so nothing is cached here.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.view.View;

import com.samsung.android.sconnect.R;

final class RemoteButtonFocusListener
  implements View.OnFocusChangeListener
{
  final RemoteControlSubLayout subLayout;

  RemoteButtonFocusListener(RemoteControlSubLayout paramRemoteControlSubLayout)
  {
    this.subLayout = paramRemoteControlSubLayout;
  }
  
  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    // On gain, only the matching background is shown; any other view id leaves every background as
    // it is.
    if (paramBoolean) {
      switch (paramView.getId())
      {
      case R.id.remote_btn_up: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_up).setVisibility(View.VISIBLE);
        return;
      case R.id.remote_btn_down: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_down).setVisibility(View.VISIBLE);
        return;
      case R.id.remote_btn_right: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_right).setVisibility(View.VISIBLE);
        return;
      case R.id.remote_btn_left: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_left).setVisibility(View.VISIBLE);
        return;
      case R.id.remote_btn_ok: 
        this.subLayout.rootView.findViewById(R.id.remote_bg_ok).setVisibility(View.VISIBLE);
        return;
      default: 
        return;
      }
    }
    // On loss, all five backgrounds are hidden, not just this view's, so a highlight left behind
    // by a touch also clears.
    this.subLayout.rootView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
    this.subLayout.rootView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
    this.subLayout.rootView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
    this.subLayout.rootView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
    this.subLayout.rootView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);
  }
}
