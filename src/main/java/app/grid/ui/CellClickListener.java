/*
 * Called with the tapped view and the cell number n.
 */
package app.grid.ui;

import android.view.View;

public interface CellClickListener
{
    void onCellClick(View caller, int n);
}
