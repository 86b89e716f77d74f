/*
 * Shows two kinds of cancelable system-alert dialogs for screen mirroring and tracks the one shown
 * last, so callers can later dismiss it or ask whether it is visible. The waiting dialog built by
 * show inflates a layout with three ball images, loads a separate animation for each, attaches a
 * listener per animation and starts only the first. showScreenMirroring builds a simpler dialog
 * with no animation. Both methods store the caller's callback and pass this helper to every
 * listener they create, so those listeners share the helper's fields.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;

public final class MirrorDialogHelper {
    private static final String TAG = "CustomDialog";
    /**
     * Last dialog created by either show method. dismiss resets it to null only when it was
     * showing, and isShowing reads it.
     */
    private AlertDialog dialog = null;
    private Context context;
    /**
     * The three ball image views and their animations below are refreshed on each show call from
     * the newly inflated view.
     */
    ImageView ballImage1;
    ImageView ballImage2;
    ImageView ballImage3;
    Animation ballAnim1;
    Animation ballAnim2;
    Animation ballAnim3;
    /**
     * Stored by both show methods for the listeners built with this helper. No method in this
     * class calls it itself.
     */
    DisconnectCallback callback;
    /**
     * Obtained in show from the stored context and used only to pick the size-adjusted dimension
     * for the dialog text.
     */
    private com.samsung.android.sconnect.common.util.GUIUtil displayHelper = null;

    public MirrorDialogHelper() {
        super();
    }

    /**
     * context must be stored before GUIUtil and the animation loading read this.context. That is
     * why it is assigned first here.
     */
    public final void show(Context context, DisconnectCallback callback) {
        this.callback = callback;
        this.context = context;
        displayHelper = com.samsung.android.sconnect.common.util.GUIUtil.getInstance(this.context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com
                .samsung.android.sconnect.R.layout.smartly_waiting_dialog, null);
        ((TextView) view.findViewById(com.samsung.android.sconnect.R.id
                .smartly_waiting_dialog_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources()
                .getDimension(displayHelper.getDeltaDimenId(com.samsung.android.sconnect.R.dimen
                        .winset_dialog_body_text_size)));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
        builder.setTitle(com.samsung.android.sconnect.R.string.action_mirror_screen_common);
        builder.setView(view);
        builder.setNegativeButton(com.samsung.android.sconnect.R.string
                .cancel, new SmartlyConnectNegativeListener(this));
        this.ballImage1 = ((ImageView) view.findViewById(com.samsung.android.sconnect.R.id
                .ball_anim_image1));
        this.ballImage2 = ((ImageView) view.findViewById(com.samsung.android.sconnect.R.id
                .ball_anim_image2));
        this.ballImage3 = ((ImageView) view.findViewById(com.samsung.android.sconnect.R.id
                .ball_anim_image3));
        // If any of the three images is missing from the layout, no animation is set up, but the
        // dialog is still built and shown.
        if ((this.ballImage1 != null) && (this.ballImage2 != null) && (this.ballImage3 != null)) {
            try {
                // Three separate Animation objects come from the same resource, so each image can
                // be driven and listened to on its own.
                this.ballAnim1 = AnimationUtils
                        .loadAnimation(this.context, com.samsung.android.sconnect.R.anim
                                .smartly_animator);
                this.ballAnim2 = AnimationUtils
                        .loadAnimation(this.context, com.samsung.android.sconnect.R.anim
                                .smartly_animator);
                this.ballAnim3 = AnimationUtils
                        .loadAnimation(this.context, com.samsung.android.sconnect.R.anim
                                .smartly_animator);
                // setFillAfter keeps each ball at the last frame of its animation instead of
                // snapping back when the animation ends.
                this.ballAnim1.setFillAfter(true);
                this.ballAnim2.setFillAfter(true);
                this.ballAnim3.setFillAfter(true);
                this.ballAnim1.cancel();
                this.ballAnim2.cancel();
                this.ballAnim3.cancel();
                // Each animation gets its own listener bound to this helper, but only the first
                // animation is started here.
                this.ballAnim1.setAnimationListener(new FirstFadeListener(this));
                this.ballAnim2.setAnimationListener(new SecondFadeListener(this));
                this.ballAnim3.setAnimationListener(new ThirdFadeListener(this));
                // The first ball is made fully opaque before its animation is attached and
                // started.
                this.ballImage1.setAlpha(1.0f);
                this.ballImage1.setAnimation(this.ballAnim1);
                this.ballAnim1.start();
            } catch (Resources.NotFoundException exception) {
                exception.printStackTrace();
            }
        }
        // Cancel and dismiss listeners have to be set on the builder before create, because the
        // created dialog takes them from the builder.
        builder.setOnCancelListener(new SmartlyCancelListener(this));
        builder.setOnDismissListener(new MirrorDialogDismissListener(this));
        dialog = builder.create();
        // The window type is set before show, since the window is added to the window manager with
        // that type when the dialog first appears.
        dialog.getWindow().setType(2003);
        dialog.show();
    }

    /**
     * This variant neither stores the context nor builds animations. Its negative button and
     * cancel use their own listener types, and no dismiss listener is set.
     */
    public final void showScreenMirroring(Context context, DisconnectCallback callback) {
        this.callback = callback;
        LayoutInflater mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View mContentView = mInflater.inflate(R.layout.screen_mirroring_dialog, null);

        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(context, 5);
        mBuilder.setTitle(R.string.action_mirror_screen_common);
        mBuilder.setView(mContentView);
        mBuilder.setNegativeButton(R.string.cancel, new DialogOkClickListener(this));
        mBuilder.setOnCancelListener(new ScreenMirrorCancelListener(this));

        dialog = mBuilder.create();

        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * A dialog that exists but is not showing keeps its reference, so a later isShowing still
     * checks it.
     */
    public final void dismiss() {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final boolean isShowing() {
        return (dialog != null) && (dialog.isShowing());
    }

    /**
     * Repeats the ball-animation setup from show for any given view. It reads this.context, so it
     * needs a prior show call to have set the context.
     */
    private void startBallAnimation(View view) {
        this.ballImage1 = ((ImageView) view.findViewById(com.samsung.android.sconnect.R.id
                .ball_anim_image1));
        this.ballImage2 = ((ImageView) view.findViewById(com.samsung.android.sconnect.R.id
                .ball_anim_image2));
        this.ballImage3 = ((ImageView) view.findViewById(com.samsung.android.sconnect.R.id
                .ball_anim_image3));
        if ((this.ballImage1 != null) && (this.ballImage2 != null) && (this.ballImage3 != null)) {
            try {
                this.ballAnim1 = AnimationUtils
                        .loadAnimation(this.context, com.samsung.android.sconnect.R.anim
                                .smartly_animator);
                this.ballAnim2 = AnimationUtils
                        .loadAnimation(this.context, com.samsung.android.sconnect.R.anim
                                .smartly_animator);
                this.ballAnim3 = AnimationUtils
                        .loadAnimation(this.context, com.samsung.android.sconnect.R.anim
                                .smartly_animator);
                this.ballAnim1.setFillAfter(true);
                this.ballAnim2.setFillAfter(true);
                this.ballAnim3.setFillAfter(true);
                this.ballAnim1.cancel();
                this.ballAnim2.cancel();
                this.ballAnim3.cancel();
                this.ballAnim1.setAnimationListener(new FirstFadeListener(this));
                this.ballAnim2.setAnimationListener(new SecondFadeListener(this));
                this.ballAnim3.setAnimationListener(new ThirdFadeListener(this));
                this.ballImage1.setAlpha(1.0f);
                this.ballImage1.setAnimation(this.ballAnim1);
                this.ballAnim1.start();
            } catch (Resources.NotFoundException exception) {
                exception.printStackTrace();
            }
        }
    }
}
