/*
 * Final step of the page-four chain, about 6000 ms after start. It loads animated_check into the
 * same icon view that showed the cross, animates it on API 21 and above and makes it visible
 * again, with no further timer.
 */
package com.aldaro.android.subiku.activity;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import com.aldaro.android.subiku.R;

class Screen4Stage5Timer extends CountDownTimer {
    final Screen4Stage4Timer screen4Stage4Timer;

    Screen4Stage5Timer(Screen4Stage4Timer screen4Stage4Timer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen4Stage4Timer = screen4Stage4Timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        // Setting the resource first replaces the cross drawable, so the following cast and start
        // apply to the check, which must be Animatable.
        screen4Stage4Timer.screen4Stage3Timer.screen4Stage2Timer.screen4AnimationTimer.animatedIcon.setImageResource(R.drawable.animated_check);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((Animatable) screen4Stage4Timer.screen4Stage3Timer.screen4Stage2Timer.screen4AnimationTimer.animatedIcon.getDrawable()).start();
        screen4Stage4Timer.screen4Stage3Timer.screen4Stage2Timer.screen4AnimationTimer.animatedIcon.setVisibility(View.VISIBLE);
    }
}
