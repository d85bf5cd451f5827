/*
 * Second step of the page-two chain. After its own 500 ms it fades in buttons 5 and 2, read from
 * the first timer's fields. It then starts Screen2Stage3Timer, passing itself so the next step can
 * reach the same views.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.View;

class Screen2Stage2Timer extends CountDownTimer {

    final Screen2AnimationTimer screen2AnimationTimer;

    Screen2Stage2Timer(Screen2AnimationTimer screen2AnimationTimer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen2AnimationTimer = screen2AnimationTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //not used
    }

    @Override
    public void onFinish() {
        screen2AnimationTimer.button5.startAnimation(screen2AnimationTimer.fadeAnimation);
        screen2AnimationTimer.button2.startAnimation(screen2AnimationTimer.fadeAnimation);
        screen2AnimationTimer.button5.setVisibility(View.VISIBLE);
        screen2AnimationTimer.button2.setVisibility(View.VISIBLE);

        new Screen2Stage3Timer(this,500,500).start();
    }
}
