/*
 * Called with the long-pressed view and the cell number n.
 */
package app.grid.ui;

import android.view.View;

public interface CellLongClickListener
{
    void onCellLongClick(View caller, int n);
}
