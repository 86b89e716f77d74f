/*
 * Shows system-alert dialogs for a screen-mirroring flow: a waiting dialog with three animated
 * balls, or a plain one. A press of the cancel button or a cancel of the dialog is reported to a
 * DialogEventListener. Each show call stores its listener and dialog in fields, so a second show
 * replaces the reference to the first without dismissing it. The waiting dialog chains three
 * copies of one animation through their start listeners so the balls light up in turn, and its
 * dismiss listener stops them. dismiss and isShowing act on whichever dialog was shown last.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.GUIUtil;

public class CustomDialog {

    private final static String TAG = "CustomDialog";

    /**
     * Read by the callbacks of both dialogs at the time they fire, so after a second show call
     * even an older dialog's callbacks reach the newest listener.
     */
    private DialogEventListener mDialogListener;

    /**
     * The most recently shown dialog; only dismiss resets it to null.
     */
    private AlertDialog alertDialog = null;
    /**
     * Three separate instances of one animation resource, one per ball, so each ball can be
     * started and cancelled on its own.
     */
    private Animation mBallAnimation1;
    private Animation mBallAnimation2;
    private Animation mBallAnimation3;
    private ImageView mBallImage1;
    private ImageView mBallImage2;
    private ImageView mBallImage3;
    private GUIUtil mGUIUtil = null;
    private Context mContext;

    public void showSmartlyConnectDialog(final Context context, final DialogEventListener dl) {
        mDialogListener = dl;
        mContext = context;
        // The context must be stored before setConnectAnimation runs, because that method loads
        // the animations from mContext.
        mGUIUtil = GUIUtil.getInstance(mContext);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLayout = mInflater.inflate(R.layout.smartly_waiting_dialog, null);

        TextView mTextMessage = (TextView) mLayout.findViewById(R.id.smartly_waiting_dialog_text);
        // The text size comes from a dimension resource whose id is resolved through GUIUtil, and
        // it is applied in pixels because getDimension returns pixels.
        mTextMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                mGUIUtil.getDeltaDimenId(R.dimen.winset_dialog_body_text_size)));

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.action_mirror_screen_common);

        builder.setView(mLayout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                DLog.d(TAG, "showSmartlyConnectDialog", "NegativeButton OnClick");
                // The cancel button and a dialog cancel both report a negative click, so the
                // listener cannot tell them apart.
                mDialogListener.onNegativeButtonClick();
            }
        });

        // The animation is wired to the inflated layout and started before the dialog is built and
        // shown.
        setConnectAnimation(mLayout);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                DLog.d(TAG, "showSmartlyConnectDialog", "onCancel");
                mDialogListener.onNegativeButtonClick();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Clears and cancels all three ball animations on dismiss so the looping chain of
                // start listeners stops.
                mBallImage1.clearAnimation();
                mBallImage2.clearAnimation();
                mBallImage3.clearAnimation();
                mBallAnimation1.cancel();
                mBallAnimation2.cancel();
                mBallAnimation3.cancel();
            }

        });

        alertDialog = builder.create();
        // TYPE_SYSTEM_ALERT lets the dialog appear without an activity window; Android requires
        // the SYSTEM_ALERT_WINDOW permission for this window type.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    private void setConnectAnimation(View mLayout) {
        mBallImage1 = (ImageView) mLayout.findViewById(R.id.ball_anim_image1);
        mBallImage2 = (ImageView) mLayout.findViewById(R.id.ball_anim_image2);
        mBallImage3 = (ImageView) mLayout.findViewById(R.id.ball_anim_image3);

        // If the layout lacks any of the three ball views, no animation is set up and the balls
        // stay static.
        if (mBallImage1 == null || mBallImage2 == null || mBallImage3 == null) {
            return;
        }

        try {
            // loadAnimation throws Resources.NotFoundException for a missing resource; it is
            // caught below, which leaves the dialog without animation.
            mBallAnimation1 = AnimationUtils.loadAnimation(mContext, R.anim.smartly_animator);
            mBallAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.smartly_animator);
            mBallAnimation3 = AnimationUtils.loadAnimation(mContext, R.anim.smartly_animator);

            // Fill-after keeps each ball at its final frame after a run instead of snapping back
            // to the start.
            mBallAnimation1.setFillAfter(true);
            mBallAnimation2.setFillAfter(true);
            mBallAnimation3.setFillAfter(true);

            mBallAnimation1.cancel();
            mBallAnimation2.cancel();
            mBallAnimation3.cancel();

            // Timeline once ball 1 starts: ball 2's animation starts 150 ms later and turns opaque
            // 250 ms after that, at 400 ms; ball 1 turns transparent at 650 ms.
            mBallAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation ani) {
                    // do nothing.
                }

                @Override
                public void onAnimationRepeat(Animation ani) {
                    // do nothing.
                }

                @Override
                public void onAnimationStart(Animation ani) {
                    // new Handler() binds to the calling thread's looper; animation callbacks run
                    // on the UI thread, so these delayed posts run there too.
                    Handler hd = new Handler();
                    hd.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mBallImage2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBallImage2.setAlpha(1.0f);
                                }
                            }, 250);
                            mBallImage2.setAnimation(mBallAnimation2);
                            mBallAnimation2.start();
                        }
                    }, 150);
                    mBallImage1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBallImage1.setAlpha(0.0f);
                        }
                    }, 650);
                }
            });

            // Same pattern one step later: ball 3 starts 150 ms after ball 2 and turns opaque at
            // 400 ms, and ball 2 fades at 650 ms.
            mBallAnimation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation ani) {
                    // do nothing.
                }

                @Override
                public void onAnimationRepeat(Animation ani) {
                    // do nothing.
                }

                @Override
                public void onAnimationStart(Animation ani) {
                    Handler hd = new Handler();
                    hd.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mBallImage3.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBallImage3.setAlpha(1.0f);
                                }
                            }, 250);
                            mBallImage3.setAnimation(mBallAnimation3);
                            mBallAnimation3.start();
                        }
                    }, 150);
                    mBallImage2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBallImage2.setAlpha(0.0f);
                        }
                    }, 650);
                }
            });

            // Closes the loop with a longer pause. Ball 1 restarts 1000 ms after ball 3 starts and
            // turns opaque at 1250 ms, while ball 3 fades at 650 ms. Measured from ball 1's first
            // start, the fades fall at 650, 800 and 950 ms and ball 1 returns at 1550 ms, so all
            // three balls are briefly transparent before the cycle repeats.
            mBallAnimation3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation ani) {
                    // do nothing.
                }

                @Override
                public void onAnimationRepeat(Animation ani) {
                    // do nothing.
                }

                @Override
                public void onAnimationStart(Animation ani) {
                    Handler hd = new Handler();
                    hd.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mBallImage1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBallImage1.setAlpha(1.0f);
                                }
                            }, 250);
                            mBallImage1.setAnimation(mBallAnimation1);
                            mBallAnimation1.start();
                        }
                    }, 1000);
                    mBallImage3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBallImage3.setAlpha(0.0f);
                        }
                    }, 650);
                }
            });
            // Ball 1 is made opaque and started directly to begin the cycle; balls 2 and 3 keep
            // their layout alpha until the chain turns them on.
            mBallImage1.setAlpha(1.0f);
            mBallImage1.setAnimation(mBallAnimation1);
            mBallAnimation1.start();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog of the same shape as the waiting dialog, but with a plain layout, no
     * animation and no dismiss listener; it does not set mContext.
     */
    public void showScreenMirroingDialog(final Context context, final DialogEventListener dl) {
        mDialogListener = dl;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLayout = mInflater.inflate(R.layout.screen_mirroring_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.action_mirror_screen_common);

        builder.setView(mLayout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                mDialogListener.onNegativeButtonClick();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                DLog.d(TAG, "showScreenMirroingDialog", "OnCancelListener");
                mDialogListener.onNegativeButtonClick();
            }
        });

        alertDialog = builder.create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    public void dismiss() {
        // Only a dismiss through this method clears the field. After that, isShowing returns false
        // and a second call does nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public boolean isShowing() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        return false;
    }
}
