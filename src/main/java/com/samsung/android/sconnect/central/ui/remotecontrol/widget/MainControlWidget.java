/*
 * Remote-control panel that inflates its layout into itself and gives the volume and channel
 * buttons a highlight background while a button is pressed or focused. One touch listener and one
 * focus listener serve all four of these buttons. The touch listener keeps mViewAreaRect and
 * mIsCancel across the events of a gesture, so a press that slides off the button hides the
 * highlight and produces no click. setkeypadLayout switches between a compact and a full
 * arrangement by resizing the volume and channel containers and moving the power button between
 * parents.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sconnect.R;

public class MainControlWidget extends RelativeLayout {

    private Context mContext;

    /**
     * Bounds of the pressed button in its parent's coordinates, captured on ACTION_DOWN and read
     * on ACTION_MOVE.
     */
    private Rect mViewAreaRect;

    private LayoutInflater mInflater;

    private View mMainView;
    public View mPowerBtn;
    
    /**
     * True once the finger has left the pressed button during the current gesture; reset on each
     * ACTION_DOWN.
     */
    private boolean mIsCancel = false;

    public MainControlWidget(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        mInflater = LayoutInflater.from(mContext);
        // With a non-null root, inflate attaches the layout to this widget and returns the root,
        // so mMainView is this widget and findViewById searches the inflated children.
        mMainView = mInflater.inflate(R.layout.remote_control_1, this); // need
                                                                        // Layout
                                                                        // XML
                                                                        // file
                                                                        // for
                                                                        // setting
                                                                        // Buttons

        mMainView.findViewById(R.id.btn_vol_up).setOnTouchListener(mOnTouchListener);
        // Only the four volume and channel buttons get these listeners; the power button keeps its
        // default touch handling.
        mMainView.findViewById(R.id.btn_vol_down).setOnTouchListener(mOnTouchListener);
        mMainView.findViewById(R.id.btn_ch_up).setOnTouchListener(mOnTouchListener);
        mMainView.findViewById(R.id.btn_ch_down).setOnTouchListener(mOnTouchListener);

        mMainView.findViewById(R.id.btn_vol_up).setOnFocusChangeListener(mOnFocusCangeListener);
        mMainView.findViewById(R.id.btn_vol_down).setOnFocusChangeListener(mOnFocusCangeListener);
        mMainView.findViewById(R.id.btn_ch_up).setOnFocusChangeListener(mOnFocusCangeListener);
        mMainView.findViewById(R.id.btn_ch_down).setOnFocusChangeListener(mOnFocusCangeListener);

        mPowerBtn = mMainView.findViewById(R.id.power_btn);
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) { //touchdown
                mIsCancel = false;
                mViewAreaRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                switch (v.getId()) {
                    case R.id.btn_vol_up:
                        mMainView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.VISIBLE);
                        break;

                    case R.id.btn_vol_down:
                        mMainView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.VISIBLE);
                        break;

                    case R.id.btn_ch_up:
                        mMainView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.VISIBLE);
                        break;

                    case R.id.btn_ch_down:
                        mMainView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            } else if (action == MotionEvent.ACTION_MOVE) { //touchmove
                // Event coordinates are relative to the button, so adding its left and top maps
                // them into the parent space of mViewAreaRect. For a button spanning 100 to 200
                // across, a move to x = 120 lands at 220 and cancels the press. Rect.contains
                // excludes the right and bottom edges.
                if (!mViewAreaRect.contains(v.getLeft() + (int) event.getX(),
                        v.getTop() + (int) event.getY())) {
                    mMainView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
                    // The flag stays set until the next ACTION_DOWN, so sliding back onto the
                    // button does not restore the click.
                    mIsCancel = true;
                }
            } else if (action == MotionEvent.ACTION_UP) { //touchup
                if (!mIsCancel) {
                    // The click is raised by hand here because returning true below consumes every
                    // event, so the view's own touch handling never produces one.
                    v.performClick();
                    mMainView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
                    mMainView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled event stream clears all highlights without clicking.
                mMainView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
                mMainView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
                mMainView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
                mMainView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
            }
            return true;
        }
    };

    private OnFocusChangeListener mOnFocusCangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Gaining focus shows only the button's own highlight; losing focus hides all four at
            // once.
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.btn_vol_up:
                        mMainView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.VISIBLE);
                        break;

                    case R.id.btn_vol_down:
                        mMainView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.VISIBLE);
                        break;

                    case R.id.btn_ch_up:
                        mMainView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.VISIBLE);
                        break;

                    case R.id.btn_ch_down:
                        mMainView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                mMainView.findViewById(R.id.btn_ch_bg_down).setVisibility(View.GONE);
                mMainView.findViewById(R.id.btn_ch_bg_up).setVisibility(View.GONE);
                mMainView.findViewById(R.id.btn_vol_bg_down).setVisibility(View.GONE);
                mMainView.findViewById(R.id.btn_vol_bg_up).setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * A state of true selects the compact arrangement: the spacer is hidden, both containers
     * shrink to the second size with a 40dp top margin, and the power button moves from the main
     * layout into vol_ch_container. A state of false undoes each step. Each branch moves the
     * button to the other parent, and addView refuses a view that still has a parent, so calls
     * have to alternate.
     */
    public void setkeypadLayout(boolean state) {
        
        Resources rs = mContext.getResources();
        
        if (state) {
            LinearLayout vol_ch_container = (LinearLayout) mMainView.findViewById(R.id.vol_ch_container);
            View viewspace = mMainView.findViewById(R.id.vol_ch_space);
            viewspace.setVisibility(View.GONE);
            
            // One params object is given to both containers, so a later change to it through
            // either view affects both.
            LinearLayout.LayoutParams volparams = new LinearLayout.LayoutParams(
                    (int)rs.getDimension(R.dimen.remote_control_main_vol_ch_container_width2),
                    (int)rs.getDimension(R.dimen.remote_control_main_vol_ch_container_height2));
            // The 1dp dimension is multiplied before it is truncated to int, so the margin keeps
            // the fractional density.
            volparams.topMargin = (int)(rs.getDimension(R.dimen.value_1dp) * 40);
            mMainView.findViewById(R.id.vol_container).setLayoutParams(volparams);
            mMainView.findViewById(R.id.ch_container).setLayoutParams(volparams);
            
            View powerbtn = mMainView.findViewById(R.id.power_btn);
            // Reusing the button's own params keeps its width and height; only the top margin
            // changes.
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)powerbtn.getLayoutParams();
            ((LinearLayout) mMainView.findViewById(R.id.remote_control_main_layout)).removeView(powerbtn);
            
            // Each dimension is truncated before subtracting, then the difference is halved with
            // integer division. For a full height of 300 px and a compact one of 200 px, the
            // margin is 50 px.
            layoutparams.topMargin = ((int)rs.getDimension(R.dimen.remote_control_main_vol_ch_container_height)
                    - (int)rs.getDimension(R.dimen.remote_control_main_vol_ch_container_height2)) / 2;
            powerbtn.setLayoutParams(layoutparams);
            // The button is inserted at child index 2, so vol_ch_container must already hold at
            // least two children.
            vol_ch_container.addView(powerbtn, 2);
        } else {

            // Reverses the compact steps. The margin comes from its own dimension, the spacer
            // returns, both containers get the full size, and the power button goes back to index
            // 0 of the main layout, ahead of its other children.
            View powerbtn = mMainView.findViewById(R.id.power_btn);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)powerbtn.getLayoutParams();
            layoutparams.topMargin = (int)rs.getDimension(R.dimen.remote_control_main_power_btn_topmargin);
            powerbtn.setLayoutParams(layoutparams);
            
            View viewspace = mMainView.findViewById(R.id.vol_ch_space);
            viewspace.setVisibility(View.VISIBLE);
            
            LinearLayout.LayoutParams volparams = new LinearLayout.LayoutParams(
                    (int)rs.getDimension(R.dimen.remote_control_main_vol_ch_container_width),
                    (int)rs.getDimension(R.dimen.remote_control_main_vol_ch_container_height));
            mMainView.findViewById(R.id.vol_container).setLayoutParams(volparams);
            mMainView.findViewById(R.id.ch_container).setLayoutParams(volparams);

            
            ((LinearLayout) mMainView.findViewById(R.id.vol_ch_container)).removeView(powerbtn);
            ((LinearLayout) mMainView.findViewById(R.id.remote_control_main_layout)).addView(powerbtn, 0);
        }
    }
}
