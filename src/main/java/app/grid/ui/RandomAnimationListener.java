/*
 * Keeps the random flash going: each animation start begins a 100 ms timer that then flashes
 * another random cell.
 */
package app.grid.ui;

import android.os.CountDownTimer;
import android.view.animation.Animation;

class RandomAnimationListener implements Animation.AnimationListener {

    final GridController grid;
    final int anim;
    CountDownTimer delayTimer;

    RandomAnimationListener(GridController grid, int myAnim) {
        this.grid = grid;
        this.anim = myAnim;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        delayTimer = new RandomDelayTimer(this, 100, 50);
        delayTimer.start();
    }

    /**
     * The timer is not cancelled here, so the next flash follows even if this one ends first.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
