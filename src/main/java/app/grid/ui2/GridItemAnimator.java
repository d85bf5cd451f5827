package app.grid.ui2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;

/**
 * Every overridden hook returns false. For the same old and new holder, C is called once with true
 * rather than twice.
 */
public class GridItemAnimator extends c_2 {

    @Override
    public boolean p() {
        return false;
    }

    @Override
    public boolean w(RecyclerView.d0 vh) {

        A(vh);
        return false;
    }

    /**
     * When I() is true, everything is handed to the superclass. Otherwise the old holder gets C
     * with true and the new holder with false.
     */
    @Override
    public boolean x(RecyclerView.d0 oldHolder, RecyclerView.d0 newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {

        if (I())  return super.x(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        if (oldHolder == newHolder) {
            if (oldHolder != null) {
                C(oldHolder, true);
            }
        } else {
            if (oldHolder != null) {
                C(oldHolder, true);
            }
            if (newHolder != null) {
                C(newHolder, false);
            }
        }

        return false;
    }

    @Override
    public boolean y(RecyclerView.d0 vh, int fromX, int fromY, int toX, int toY) {
        E(vh);
        return false;
    }

    @Override
    public boolean z(RecyclerView.d0 vh) {

        G(vh);
        return false;
    }

    @Override
    public void k() {
    }

    @Override
    public void u() {
    }

    @Override
    public void j(RecyclerView.d0 holder) {
    }
}
