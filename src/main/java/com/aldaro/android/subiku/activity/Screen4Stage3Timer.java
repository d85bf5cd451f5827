/*
 * Third step of the page-four chain, 2000 ms after the cross appeared. It gives image2 the case1_2
 * image with the scale animation and hides the icon, then schedules the fourth stage.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.aldaro.android.subiku.R;

class Screen4Stage3Timer extends CountDownTimer {
    final Screen4Stage2Timer screen4Stage2Timer;

    Screen4Stage3Timer(Screen4Stage2Timer screen4Stage2Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen4Stage2Timer = screen4Stage2Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        screen4Stage2Timer.screen4AnimationTimer.image2.setImageResource(R.drawable.case1_2);
        screen4Stage2Timer.screen4AnimationTimer.image2.startAnimation(screen4Stage2Timer.screen4AnimationTimer.scaleAnimation);

        // INVISIBLE keeps the icon's space in the layout, so nothing shifts when the check later
        // appears in the same view.
        screen4Stage2Timer.screen4AnimationTimer.animatedIcon.setVisibility(View.INVISIBLE);

        new Screen4Stage4Timer(this,1000,1000).start();
    }
}
