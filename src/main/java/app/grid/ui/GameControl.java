/*
 * GridScreen drives the engine through this interface. It reads cells by row and column, makes
 * moves (toggle, set, reveal), resets the whole board, and handles times, hint counts and the
 * registration of board listeners.
 */
package app.grid.ui;

import app.arcade.levels.Board;
import app.arcade.levels.Cell;

/**
 * The game engine as the screens see it: one board, its listeners and the moves on it.
 */
public interface GameControl
{
    int getGridId();

    long getElapsed();

    void addBoardListener(BoardListener listener);

    void highlightConflicts();

    void recordBestTime(long time);

    void setElapsed(long time);

    int getHintCount();

    void addStateListener(BoardStateListener listener);

    /**
     * The cell as given at the start; GridScreen never changes a cell that is filled here.
     */
    Cell getStartCell(int row, int column);

    Board getBoard();

    void addTextListener(CellTextListener listener);

    Cell getCell(int row, int column);

    int getLevel();

    int getCompletionPercent();

    void resetToStart();

    void refresh();

    void addProgressListener(ProgressListener listener);

    void resetToSolution();

    void setCellValue(int row, int column, int value);

    void revealCell(int row, int column);

    int getSize();

    long getBestTime();

    void toggleCell(int row, int column);
}
