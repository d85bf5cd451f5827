/*
 * Final step of the page-two chain, about 2500 ms after the chain began. It swaps buttons 4, 5 and
 * 6 to the case0_bad image and shows the error text, then ends the sequence without starting
 * another timer.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.aldaro.android.subiku.R;

class Screen2Stage5Timer extends CountDownTimer {
    final Screen2Stage4Timer screen2Stage4Timer;

    Screen2Stage5Timer(Screen2Stage4Timer screen2Stage4Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen2Stage4Timer = screen2Stage4Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //not used
    }

    @Override
    public void onFinish() {
        // Buttons 1, 2 and 3 keep the images they were revealed with; only 4, 5 and 6 change.
        screen2Stage4Timer.screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.button4.setImageResource(R.drawable.case0_bad);
        screen2Stage4Timer.screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.button5.setImageResource(R.drawable.case0_bad);
        screen2Stage4Timer.screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.button6.setImageResource(R.drawable.case0_bad);
        screen2Stage4Timer.screen2Stage3Timer.screen2Stage2Timer.screen2AnimationTimer.errorText.setVisibility(View.VISIBLE);
    }
}
