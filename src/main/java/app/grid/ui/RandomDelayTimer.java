/*
 * One-shot 100 ms delay in the random flash chain: ticks do nothing, and onFinish asks the grid
 * for another random cell with the same animation.
 */
package app.grid.ui;

import android.os.CountDownTimer;

class RandomDelayTimer extends CountDownTimer {
    final RandomAnimationListener listener;
    RandomDelayTimer(RandomAnimationListener listener, long duration, long period) {
        super(duration, period);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        listener.grid.animateRandomCell(listener.anim);
    }
}
