/*
 * Second step of the page-four chain. It marks all four images case0_bad, loads animated_cross
 * into the shared icon, animates it on API 21 and above and shows it. It then starts a 2000 ms
 * third stage, the longest gap in this chain.
 */
package com.aldaro.android.subiku.activity;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import com.aldaro.android.subiku.R;

class Screen4Stage2Timer extends CountDownTimer {
    final Screen4AnimationTimer screen4AnimationTimer;

    Screen4Stage2Timer(Screen4AnimationTimer screen4AnimationTimer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen4AnimationTimer = screen4AnimationTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // not used
    }

    @Override
    public void onFinish() {
        screen4AnimationTimer.image1.setImageResource(R.drawable.case0_bad);
        screen4AnimationTimer.image3.setImageResource(R.drawable.case0_bad);
        screen4AnimationTimer.image4.setImageResource(R.drawable.case0_bad);
        screen4AnimationTimer.image2.setImageResource(R.drawable.case0_bad);
        // The resource is set before getDrawable, so the cast and start act on the cross rather
        // than whatever drawable the icon held before. animated_cross must implement Animatable
        // for the cast on API 21 and above.
        screen4AnimationTimer.animatedIcon.setImageResource(R.drawable.animated_cross);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((Animatable) screen4AnimationTimer.animatedIcon.getDrawable()).start();
        screen4AnimationTimer.animatedIcon.setVisibility(View.VISIBLE);

        new Screen4Stage3Timer(this,2000,1000).start();
    }
}
