/*
 * Callbacks for board events; GridAdapter takes them to redraw its cell tiles.
 */
package app.grid.ui;

import app.arcade.levels.Board;

import java.util.HashSet;

public interface BoardListener
{
    void onGameFinished(boolean finished);

    void onCandidatesChanged(HashSet<Integer> conflicts, boolean balanceConflicts, boolean runConflicts, boolean pairConflicts);

    void onGridReady(Board board);
}
