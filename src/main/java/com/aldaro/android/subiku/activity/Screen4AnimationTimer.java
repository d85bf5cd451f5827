/*
 * Begins page four's five-step chain, with gaps of 1000, 1000, 2000, 1000 and 1000 ms, about 6000
 * ms in total. First image2 changes and scales, then every image turns case0_bad with a cross.
 * Next image2 alone changes to case1_2 and the others return to case0_2, and finally a check
 * appears. Unlike pages two and three, one icon view shows both the cross and the check by
 * swapping its drawable.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.aldaro.android.subiku.R;

class Screen4AnimationTimer extends CountDownTimer {
    final ImageView image2;
    final Animation scaleAnimation;
    final ImageView image1;
    final ImageView image3;
    final ImageView image4;
    final ImageView animatedIcon;

    Screen4AnimationTimer(WelcomeActivity welcomeActivity, long millisInFuture, long countDownInterval, ImageView image2, Animation scaleAnimation, ImageView image1, ImageView image3, ImageView image4, ImageView animatedIcon) {
        super(millisInFuture,countDownInterval);
        this.image2 = image2;
        this.scaleAnimation = scaleAnimation;
        this.image1 = image1;
        this.image3 = image3;
        this.image4 = image4;
        this.animatedIcon = animatedIcon;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    /**
     * Setting the drawable before startAnimation makes the new case0_2 image the one that scales.
     */
    @Override
    public void onFinish() {
        image2.setImageResource(R.drawable.case0_2);
        image2.startAnimation(scaleAnimation);

        new Screen4Stage2Timer(this,1000,1000).start();
    }
}
