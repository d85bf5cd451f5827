package app.grid.ui;

import android.content.Context;

import app.arcade.levels.Board;
import app.arcade.levels.Cell;
import app.arcade.levels.GameStorage;
import app.arcade.levels.GridIndex;
import app.arcade.levels.LevelManager;
import app.arcade.levels.LevelSlot;
import app.arcade.levels.ScoreStore;

import java.util.ArrayList;

/**
 * The game state of one grid screen: moves, undo steps, hints, time, score and saving, over the
 * engine's board. An arcade level of 0 means free play. Times are kept positive on the board and
 * handed to GridController as the chronometer's negative base - now offset.
 */
public class GridScreen implements GameTimerTarget
{
    private final GameControl engine;
    private final int arcadeLevel;
    private final GridController view;
    private final ArrayList<LevelSlot> undoSteps = new ArrayList<>();

    public GridScreen(GameControl engine, int arcadeLevel, boolean classicMode)
    {
        this.engine = engine;
        this.arcadeLevel = arcadeLevel;
        this.view = new GridController(engine, this, classicMode);
    }

    public GridScreen(GameControl engine, boolean classicMode)
    {
        this(engine, 0, classicMode);
    }

    public GridController getView()
    {
        return view;
    }

    @Override
    public int getRow(int n)
    {
        return n / engine.getSize();
    }

    @Override
    public int getColumn(int n)
    {
        return n % engine.getSize();
    }

    /**
     * Cells given at the start don't change. Any other tap is recorded as an undo step, cycles
     * the cell and shows the rules it breaks.
     */
    @Override
    public void tapCell(int n)
    {
        if (engine.getStartCell(getRow(n), getColumn(n)).isFilled())
        {
            return;
        }
        Cell cell = engine.getCell(getRow(n), getColumn(n));
        undoSteps.add(new LevelSlot(n, cell.isFilled() ? new Cell(cell.getValue()) : new Cell()));
        engine.toggleCell(getRow(n), getColumn(n));
        engine.highlightConflicts();
    }

    @Override
    public LevelSlot popUndo()
    {
        return undoSteps.isEmpty() ? null : undoSteps.remove(undoSteps.size() - 1);
    }

    @Override
    public void restoreUndo(int index, String text)
    {
        engine.setCellValue(getRow(index), getColumn(index), text.equals("-") ? -1 : Integer.parseInt(text));
        engine.highlightConflicts();
    }

    /**
     * The first free cell that is empty or differs from the solution, or -1 when every cell is
     * right.
     */
    @Override
    public int findHintCell()
    {
        Cell[][] solution = engine.getBoard().getSolutionCells();
        for (int n = 0; n < engine.getSize() * engine.getSize(); n++)
        {
            Cell cell = engine.getCell(getRow(n), getColumn(n));
            if (!engine.getStartCell(getRow(n), getColumn(n)).isFilled()
                    && (!cell.isFilled() || cell.getValue() != solution[getRow(n)][getColumn(n)].getValue()))
            {
                return n;
            }
        }
        return -1;
    }

    @Override
    public void applyHint(int index)
    {
        engine.revealCell(getRow(index), getColumn(index));
        engine.highlightConflicts();
    }

    @Override
    public void revealSolution()
    {
        engine.resetToSolution();
    }

    @Override
    public void restartLevel()
    {
        undoSteps.clear();
        engine.resetToStart();
    }

    /**
     * Draws the board through GridController.onGridReady. Without a board (nothing to continue)
     * there is nothing to draw.
     */
    @Override
    public void reset()
    {
        if (engine.getBoard() != null)
        {
            engine.refresh();
        }
    }

    @Override
    public String[] getCellTexts()
    {
        String[] names = new String[engine.getSize() * engine.getSize()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = getCellText(i);
        }
        return names;
    }

    @Override
    public String getCellText(int index)
    {
        return engine.getCell(getRow(index), getColumn(index)).toString();
    }

    @Override
    public void storeElapsed(long offset)
    {
        engine.setElapsed(-offset);
    }

    @Override
    public void recordBestTime(long offset)
    {
        engine.recordBestTime(-offset);
    }

    @Override
    public long getElapsedOffset()
    {
        return -engine.getElapsed();
    }

    /**
     * 0, 1 or 2 hints give 0, 1 or 2; more give -1. A hint count of -1 means no hint yet.
     */
    @Override
    public int getStarRating()
    {
        int hints = Math.max(engine.getHintCount(), 0);
        return hints <= 2 ? hints : -1;
    }

    /**
     * The completion per cent while unsolved; once solved 101 plus the hints used, at most 104.
     */
    @Override
    public void saveProgress(Context context)
    {
        int progress = findHintCell() == -1 ? Math.min(101 + Math.max(engine.getHintCount(), 0), 104) : engine.getCompletionPercent();
        ScoreStore scores = new ScoreStore(context);
        if (arcadeLevel != 0)
        {
            scores.saveArcadeScore(engine.getGridId(), progress, engine.getElapsed(), engine.getBestTime());
        }
        else
        {
            scores.saveScore(engine.getGridId(), progress, engine.getElapsed(), engine.getBestTime());
        }
    }

    @Override
    public void save(Context context)
    {
        Board board = engine.getBoard();
        if (arcadeLevel != 0)
        {
            GameStorage.saveLevelGame(board, arcadeLevel, context);
        }
        else
        {
            GameStorage.saveCurrentGame(board, context);
        }
    }

    /**
     * A grid path, or "no more level" / "no more grid" when none follows.
     */
    @Override
    public String getNextLevelStatus(Context context, int selectedLevel)
    {
        if (arcadeLevel != 0)
        {
            return LevelManager.getNextLevel(engine.getGridId(), arcadeLevel, context);
        }
        return GridIndex.nextGridPath(engine.getGridId(), selectedLevel, context);
    }

    @Override
    public int getArcadeLevel()
    {
        return arcadeLevel;
    }

    @Override
    public void onTimeUp()
    {
    }
}
