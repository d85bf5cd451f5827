/*
 * Third step of the page-three chain. It turns image1, image2 and image3 to case0_bad and reveals
 * the cross, animating it on API 21 and above, then schedules the fourth step 1000 ms later.
 */
package com.aldaro.android.subiku.activity;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import com.aldaro.android.subiku.R;

class Screen3Stage3Timer extends CountDownTimer {
    final Screen3Stage2Timer screen3Stage2Timer;

    Screen3Stage3Timer(Screen3Stage2Timer screen3Stage2Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen3Stage2Timer = screen3Stage2Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        screen3Stage2Timer.screen3AnimationTimer.image1.setImageResource(R.drawable.case0_bad);
        // This replaces the case0_2 image set by the previous stage, so the order of stages
        // decides which image image2 ends with.
        screen3Stage2Timer.screen3AnimationTimer.image2.setImageResource(R.drawable.case0_bad);
        screen3Stage2Timer.screen3AnimationTimer.image3.setImageResource(R.drawable.case0_bad);
        // The cross drawable must implement Animatable, or this cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((Animatable) screen3Stage2Timer.screen3AnimationTimer.animatedCross.getDrawable()).start();
        screen3Stage2Timer.screen3AnimationTimer.animatedCross.setVisibility(View.VISIBLE);

        new Screen3Stage4Timer(this,1000,1000).start();
    }
}
