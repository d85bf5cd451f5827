package app.grid.ui2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Every overridden hook returns false. For the same old and new holder, dispatchChangeFinished is
 * called once with true rather than twice.
 */
public class GridItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder vh) {

        dispatchRemoveFinished(vh);
        return false;
    }

    /**
     * When getSupportsChangeAnimations() is true, everything is handed to the superclass. Otherwise
     * the old holder gets dispatchChangeFinished with true and the new holder with false.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {

        if (getSupportsChangeAnimations())  return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        if (oldHolder == newHolder) {
            if (oldHolder != null) {
                dispatchChangeFinished(oldHolder, true);
            }
        } else {
            if (oldHolder != null) {
                dispatchChangeFinished(oldHolder, true);
            }
            if (newHolder != null) {
                dispatchChangeFinished(newHolder, false);
            }
        }

        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder vh, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(vh);
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder vh) {

        dispatchAddFinished(vh);
        return false;
    }

    @Override
    public void runPendingAnimations() {
    }

    @Override
    public void endAnimations() {
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
    }
}
