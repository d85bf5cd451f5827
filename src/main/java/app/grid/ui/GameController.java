/*
 * Sits between the grid UI and a Board. Edits go to the board and are then reported to text
 * listeners, and to board listeners as a finish once the board is full and free of conflicts.
 * highlightConflicts runs all three conflict scans and merges them into one set for the board
 * listeners. resetToStart and resetToSolution reset the board and resend it through onGridReady,
 * while most getters and setters pass straight through to the board.
 */
package app.grid.ui;

import app.arcade.levels.Board;
import app.arcade.levels.Cell;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Wraps one Board and passes its changes on to registered listeners. Every method except
 * getStartCell calls the board directly, so the board must not be null. Listeners are called in
 * the order they were added.
 */
public class GameController implements GameControl
{
    private final ArrayList<BoardStateListener> mStateListeners = new ArrayList<>();
    private final ArrayList<ProgressListener> mProgressListeners = new ArrayList<>();
    private final ArrayList<CellTextListener> mTextListeners = new ArrayList<>();
    private final ArrayList<BoardListener> mGridListeners = new ArrayList<>();
    private final Board mBoard;

    public GameController(Board board)
    {
        this.mBoard = board;
    }

    /**
     * Text listeners always hear the cell's new text first. The finish event follows only when
     * isSolved holds and the balance, run and pair scans together find nothing, so a balanced grid
     * that still has runs or matching lines does not finish.
     */
    private void notifyCellChanged(int row,
                                   int column,
                                   boolean valid)
    {
        Cell cell = this.mBoard.getCell(row, column);
        this.notifyText(cell.toString(), valid);

        if (this.mBoard.isSolved())
        {
            HashSet<Integer> balanceConflicts = this.mBoard.findBalanceConflicts();
            HashSet<Integer> runConflicts = this.mBoard.findRunConflicts();
            HashSet<Integer> pairConflicts = this.mBoard.findPairConflicts();

            // Merges into the balance set itself, which each scan call creates fresh.
            balanceConflicts.addAll(runConflicts);
            balanceConflicts.addAll(pairConflicts);

            if (balanceConflicts == null || balanceConflicts.isEmpty())
            {
                this.notifySolved(this.mBoard.isSolved());
            }
        }
    }

    private void notifyText(String text, boolean valid)
    {
        for (int i = 0; i < this.mTextListeners.size(); i++)
        {
            CellTextListener l = this.mTextListeners.get(i);

            l.onTextChanged(text, valid);
        }
    }

    private void notifySolved(boolean solved)
    {
        for (int i = 0; i < this.mGridListeners.size(); i++)
        {
            BoardListener l = this.mGridListeners.get(i);

            l.onGameFinished(solved);
        }
    }

    private void notifyHighlights(HashSet<Integer> highlights,
                                  boolean balanceConflicts,
                                  boolean runConflicts,
                                  boolean pairConflicts)
    {
        for (int i = 0; i < this.mGridListeners.size(); i++)
        {
            BoardListener l = this.mGridListeners.get(i);

            l.onCandidatesChanged(highlights,
                    balanceConflicts,
                    runConflicts,
                    pairConflicts);
        }
    }

    private void notifyBoardChanged(Board board)
    {
        for (int i = 0; i < this.mGridListeners.size(); i++)
        {
            BoardListener l = this.mGridListeners.get(i);

            l.onGridReady(board);
        }
    }

    @Override
    public int getGridId()
    {
        return this.mBoard.getGridId();
    }

    @Override
    public long getElapsed()
    {
        return this.mBoard.getElapsed();
    }

    @Override
    public void addBoardListener(BoardListener listener)
    {
        this.mGridListeners.add(listener);
    }

    @Override
    public void highlightConflicts()
    {
        // Each flag passed to listeners is true when its scan found nothing. The first non-empty
        // set becomes the merged result and later ones are added into it; with no conflicts at
        // all, listeners get no call.
        HashSet<Integer> highlights = null;
        HashSet<Integer> balanceConflicts = this.mBoard.findBalanceConflicts();
        boolean balanceAll = true;

        if (balanceConflicts != null && !balanceConflicts.isEmpty())
        {
            highlights = balanceConflicts;
            balanceAll = false;
        }

        boolean runAll = true;
        HashSet<Integer> runConflicts = this.mBoard.findRunConflicts();

        if (runConflicts != null && !runConflicts.isEmpty())
        {
            if (highlights == null)
            {
                highlights = runConflicts;
            }
            else
            {
                highlights.addAll(runConflicts);
            }

            runAll = false;
        }

        boolean pairAll = true;
        HashSet<Integer> pairConflicts = this.mBoard.findPairConflicts();

        if (pairConflicts != null && !pairConflicts.isEmpty())
        {
            if (highlights == null)
            {
                highlights = pairConflicts;
            }
            else
            {
                highlights.addAll(pairConflicts);
            }

            pairAll = false;
        }

        if (highlights != null && !highlights.isEmpty())
        {
            this.notifyHighlights(highlights, balanceAll, runAll, pairAll);
        }
    }

