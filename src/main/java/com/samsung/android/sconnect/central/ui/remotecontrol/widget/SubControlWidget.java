/*
 * Builds a five-button directional keypad (up, down, left, right, ok) from a layout and lights a
 * matching background view while a button is pressed or focused. One touch listener and one focus
 * listener are shared by all five buttons. Each shows the single highlight for its button and
 * hides all five when the press ends or focus leaves. The touch listener follows a gesture from
 * DOWN through MOVE to UP using mIsCancel and mViewAreaRect, so sliding off the pressed button
 * clears the highlight and drops the click. setkeypadLayout resizes the notice and circle
 * containers for two modes, and showNoti brings back the notice that pressing ok hides.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.GUIUtil;

public class SubControlWidget extends RelativeLayout {
    private LayoutInflater mInflater;
    private View mSubView;
    /**
     * Reset to false on each DOWN and set true once a MOVE leaves the pressed button, which makes
     * UP skip performClick.
     */
    private boolean mIsCancel = false;
    /**
     * Bounds of the pressed button in its parent's coordinates, captured on DOWN and tested on
     * each MOVE.
     */
    private Rect mViewAreaRect;
    private Context mContext;

    public SubControlWidget(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(mContext);
        // Because a root is passed, the layout is attached to this widget and the root is
        // returned, so lookups on mSubView search the inflated keypad.
        mSubView = mInflater.inflate(R.layout.remote_control_2, this);
        // The listener returns true for every event, so these buttons click only through its own
        // performClick call.
        mSubView.findViewById(R.id.remote_btn_up).setOnTouchListener(mOnTouchListener);
        mSubView.findViewById(R.id.remote_btn_down).setOnTouchListener(mOnTouchListener);
        mSubView.findViewById(R.id.remote_btn_left).setOnTouchListener(mOnTouchListener);
        mSubView.findViewById(R.id.remote_btn_right).setOnTouchListener(mOnTouchListener);
        mSubView.findViewById(R.id.remote_btn_ok).setOnTouchListener(mOnTouchListener);

        // Focus changes, such as keyboard or directional-pad navigation, drive the same highlights
        // that touches do.
        mSubView.findViewById(R.id.remote_btn_up).setOnFocusChangeListener(mOnFocusCangeListener);
        mSubView.findViewById(R.id.remote_btn_down).setOnFocusChangeListener(mOnFocusCangeListener);
        mSubView.findViewById(R.id.remote_btn_left).setOnFocusChangeListener(mOnFocusCangeListener);
        mSubView.findViewById(R.id.remote_btn_right).setOnFocusChangeListener(mOnFocusCangeListener);
        mSubView.findViewById(R.id.remote_btn_ok).setOnFocusChangeListener(mOnFocusCangeListener);


        // Spoken label for the centre button joins the ok text and the button word with a space.
        mSubView.findViewById(R.id.remote_btn_ok).setContentDescription(
                mContext.getString(R.string.ok) + " " + mContext.getString(R.string.tb_button));


        ((TextView)mSubView.findViewById(R.id.remote_2_noti)).setText(GUIUtil.getInstance(mContext).
                getOverlayStringId(R.string.remote_control_top_message));

    }

    /**
     * Pressing ok hides the notice as INVISIBLE, which keeps its space, so making it visible again
     * does not shift the layout.
     */
    public void showNoti() {
        mSubView.findViewById(R.id.remote_2_noti).setVisibility(View.VISIBLE);
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mIsCancel = false;
                // getLeft, getTop, getRight and getBottom are relative to the parent, so the
                // rectangle is in parent coordinates.
                mViewAreaRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                switch (v.getId()) {
                    case R.id.remote_btn_up:
                        mSubView.findViewById(R.id.remote_bg_up).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_down:
                        mSubView.findViewById(R.id.remote_bg_down).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_left:
                        mSubView.findViewById(R.id.remote_bg_left).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_right:
                        mSubView.findViewById(R.id.remote_bg_right).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_ok:
                        mSubView.findViewById(R.id.remote_bg_ok).setVisibility(View.VISIBLE);
                        mSubView.findViewById(R.id.remote_2_noti).setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Event coordinates are relative to v, so adding v's left and top moves them into
                // the rectangle's parent coordinates. Example: a button with left 100, right 180
                // and a touch at x 90 gives 190, which lies outside, so every highlight is hidden
                // and the press is cancelled.
                if (!mViewAreaRect.contains((v.getLeft() + (int) event.getX()), (v.getTop() + (int) event.getY()))) {
                    mSubView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);
                    mIsCancel = true;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // When cancelled, the MOVE branch has already hidden the highlights, so nothing is
                // left to clear here.
                if (!mIsCancel) {
                    v.performClick();
                    mSubView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
                    mSubView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A system cancel hides every highlight and never clicks.
                mSubView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);

            }

            // Consuming every action keeps the gesture's later events coming to this listener.
            return true;
        }
    };

    private OnFocusChangeListener mOnFocusCangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus shows only the focused button's highlight, while losing it hides all
            // five, including any shown by a touch still in progress.
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.remote_btn_up:
                        mSubView.findViewById(R.id.remote_bg_up).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_down:
                        mSubView.findViewById(R.id.remote_bg_down).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_left:
                        mSubView.findViewById(R.id.remote_bg_left).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_right:
                        mSubView.findViewById(R.id.remote_bg_right).setVisibility(View.VISIBLE);
                        break;
                    case R.id.remote_btn_ok:
                        mSubView.findViewById(R.id.remote_bg_ok).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                mSubView.findViewById(R.id.remote_bg_up).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_left).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_right).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_down).setVisibility(View.GONE);
                mSubView.findViewById(R.id.remote_bg_ok).setVisibility(View.GONE);
            }
        }
    };

    /**
     * True selects the first layout: the notice container grows past its content and the circle
     * container uses the rect2 size with no top margin. False uses fixed dimension resources for
     * both.
     */
    public void setkeypadLayout(boolean mIsTalkBackOn) {
        Resources rs = mContext.getResources();

        if(mIsTalkBackOn) {
        View noticontainer = mSubView.findViewById(R.id.remote_sub_noti_container);
        LinearLayout.LayoutParams notiContanierlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        noticontainer.setLayoutParams(notiContanierlp);

        // Zero specs mean UNSPECIFIED, so the measure yields the content's natural height under
        // the wrap_content params just set.
        noticontainer.measure(0, 0);

        int notheight = noticontainer.getMeasuredHeight();

        // Height is the measured height plus 30 times the keypad space dimension, truncated to
        // int. Example: measured 60 px and a 2 px dimension give 120 px.
        notiContanierlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                notheight +(int) (rs.getDimension(R.dimen.remote_controller_keypad_space) * 30));

        noticontainer.setLayoutParams(notiContanierlp);

        View circlecontainer = mSubView.findViewById(R.id.circle_container);

        LinearLayout.LayoutParams containerlp = new LinearLayout.LayoutParams((int)
                rs.getDimension(R.dimen.remote_control_sub_circle_container_rect2),
                (int) rs.getDimension(R.dimen.remote_control_sub_circle_container_rect2));

        // The top margin is zeroed explicitly, and the container is centred horizontally inside
        // its LinearLayout parent.
        containerlp.topMargin = 0;
        containerlp.gravity = Gravity.CENTER_HORIZONTAL;

        circlecontainer.setLayoutParams(containerlp);

        } else {
            View noticontainer = mSubView.findViewById(R.id.remote_sub_noti_container);
            // A fixed height from resources is used here instead of a measured one.
            LinearLayout.LayoutParams notiContanierlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) rs.getDimension(R.dimen.remote_control_sub_noti_container_height));

            noticontainer.setLayoutParams(notiContanierlp);

            View circlecontainer = mSubView.findViewById(R.id.circle_container);

            LinearLayout.LayoutParams containerlp = new LinearLayout.LayoutParams((int)
                    rs.getDimension(R.dimen.remote_control_sub_circle_container_rect),
                    (int) rs.getDimension(R.dimen.remote_control_sub_circle_container_rect));

            // This mode sets a resource top margin above the circle container.
            containerlp.topMargin = (int) rs.getDimension(R.dimen.remote_control_sub_circle_container_topmargin);
            containerlp.gravity = Gravity.CENTER_HORIZONTAL;

            circlecontainer.setLayoutParams(containerlp);
        }
    }
}
