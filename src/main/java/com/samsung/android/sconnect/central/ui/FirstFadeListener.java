/*
 * When the first ball animation starts, schedules the hand-off to the second ball. After 150 ms,
 * FirstFadeStarter starts ballAnim2, and at 650 ms ball image 1 is made transparent. End and
 * repeat events are ignored.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Handler;
import android.view.animation.Animation;

final class FirstFadeListener implements android.view.animation.Animation.AnimationListener {
    final MirrorDialogHelper owner;

    FirstFadeListener(MirrorDialogHelper mdh) {
        super();
        owner = mdh;
    }

    public final void onAnimationEnd(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        (new Handler()).postDelayed(new FirstFadeStarter(this), 150L);
        owner.ballImage1.postDelayed(new FirstFadeOutAlpha(this), 650L);
    }
}
