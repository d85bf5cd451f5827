/*
 * Fourth step of the page-four chain. It returns image1, image3 and image4 to case0_2 while image2
 * keeps case1_2 from the previous stage, then starts the last stage 1000 ms later.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;

import com.aldaro.android.subiku.R;

class Screen4Stage4Timer extends CountDownTimer {
    final Screen4Stage3Timer screen4Stage3Timer;

    Screen4Stage4Timer(Screen4Stage3Timer screen4Stage3Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen4Stage3Timer = screen4Stage3Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        // No animation plays at this step; only the three drawables change.
        screen4Stage3Timer.screen4Stage2Timer.screen4AnimationTimer.image1.setImageResource(R.drawable.case0_2);
        screen4Stage3Timer.screen4Stage2Timer.screen4AnimationTimer.image3.setImageResource(R.drawable.case0_2);
        screen4Stage3Timer.screen4Stage2Timer.screen4AnimationTimer.image4.setImageResource(R.drawable.case0_2);

        new Screen4Stage5Timer(this,1000,1000).start();
    }
}
