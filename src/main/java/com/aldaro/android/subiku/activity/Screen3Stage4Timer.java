/*
 * Fourth step of the page-three chain. It shows the good layout with no animation and starts the
 * fifth stage, which fires 1000 ms later.
 */
package com.aldaro.android.subiku.activity;

import android.os.CountDownTimer;
import android.view.View;

class Screen3Stage4Timer extends CountDownTimer {
    final Screen3Stage3Timer screen3Stage3Timer;

    Screen3Stage4Timer(Screen3Stage3Timer screen3Stage3Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen3Stage3Timer = screen3Stage3Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        // The layout was made invisible by startScreen3Animation.
        screen3Stage3Timer.screen3Stage2Timer.screen3AnimationTimer.goodLayout.setVisibility(View.VISIBLE);

        new Screen3Stage5Timer(this,1000,1000).start();
    }
}
