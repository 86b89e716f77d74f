/*
 * Inflates the second remote-control page into itself. The five navigation buttons (up, down,
 * left, right, ok) share one touch listener and one focus listener, the ok button gets a spoken
 * description, and the notice text is filled from GUIUtil. Like the main page, it keeps touchRect,
 * touchMovedOut and rootView as package-visible fields, and its listeners are given this layout as
 * owner. showNotice reveals the notice, and setLayoutMode resizes the notice area and the circle
 * container for multi-window or default mode.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.GUIUtil;

public final class RemoteControlSubLayout extends RelativeLayout {

    Rect touchRect;

    boolean touchMovedOut = false;

    private Context context;

    private LayoutInflater inflater;

    /**
     * As on the main page, inflating with this as the root makes rootView this layout itself.
     */
    View rootView;

    /**
     * One listener of each kind is shared by all five navigation buttons.
     */
    private View.OnTouchListener touchListener = new RemoteButtonTouchListener(
            this);

    private View.OnFocusChangeListener focusListener = new RemoteButtonFocusListener(
            this);

    public RemoteControlSubLayout(Context context) {
        super(context);
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(R.layout.remote_control_2, this);
        rootView.findViewById(R.id.remote_btn_up).setOnTouchListener(
                touchListener);
        rootView.findViewById(R.id.remote_btn_down).setOnTouchListener(
                touchListener);
        rootView.findViewById(R.id.remote_btn_left).setOnTouchListener(
                touchListener);
        rootView.findViewById(R.id.remote_btn_right).setOnTouchListener(
                touchListener);
        rootView.findViewById(R.id.remote_btn_ok).setOnTouchListener(
                touchListener);
        rootView.findViewById(R.id.remote_btn_up).setOnFocusChangeListener(
                focusListener);
        rootView.findViewById(R.id.remote_btn_down).setOnFocusChangeListener(
                focusListener);
        rootView.findViewById(R.id.remote_btn_left).setOnFocusChangeListener(
                focusListener);
        rootView.findViewById(R.id.remote_btn_right).setOnFocusChangeListener(
                focusListener);
        rootView.findViewById(R.id.remote_btn_ok).setOnFocusChangeListener(
                focusListener);
        // The ok button's description is the ok label and the button label joined by a single
        // space.
        rootView.findViewById(R.id.remote_btn_ok).setContentDescription(
                this.context.getString(R.string.ok) + " " + this.context
                        .getString(R.string.tb_button));
        ((TextView) rootView.findViewById(R.id.remote_2_noti)).setText(GUIUtil.getInstance(context).getOverlayStringId(R.string
                .remote_control_top_message));
    }

    private void inflateViews() {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.remote_control_2, this);

        rootView.findViewById(R.id.remote_btn_up).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.remote_btn_down).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.remote_btn_left).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.remote_btn_right).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.remote_btn_ok).setOnTouchListener(touchListener);

        rootView.findViewById(R.id.remote_btn_up).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.remote_btn_down).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.remote_btn_left).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.remote_btn_right).setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.remote_btn_ok).setOnFocusChangeListener(focusListener);

        rootView.findViewById(R.id.remote_btn_ok).setContentDescription(
                context.getString(R.string.ok) + " " + context.getString(R.string.tb_button));
        ((TextView) rootView.findViewById(R.id.remote_2_noti)).setText(GUIUtil.getInstance(context).getOverlayStringId(R.string
                .remote_control_top_message));
    }

    /**
     * Only changes visibility; the page adapter's refreshSubPage calls invalidate right after
     * this.
     */
    public void showNotice() {
        rootView.findViewById(R.id.remote_2_noti).setVisibility(View.VISIBLE);
    }

    /**
     * Each branch replaces the layout params outright rather than adjusting them, so repeating a
     * call with the same flag gives the same layout.
     */
    public void setLayoutMode(boolean multiWindowMode) {
        Resources resources = context.getResources();
        if (multiWindowMode) {
            // Grow the notice container by its measured height plus extra space
            View remoteSubNotiView = rootView.findViewById(R.id.remote_sub_noti_container);
            // WRAP_CONTENT params are set first so the notice container can be measured at its
            // natural height.
            remoteSubNotiView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // A measure spec of 0 decodes to size 0 with mode UNSPECIFIED on both axes, so the
            // container reports its full wrapped height.
            remoteSubNotiView.measure(0, 0);

            // Final height is the measured height plus 30 times the keypad-space dimension; for
            // example, 48 px measured with a 2 px space gives 48 + 60 = 108 px.
            remoteSubNotiView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, remoteSubNotiView
                    .getMeasuredHeight() + (int) (resources.getDimension(R.dimen.remote_controller_keypad_space) * 30)));


            View circleSubContainer = rootView.findViewById(R.id.circle_container);
            LinearLayout.LayoutParams circleContainerLp = new LinearLayout.LayoutParams((int) resources.getDimension(
                    R.dimen.remote_control_sub_circle_container_rect2),
                    (int) resources.getDimension(R.dimen.remote_control_sub_circle_container_rect2));
            // Multi-window mode uses no top margin; the default branch takes its top margin from a
            // dimension instead.
            circleContainerLp.topMargin = 0;
            circleContainerLp.gravity = Gravity.CENTER_HORIZONTAL;

            circleSubContainer.setLayoutParams(circleContainerLp);
        } else {
            // Set remote sub noti_container height dimen.
            rootView.findViewById(R.id.remote_sub_noti_container).setLayoutParams(
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) resources.getDimension(R.dimen.remote_control_sub_noti_container_height)));

            View circleSubContainer = rootView.findViewById(R.id.circle_container);
            LinearLayout.LayoutParams circleContainerLp = new LinearLayout.LayoutParams((int) resources.getDimension(
                    R.dimen.remote_control_sub_circle_container_rect),
                    (int) resources.getDimension(R.dimen.remote_control_sub_circle_container_rect));
            // Restores the resource top margin that the multi-window branch sets to zero, along
            // with the default square size.
            circleContainerLp.topMargin = (int) resources.getDimension(R.dimen.remote_control_sub_circle_container_topmargin);
            circleContainerLp.gravity = Gravity.CENTER_HORIZONTAL;

            circleSubContainer.setLayoutParams(circleContainerLp);

        }
    }
}
