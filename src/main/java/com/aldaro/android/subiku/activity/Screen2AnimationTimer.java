/*
 * Plays the second welcome page's reveal as a chain of five timers. This timer waits out its own
 * countdown, fades in buttons 4 and 1, then starts Screen2Stage2Timer, and each later stage starts
 * the next one 500 ms after it. This first timer holds every view and the fade animation. Later
 * stages reach them through back references, so these fields are the only state the chain shares.
 * With the 500 ms WelcomeActivity passes, the last stage runs about 2500 ms after start.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

class Screen2AnimationTimer extends CountDownTimer {
    final ImageView button4;
    final Animation fadeAnimation;
    final ImageView button1;
    final ImageView button5;
    final ImageView button2;
    final ImageView button6;
    final ImageView button3;
    final ImageView animatedCheck;
    final ImageView animatedCross;
    final TextView errorText;

    Screen2AnimationTimer(WelcomeActivity welcomeActivity, long millisInFuture, long countDownInterval, ImageView button4, Animation fadeAnimation, ImageView button1, ImageView button5, ImageView button2, ImageView button6, ImageView button3, ImageView animatedCheck, ImageView animatedCross, TextView errorText) {
        super(millisInFuture,countDownInterval);
        this.button4 = button4;
        this.fadeAnimation = fadeAnimation;
        this.button1 = button1;
        this.button5 = button5;
        this.button2 = button2;
        this.button6 = button6;
        this.button3 = button3;
        this.animatedCheck = animatedCheck;
        this.animatedCross = animatedCross;
        this.errorText = errorText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    /**
     * Buttons 4 and 1 are the first pair revealed. The next stage is scheduled only after they are
     * shown, which keeps the pairs strictly in sequence.
     */
    @Override
    public void onFinish() {
        button4.startAnimation(fadeAnimation);
        button1.startAnimation(fadeAnimation);
        button4.setVisibility(View.VISIBLE);
        button1.setVisibility(View.VISIBLE);

        new Screen2Stage2Timer(this,500,500).start();
    }
}