    @Override
    public void recordBestTime(long time)
    {
        this.mBoard.recordBestTime(time);
    }

    @Override
    public void setElapsed(long time)
    {
        this.mBoard.setElapsed(time);
    }

    @Override
    public int getHintCount()
    {
        return this.mBoard.getHintCount();
    }

    @Override
    public void addStateListener(BoardStateListener listener)
    {
        this.mStateListeners.add(listener);
    }

    @Override
    public Cell getStartCell(int row, int column)
    {
        // Guards only against a null board; a board without start cells throws here.
        return this.mBoard != null ? this.mBoard.getStartCells()[row][column] : null;
    }

    @Override
    public Board getBoard()
    {
        return this.mBoard;
    }

    @Override
    public void addTextListener(CellTextListener listener)
    {
        this.mTextListeners.add(listener);
    }

    @Override
    public Cell getCell(int row, int column)
    {
        return this.mBoard.getCell(row, column);
    }

    @Override
    public int getLevel()
    {
        return this.mBoard.getLevel();
    }

    @Override
    public int getCompletionPercent()
    {
        // Counts filled cells that were not given and divides by the number of cells not given,
        // rounding to a whole percent; values are not compared with the solution. Example: a grid
        // of 4 with 6 given cells and 5 more filled gives 5 / 10 = 50. With every cell given the
        // division is 0 / 0, which is NaN, and Math.round turns that into 0.
        int correct = 0;
        int cells = this.mBoard.getSize() * this.mBoard.getSize();

        for (int i = 0; i < this.mBoard.getSize(); i++)
        {
            for (int j = 0; j < this.mBoard.getSize(); j++)
            {
                if (this.getCell(i, j).isFilled())
                {
                    if (!this.getStartCell(i, j).isFilled())
                    {
                        correct++;
                    }
                }

                if (this.getStartCell(i, j).isFilled())
                {
                    cells--;
                }
            }
        }

        double percent = (double) correct / cells * 100;

        return (int) Math.round(percent);
    }

    @Override
    public void resetToStart()
    {
        // Resets the board to its given cells; refresh then resends it so views redraw.
        this.mBoard.resetToStart();
        this.refresh();
    }

    @Override
    public void refresh()
    {
        this.notifyBoardChanged(this.mBoard);
    }

    @Override
    public void addProgressListener(ProgressListener listener)
    {
        this.mProgressListeners.add(listener);
    }

    @Override
    public void resetToSolution()
    {
        // Fills every cell from the solution and sets the hint count to 5 before resending the
        // board.
        this.mBoard.resetToSolution();
        this.refresh();
    }

    @Override
    public void setCellValue(int row,
                             int column,
                             int value)
    {
        // Board.setCell returns true on every call, so valid is always true here.
        boolean valid = this.mBoard.setCell(row, column, value);

        this.notifyCellChanged(row, column, valid);
    }

    /**
     * Goes through setCellValue so that listeners and the finish check run. The hint count is
     * advanced only afterwards, so listeners still see the old count.
     */
    @Override
    public void revealCell(int row,
                           int column)
    {
        int value = this.mBoard.getSolutionCells()[row][column].getValue();

        this.setCellValue(row, column, value);
        this.mBoard.advanceHintCount();
    }

    @Override
    public int getSize()
    {
        return this.mBoard.getSize();
    }

    @Override
    public long getBestTime()
    {
        return this.mBoard.getBestTime();
    }

    @Override
    public void toggleCell(int row,
                           int column)
    {
        // Cycles the cell as Board.toggleCell does, then runs the same change and finish reporting
        // as setCellValue.
        boolean valid = this.mBoard.toggleCell(row, column);

        this.notifyCellChanged(row, column, valid);
    }
}
