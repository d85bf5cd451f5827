/*
 * Chains the cell wave: when a cell's animation starts, a 100 ms timer begins, and when it fires
 * it animates the next cell through GridController.animateCells.
 */
package app.grid.ui;

import android.os.CountDownTimer;
import android.view.animation.Animation;

class CellAnimationListener implements Animation.AnimationListener {

    final GridController grid;
    final int index;
    final int anim;
    CountDownTimer delayTimer;

    CellAnimationListener(GridController grid, int myIndex, int myAnim) {
        this.grid = grid;
        this.index = myIndex;
        this.anim = myAnim;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        delayTimer = new CellDelayTimer(this, 100, 50);
        delayTimer.start();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If the animation ends before the 100 ms pass, cancelling here means the next cell never
        // starts, so a short animation stops the chain.
        delayTimer.cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
