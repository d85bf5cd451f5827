package app.grid.ui;

import android.content.Context;

import app.arcade.levels.LevelSlot;

/**
 * The game state behind one grid screen, as GridController and FinishTimer call it. Cells are
 * numbered row * size + column.
 */
public interface GameTimerTarget
{
    int getRow(int n);

    int getColumn(int n);

    void tapCell(int n);

    LevelSlot popUndo();

    void restoreUndo(int index, String text);

    int findHintCell();

    void applyHint(int index);

    void revealSolution();

    void restartLevel();

    void reset();

    String[] getCellTexts();

    String getCellText(int index);

    void storeElapsed(long offset);

    void recordBestTime(long offset);

    long getElapsedOffset();

    int getStarRating();

    void saveProgress(Context context);

    void save(Context context);

    String getNextLevelStatus(Context context, int selectedLevel);

    int getArcadeLevel();

    void onTimeUp();
}
