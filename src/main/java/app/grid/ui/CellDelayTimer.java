/*
 * One-shot 100 ms delay for the cell wave: ticks are ignored, and onFinish animates the cell after
 * the listener's index with the same animation.
 */
package app.grid.ui;

import android.os.CountDownTimer;

class CellDelayTimer extends CountDownTimer {
    final CellAnimationListener listener;
    CellDelayTimer(CellAnimationListener listener, long duration, long period) {
        super(duration, period);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        listener.grid.animateCells(listener.index + 1, listener.anim);
    }
}
