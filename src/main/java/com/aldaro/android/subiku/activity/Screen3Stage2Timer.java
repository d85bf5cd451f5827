/*
 * Second step of the page-three chain. It gives image2 the case0_2 image and plays the scale
 * animation on it, then starts Screen3Stage3Timer 1000 ms later.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;

import com.aldaro.android.subiku.R;

class Screen3Stage2Timer extends CountDownTimer {
    final Screen3AnimationTimer screen3AnimationTimer;

    Screen3Stage2Timer(Screen3AnimationTimer screen3AnimationTimer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen3AnimationTimer = screen3AnimationTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        // The image is set before the animation starts, so the new picture is the one that scales.
        screen3AnimationTimer.image2.setImageResource(R.drawable.case0_2);
        screen3AnimationTimer.image2.startAnimation(screen3AnimationTimer.scaleAnimation);

        new Screen3Stage3Timer(this,1000,1000).start();
    }
}
