/*
 * Drives the row and column sweep: when a line's shared animation starts, a 100 ms timer begins,
 * and when it fires it sweeps the next line in the same direction.
 */
package app.grid.ui;

import android.os.CountDownTimer;
import android.view.animation.Animation;

class RowAnimationListener implements Animation.AnimationListener {

    final GridController grid;
    final int line;
    final int anim;
    final boolean horizontal;
    CountDownTimer delayTimer;

    RowAnimationListener(GridController grid, int myLine, int myAnim, boolean horizontal) {
        this.grid = grid;
        this.line = myLine;
        this.anim = myAnim;
        this.horizontal = horizontal;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        delayTimer = new RowDelayTimer(this, 100, 50);
        delayTimer.start();
    }

    /**
     * If the line's animation ends within 100 ms, cancelling the timer here ends the sweep.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        delayTimer.cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
