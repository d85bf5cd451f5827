/*
 * Third step of the page-two chain. It fades in buttons 6 and 3, the last pair, using the views
 * and fade held by the first timer, then starts Screen2Stage4Timer 500 ms later.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.View;

class Screen2Stage3Timer extends CountDownTimer {
    /**
     * This stage can reach the shared views only by walking this link back to the first timer.
     */
    final Screen2Stage2Timer screen2Stage2Timer;

    Screen2Stage3Timer(Screen2Stage2Timer screen2Stage2Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen2Stage2Timer = screen2Stage2Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //not used
    }

    @Override
    public void onFinish() {
        screen2Stage2Timer.screen2AnimationTimer.button6.startAnimation(screen2Stage2Timer.screen2AnimationTimer.fadeAnimation);
        screen2Stage2Timer.screen2AnimationTimer.button3.startAnimation(screen2Stage2Timer.screen2AnimationTimer.fadeAnimation);
        screen2Stage2Timer.screen2AnimationTimer.button6.setVisibility(View.VISIBLE);
        screen2Stage2Timer.screen2AnimationTimer.button3.setVisibility(View.VISIBLE);

        new Screen2Stage4Timer(this,500,500).start();
    }
}
