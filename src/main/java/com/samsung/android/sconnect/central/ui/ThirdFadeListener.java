/*
 * When the third ball animation starts, schedules the hand-off back to the first ball. After 1000
 * ms, ThirdFadeStarter starts ballAnim1, and at 650 ms ball image 3 is made transparent, so image
 * 3 is hidden 600 ms before image 1 reappears.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Handler;
import android.view.animation.Animation;

final class ThirdFadeListener implements android.view.animation.Animation.AnimationListener {
    final MirrorDialogHelper owner;

    ThirdFadeListener(MirrorDialogHelper mdh) {
        super();
        owner = mdh;
    }

    public final void onAnimationEnd(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        (new Handler()).postDelayed(new ThirdFadeStarter(this), 1000L);
        owner.ballImage3.postDelayed(new ThirdFadeOutAlpha(this), 650L);
    }
}
