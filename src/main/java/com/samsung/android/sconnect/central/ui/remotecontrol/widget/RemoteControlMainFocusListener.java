/*
 * Shows the highlight background behind whichever volume or channel button gains focus, looking it
 * up through the owning main layout's rootView. When any of these buttons loses focus, all four
 * highlights are hidden, whichever button it was. The show and hide steps match the main layout's
 * touch listener.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.view.View;

import com.samsung.android.sconnect.R;

final class RemoteControlMainFocusListener implements View.OnFocusChangeListener {

    final RemoteControlMainLayout owner;

    RemoteControlMainFocusListener(RemoteControlMainLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus gained by any view other than the four volume and channel buttons leaves every
            // highlight unchanged.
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
        } else {
            owner.rootView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
            owner.rootView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
            owner.rootView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
            owner.rootView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
        }
    }
}
