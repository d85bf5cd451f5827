/*
 * One-shot 100 ms delay in the line sweep: ticks are ignored, and onFinish sweeps the line after
 * the listener's, keeping its direction and animation.
 */
package app.grid.ui;

import android.os.CountDownTimer;

class RowDelayTimer extends CountDownTimer {
    final RowAnimationListener listener;
    RowDelayTimer(RowAnimationListener listener, long duration, long period) {
        super(duration, period);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        listener.grid.animateLine(listener.line + 1,listener.anim, listener.horizontal);
    }
}
