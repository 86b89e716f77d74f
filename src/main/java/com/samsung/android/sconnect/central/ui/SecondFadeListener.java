/*
 * When the second ball animation starts, schedules the hand-off to the third ball. After 150 ms,
 * SecondFadeStarter starts ballAnim3, and at 650 ms ball image 2 is made transparent. End and
 * repeat events are ignored.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Handler;
import android.view.animation.Animation;

final class SecondFadeListener implements android.view.animation.Animation.AnimationListener {
    final MirrorDialogHelper owner;

    SecondFadeListener(MirrorDialogHelper mdh) {
        super();
        owner = mdh;
    }

    public final void onAnimationEnd(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        (new Handler()).postDelayed(new SecondFadeStarter(this), 150L);
        owner.ballImage2.postDelayed(new SecondFadeOutAlpha(this), 650L);
    }
}
