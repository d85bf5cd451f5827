/*
 * Last step of the page-three chain, about 5000 ms after start. It reveals the check icon,
 * starting its drawable's animation on API 21 and above, and schedules nothing further.
 */
package com.aldaro.android.subiku.activity;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

class Screen3Stage5Timer extends CountDownTimer {
    final Screen3Stage4Timer screen3Stage4Timer;

    Screen3Stage5Timer(Screen3Stage4Timer screen3Stage4Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen3Stage4Timer = screen3Stage4Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        // On older versions the check just appears. On newer ones its drawable must be Animatable
        // for the cast to succeed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((Animatable) screen3Stage4Timer.screen3Stage3Timer.screen3Stage2Timer.screen3AnimationTimer.animatedCheck.getDrawable()).start();
        screen3Stage4Timer.screen3Stage3Timer.screen3Stage2Timer.screen3AnimationTimer.animatedCheck.setVisibility(View.VISIBLE);
    }
}
