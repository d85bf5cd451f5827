/*
 * Fourth step of the page-two chain. It reveals the check and cross icons, starting their
 * drawables' animations on API 21 and above; on older versions they appear without animating. It
 * then schedules the last stage 500 ms later.
 */
package com.aldaro.android.subiku.activity;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

class Screen2Stage4Timer extends CountDownTimer {
    final Screen2Stage3Timer screen2Stage3Timer;

    Screen2Stage4Timer(Screen2Stage3Timer screen2Stage3Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen2Stage3Timer = screen2Stage3Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        // Both drawables must implement Animatable, or the cast throws ClassCastException when
        // this stage finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ((Animatable) screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.animatedCheck.getDrawable()).start();
            ((Animatable) screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.animatedCross.getDrawable()).start();
        }
        screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.animatedCheck.setVisibility(View.VISIBLE);
        screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.animatedCross.setVisibility(View.VISIBLE);

        new Screen2Stage5Timer(this,500,500).start();
    }
}
