/*
 * Starts the third welcome page's five-step sequence, each step 1000 ms after the previous one,
 * about 5000 ms in all. The bad layout fades in, then image2 changes and scales, then all three
 * images turn case0_bad while the cross animates. After that the good layout appears, and finally
 * the check animates. This first timer holds every view and both animations, and each later stage
 * walks back through its predecessor to reach these fields.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

class Screen3AnimationTimer extends CountDownTimer {
    final LinearLayout badLayout;
    final Animation fadeAnimation;
    final ImageView image2;
    final Animation scaleAnimation;
    final ImageView image1;
    final ImageView image3;
    final ImageView animatedCross;
    final LinearLayout goodLayout;
    final ImageView animatedCheck;

    Screen3AnimationTimer(WelcomeActivity welcomeActivity, long millisInFuture, long countDownInterval, LinearLayout badLayout, Animation fadeAnimation, ImageView image2, Animation scaleAnimation, ImageView image1, ImageView image3, ImageView animatedCross, LinearLayout goodLayout, ImageView animatedCheck) {
        super(millisInFuture,countDownInterval);
        this.badLayout = badLayout;
        this.fadeAnimation = fadeAnimation;
        this.image2 = image2;
        this.scaleAnimation = scaleAnimation;
        this.image1 = image1;
        this.image3 = image3;
        this.animatedCross = animatedCross;
        this.goodLayout = goodLayout;
        this.animatedCheck = animatedCheck;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    /**
     * badLayout was hidden by startScreen3Animation, so this fade is its first appearance on each
     * visit.
     */
    @Override
    public void onFinish() {
        badLayout.startAnimation(fadeAnimation);
        badLayout.setVisibility(View.VISIBLE);

        new Screen3Stage2Timer(this,1000,1000).start();
    }
}
