/*
 * Inflates the first remote-control page into itself and wires its four volume and channel buttons
 * to one shared touch listener and one shared focus listener. Both listeners reach back into this
 * layout for rootView, and the touch listener keeps touchRect and touchMovedOut here between the
 * events of one gesture. setLayoutMode switches between two arrangements: in multi-window mode the
 * power button moves out of the main container into the volume and channel row, and otherwise it
 * moves back to the top of the main container.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sconnect.R;

public final class RemoteControlMainLayout extends RelativeLayout {

    /**
     * Bounds of the button pressed in the current gesture, in its parent's coordinates; set on
     * touch down and read on each move.
     */
    Rect touchRect;

    /**
     * Set when a move leaves touchRect, so the following release is not treated as a click.
     */
    boolean touchMovedOut = false;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view, so
     * rootView is this layout itself.
     */
    View rootView;

    /**
     * One listener instance serves all four volume and channel buttons and tells them apart by
     * view id.
     */
    private View.OnTouchListener touchListener = new RemoteControlMainTouchListener(
            this);

    private View.OnFocusChangeListener focusListener = new RemoteControlMainFocusListener(
            this);

    /**
     * Public handle on the power button; setLayoutMode moves this same view between containers.
     */
    public View powerButton;

    public RemoteControlMainLayout(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(R.layout.remote_control_1, this);
        // Only the volume and channel buttons get these listeners; the power button gets neither
        // here.
        rootView.findViewById(R.id.btn_vol_up).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_vol_down).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_ch_up).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_ch_down).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_vol_up).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.btn_vol_down).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.btn_ch_up).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.btn_ch_down).setOnFocusChangeListener(focusListener);

        powerButton = rootView.findViewById(R.id.power_btn);
    }

    private void inflateViews() {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.remote_control_1, this);
        rootView.findViewById(R.id.btn_vol_up).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_vol_down).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_ch_up).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_ch_down).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.btn_vol_up).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.btn_vol_down).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.btn_ch_up).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.btn_ch_down).setOnFocusChangeListener(focusListener);
        powerButton = rootView.findViewById(R.id.power_btn);
    }

    public void setLayoutMode(boolean multiWindowMode) {
        Resources resources = context.getResources();

        if (multiWindowMode) {
            // Move VOLUME and CHANNEL button to the top-center
            LinearLayout volChContainer = ((LinearLayout) rootView
                    .findViewById(R.id.vol_ch_container));
            rootView.findViewById(R.id.vol_ch_space).setVisibility(View.GONE);

            // The same params instance goes to both vol_container and ch_container, giving them
            // equal size and top margin.
            LinearLayout.LayoutParams volChContainerLp = new LinearLayout.LayoutParams((int) resources.getDimension(
                    R.dimen.remote_control_main_vol_ch_container_width2),
                    (int) resources.getDimension(R.dimen.remote_control_main_vol_ch_container_height2));

            // The 1dp value is multiplied before truncating to whole pixels. At 2.625 px per dp
            // this gives 40 * 2.625 = 105 px.
            volChContainerLp.topMargin = (int) (40 * resources.getDimension(R.dimen.value_1dp));
            rootView.findViewById(R.id.vol_container).setLayoutParams(volChContainerLp);
            rootView.findViewById(R.id.ch_container).setLayoutParams(volChContainerLp);

            View powerView = rootView.findViewById(R.id.power_btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) powerView.getLayoutParams();
            LinearLayout powerContainer = (LinearLayout) rootView.findViewById(R.id.remote_control_main_layout);
            // The power button has to leave its current parent before it can be added to the row,
            // because a view can have only one parent.
            powerContainer.removeView(powerView);

            // volChContainer center 와 파워 센터가 일치할 수 있도록 마진주기
            int container = (int) resources.getDimension(R.dimen.remote_control_main_vol_ch_container_height);
            int powerHeight = (int) resources.getDimension(R.dimen.remote_control_main_vol_ch_container_height2);
            // Half the difference between the two container-height dimensions; for example, 100 px
            // and 60 px give a top margin of 20 px.
            params.topMargin = (container - powerHeight) / 2;

            powerView.setLayoutParams(params);
            // Index 2 makes the power button the third child of the volume and channel row.
            volChContainer.addView(powerView, 2);

        } else {
            // Restore the default layout
            // Set power button back to the top
            View powerView = rootView.findViewById(R.id.power_btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) powerView.getLayoutParams();
            // The params object taken from the view is reused, so only topMargin is reset here.
            params.topMargin = (int) resources.getDimension(R.dimen.remote_control_main_power_btn_topmargin);
            powerView.setLayoutParams(params);

            rootView.findViewById(R.id.vol_ch_space).setVisibility(View.VISIBLE);
            // Fresh params carry no margins, so the containers get their default size with no top
            // margin.
            params = new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.remote_control_main_vol_ch_container_width),
                    (int) resources.getDimension(R.dimen.remote_control_main_vol_ch_container_height));
            rootView.findViewById(R.id.vol_container).setLayoutParams(params);
            rootView.findViewById(R.id.ch_container).setLayoutParams(params);

            LinearLayout volChContainer = ((LinearLayout) rootView.findViewById(R.id.vol_ch_container));
            // Index 0 puts the power button back as the first child of the main container.
            volChContainer.removeView(powerView);
            ((LinearLayout) rootView.findViewById(R.id.remote_control_main_layout)).addView(powerView, 0);

        }
    }
}
