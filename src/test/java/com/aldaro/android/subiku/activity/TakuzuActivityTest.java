/*
 * Starts TakuzuActivity under Robolectric for asset grids, plays them by clicking grid cells, and
 * reads the tile each cell shows by its drawable's resource name. Each test resets the static
 * caches and mounts external storage. Pausing the activity saves the game, which
 * SaveLoader.loadLevel then reads back. Dialog buttons, menu items and the main looper's clock
 * drive hints, solving, clearing, undo, draft mode, timing and the moves to the next grid or back
 * to the arcade.
 */
package com.aldaro.android.subiku.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.aldaro.android.subiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.arcade.levels.Board;
import app.arcade.levels.LockManager;
import app.arcade.levels.SaveLoader;
import app.arcade.levels.ScoreStore;
import app.arcade.levels.StaticCaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays grids through TakuzuActivity as it starts. The 4x4 grid 1 is
 * 1 0 0 1 / - 0 - 0 / - - - - / - 1 1 - with solution 1 0 0 1 / 1 0 1 0 / 0 1 0 1 / 0 1 1 0.
 * Tiles are the classic set (classic mode is on by default).
 */
@RunWith(RobolectricTestRunner.class)
public class TakuzuActivityTest
{
    private static final String GRID = "4/1/takuzu_1.xml";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each start call replaces it, so the helpers always act on the latest activity.
     */
    private ActivityController<TakuzuActivity> controller;
    /**
     * The grid's children are its cells in row-major order, so child n is row n / size, column n %
     * size.
     */
    private RecyclerView grid;

    @Before
    public void setUp() throws ReflectiveOperationException
    {
        StaticCaches.reset();
        // Saving on pause needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void start(Intent intent)
    {
        // solveByTaps pauses the choreographer. Unpausing it here lets the frames and entrance
        // animation of a new activity run normally.
        ShadowChoreographer.setPaused(false);
        controller = Robolectric.buildActivity(TakuzuActivity.class, intent).setup();
        grid = controller.get().findViewById(R.id.gridView);
        // The first tap only ends the grid's entrance animation; cell 0 is given anyway.
        tap(0);
    }

    /**
     * selectedLevel goes in the level-selection extra; arcade games use the arcade-level extra
     * instead, and their test builds that intent itself.
     */
    private void start(String path, int selectedLevel)
    {
        start(new Intent(app, TakuzuActivity.class)
                .putExtra("com.aldaro.android.subiku.MESSAGE", path)
                .putExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", selectedLevel));
    }

    private void tap(int... cells)
    {
        for (int cell : cells)
        {
            // Clicks go in order, and the looper is idled once after all of them so that posted
            // work runs before the next check.
            grid.getChildAt(cell).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tile(int cell)
    {
        ImageView image = grid.getChildAt(cell).findViewById(R.id.imageView);
        // Gives the resource entry name of the drawable the cell's image was created from, so
        // tiles compare by name.
        return app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the dialog that buttonId shows, clicks one of its buttons, and idles so the choice
     * takes effect.
     */
    private void answer(int buttonId, int dialogButton)
    {
        controller.get().findViewById(buttonId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Board savedBoard()
    {
        // Pausing makes the activity save the game, and loadLevel returns that save for the grid's
        // path.
        controller.pause();
        return SaveLoader.loadLevel(GRID, app);
    }

    /**
     * Taps every free cell to its solution value: one tap gives 0, two give 1. The celebration
     * that follows loops forever, so frames stop moving the clock on their own.
     */
    private void solveByTaps(String path)
    {
        ShadowChoreographer.setPaused(true);
        // Reads start and solution from a fresh load of the asset. For the 4x4 grid, cell 4's
        // solution of 1 means two taps, and cell 8's 0 means one tap.
        Board board = SaveLoader.loadLevel(path, app);
        for (int n = 0; n < board.getSize() * board.getSize(); n++)
        {
            // Given cells are skipped, since taps leave them unchanged.
            if (!board.getStartCells()[n / board.getSize()][n % board.getSize()].isFilled())
            {
                tap(board.getSolutionCells()[n / board.getSize()][n % board.getSize()].getValue() == 0 ? new int[]{n} : new int[]{n, n});
            }
        }
    }

    @Test
    public void tapsCycleFreeCellsAndLeaveGivenCells()
    {
        start(GRID, 1);
        // Given cells use the _init tiles and free cells the _2 tiles.
        assertEquals("case1_init", tile(0));
        // Each tap moves a free cell from empty to 0, then to 1, then back to empty.
        tap(10);
        assertEquals("case0_2", tile(10));
        tap(10);
        assertEquals("case1_2", tile(10));
        tap(10);
        assertEquals("casevide_2", tile(10));
        tap(0, 5);
        assertEquals("case1_init", tile(0));
        assertEquals("case0_init", tile(5));
        // Cell 10 is row 2, column 2; after three taps it is saved empty.
        assertFalse(savedBoard().getCell(2, 2).isFilled());
    }

    @Test
    public void conflictsShowAsBadTilesOnlyWithDisplayErrors()
    {
        start(GRID, 1);
        // A 0 in cell 4 makes three 0s in row 1.
        tap(4);
        // Only the free cell gets the bad tile; given cell 5 keeps its plain tile.
        assertEquals("case0_bad", tile(4));
        assertEquals("case0_init", tile(5));
        tap(4);
        // A second tap makes the cell 1, which ends the conflict.
        assertEquals("case1_2", tile(4));

        // With the errors setting stored as 0, the same 0 shows as a plain tile in a new activity.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(R.string.preference_key_errors), 0).commit();
        start(GRID, 1);
        tap(4);
        assertEquals("case0_2", tile(4));
    }

    @Test
    public void undoRestoresTheCellsInTurnAndKeepsTheConflictsThatRemain()
    {
        start(GRID, 1);
        // A 0 in cell 4 makes three 0s in row 1.
        tap(4, 10, 10, 9);
        controller.get().findViewById(R.id.undo).performClick();
        // The first undo removes only the last move, and cell 4's conflict is still shown.
        assertEquals("casevide_2", tile(9));
        assertEquals("case1_2", tile(10));
        assertEquals("case0_bad", tile(4));
        controller.get().findViewById(R.id.undo).performClick();
        assertEquals("case0_2", tile(10));
        controller.get().findViewById(R.id.undo).performClick();
        assertEquals("casevide_2", tile(10));
        controller.get().findViewById(R.id.undo).performClick();
        // The fourth undo empties cell 4. There were four moves in all, so the fifth undo finds
        // nothing and shows the toast.
        controller.get().findViewById(R.id.undo).performClick();
        assertEquals("casevide_2", tile(4));
        assertEquals(app.getString(R.string.Undo_no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintFillsTheRightValueKeepsOtherConflictsAndCountsInTheInfoDialog()
    {
        start(GRID, 1);
        // A 1 in cell 15 makes three 1s in row 3.
        tap(15, 15);
        View info = showInfo();
        assertEquals("1", ((TextView) info.findViewById(R.id.lvl_value)).getText().toString());
        assertEquals("4x4", ((TextView) info.findViewById(R.id.size_value)).getText().toString());
        assertEquals("1", ((TextView) info.findViewById(R.id.id_value)).getText().toString());
        // Hints are shown as used out of three.
        assertEquals("0/3", ((TextView) info.findViewById(R.id.hint_value)).getText().toString());

        answer(R.id.tips, AlertDialog.BUTTON_POSITIVE);
        // Cell 4 is the first free cell that differs from the solution, which holds 1 there.
        assertEquals("case1_2", tile(4));
        // The hint changes only cell 4, so cell 15's conflict stays.
        assertEquals("case1_bad", tile(15));
        assertEquals("1/3", ((TextView) showInfo().findViewById(R.id.hint_value)).getText().toString());
        // The used hint is saved with the game.
        assertEquals(1, savedBoard().getHintCount());
    }

    private View showInfo()
    {
        // Selects the info menu item, then walks from one view of the newest alert dialog up to
        // its root, so any of its fields can be found.
        controller.get().onOptionsItemSelected(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.info_button));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog.findViewById(R.id.hint_value).getRootView();
    }

    @Test
    public void solveShowsTheSolutionAndClearTheStart()
    {
        start(GRID, 1);
        // Cell 10 gets 0, which the solution also holds there.
        tap(10);
        // Solving fills every free cell with its solution value and leaves the given tiles as they
        // were.
        answer(R.id.soluce, AlertDialog.BUTTON_POSITIVE);
        assertEquals("case1_2", tile(4));
        assertEquals("case0_2", tile(8));
        assertEquals("case1_2", tile(9));
        assertEquals("case0_2", tile(15));
        assertEquals("case1_init", tile(0));

        // Clearing empties every free cell, including the ones the player filled, and the emptied
        // board is what gets saved.
        answer(R.id.clear, AlertDialog.BUTTON_POSITIVE);
        assertEquals("casevide_2", tile(4));
        assertEquals("casevide_2", tile(10));
        assertEquals("case0_init", tile(5));
        assertFalse(savedBoard().getCell(1, 0).isFilled());
    }

    @Test
    public void finishingStoresTheScoreSavesTheGameAndPromptsForARatingAfterTheLastGrid()
    {
        start(GRID, 1);
        solveByTaps(GRID);
        // Free-play progress 101 is stored for grid 1 once it is solved.
        assertEquals(101, new ScoreStore(app).loadScore(1, false).progress);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog shown is not an AlertDialog, so it is not the next-grid dialog the tests
        // below answer.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        Board saved = savedBoard();
        // The save goes into the savedgame folder under the external files directory, named after
        // the grid file.
        assertTrue(new File(app.getExternalFilesDir("savedgame"), "takuzu_1.xml").exists());
        assertEquals(1, saved.getCell(1, 0).getValue());
        assertTrue(saved.isSolved());
    }

    @Test
    public void finishingAGridOffersTheNextGridOfTheSameDifficulty()
    {
        start("8/1/takuzu_3.xml", 1);
        solveByTaps("8/1/takuzu_3.xml");
        // The next-grid dialog appears only after the celebration delay, so the clock is moved 3 s
        // forward first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TakuzuActivity.class.getName(), next.getComponent().getClassName());
        // The next grid keeps size 8 and level 1 and takes the next number, 3 to 4, with the same
        // selection level.
        assertEquals("8/1/takuzu_4.xml", next.getStringExtra("com.aldaro.android.subiku.MESSAGE"));
        assertEquals(1, next.getIntExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", 0));
    }

    @Test
    public void retryAfterFinishingTimesTheGridAgain()
    {
        start("8/1/takuzu_3.xml", 1);
        solveByTaps("8/1/takuzu_3.xml");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The negative button retries the grid, and the choreographer is unpaused so the new grid
        // can animate.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The grid is drawn afresh: the first tap ends its entrance animation.
        tap(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only the 5 s after the retry are counted, so the timer started afresh.
        assertEquals("00:05", ((TextView) showInfo().findViewById(R.id.last_time_value)).getText().toString());
    }

    @Test
    public void infoDialogShowsAnHourOrMoreAsMinutesAndSeconds()
    {
        start(GRID, 1);
        tap(10);
        // After a move, the clock is set 65 minutes 5 seconds past the current uptime.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + Duration.ofMinutes(65).plusSeconds(5).toMillis());
        // Minutes are not folded into hours.
        assertEquals("65:05", ((TextView) showInfo().findViewById(R.id.last_time_value)).getText().toString());
    }

    @Test
    public void solvingAnArcadeLevelWithStarsOpensTheNextLevelAndNextReturnsToTheArcadeOnce()
    {
        // Plays both grids of arcade level 1 in turn, each in a new activity carrying arcade level
        // 1.
        for (String path : new String[]{GRID, "6/1/takuzu_2.xml"})
        {
            start(new Intent(app, TakuzuActivity.class)
                    .putExtra("com.aldaro.android.subiku.MESSAGE", path)
                    .putExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 1));
            solveByTaps(path);
        }
        assertEquals(101, new ScoreStore(app).loadScore(2, true).progress);
        // Solving the last grid stores arcade progress 101 for it but does not yet unlock level 2.
        assertTrue(LockManager.isLevelLocked(2, app));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent arcade = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ArcadeActivity.class.getName(), arcade.getComponent().getClassName());
        // Next returns to the arcade with level 1 as the finished level, and starts nothing else.
        assertEquals(1, arcade.getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_FIINISH_MESSAGE", 0));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Back opens the next level.
        controller.get().onBackPressed();
        // Back unlocks level 2, makes isStageLocked(4, 1) false, and also returns to the arcade.
        assertFalse(LockManager.isLevelLocked(2, app));
        assertFalse(LockManager.isStageLocked(4, 1, app));
        assertEquals(ArcadeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void classicModeMenuRestartsTheGameWithTheLevelTiles()
    {
        start(GRID, 1);
        assertEquals("case1_init", tile(0));
        // Switching classic mode off finishes the activity and starts it again; the test then
        // starts the new activity from that intent.
        controller.get().onOptionsItemSelected(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.classic_mode));
        assertTrue(controller.get().isFinishing());
        start(shadowOf(controller.get()).getNextStartedActivity());
        // The level-1 tile set replaces the classic one, for given and empty cells alike.
        assertEquals("lvl1_case1_init", tile(0));
        assertEquals("lvl1_case_vide", tile(4));
    }

    @Test
    public void zoomShowsTheZoomViewOnACompactGrid()
    {
        // 8 columns of 40 dp fill the 320 dp screen, so the 8x8 grid is compact.
        start("8/1/takuzu_3.xml", 1);
        View zoomView = controller.get().findViewById(R.id.zoom_view);
        // The zoom view starts hidden, and each zoom click swaps which of it and the grid is
        // visible.
        assertEquals(View.INVISIBLE, zoomView.getVisibility());
        controller.get().findViewById(R.id.zoom).performClick();
        assertEquals(View.VISIBLE, zoomView.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        controller.get().findViewById(R.id.zoom).performClick();
        assertEquals(View.INVISIBLE, zoomView.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void continueRestoresTheSavedGameOrOpensFreePlay()
    {
        Intent resume = new Intent(app, TakuzuActivity.class).putExtra("com.aldaro.android.subiku.MESSAGE", "continue");
        // Only create runs here: with no saved game, continue finishes at once and opens the
        // free-play selector.
        ActivityController<TakuzuActivity> nothingSaved = Robolectric.buildActivity(TakuzuActivity.class, resume).create();
        assertTrue(nothingSaved.get().isFinishing());
        assertEquals(TakuzuSelectorActivity.class.getName(), shadowOf(nothingSaved.get()).getNextStartedActivity().getComponent().getClassName());

        start(GRID, 1);
        tap(10, 9, 9);
        // Pause and stop save the game, which continue then restores, given cells included.
        controller.pause().stop();
        start(resume);
        assertEquals("case0_2", tile(10));
        assertEquals("case1_2", tile(9));
        assertEquals("case0_init", tile(5));
    }

    @Test
    public void draftMarksStayOutOfTheGameUntilSaved()
    {
        start(GRID, 1);
        // The first draft click only turns draft mode on; later clicks open the draft dialog.
        controller.get().findViewById(R.id.draft).performClick();
        assertEquals(app.getString(R.string.Draft_mode_enabled), ShadowToast.getTextOfLatestToast());
        // In draft mode, taps make marks that cycle like values, and the tap on given cell 0
        // changes nothing.
        tap(10, 10, 9, 0);
        assertEquals("case1_draft", tile(10));
        assertEquals("case0_draft", tile(9));
        assertEquals("case1_init", tile(0));
        // Undo also removes draft marks.
        controller.get().findViewById(R.id.undo).performClick();
        assertEquals("casevide_2", tile(9));

        // Clear drops the marks and keeps draft mode.
        answer(R.id.draft, AlertDialog.BUTTON_POSITIVE);
        assertEquals("casevide_2", tile(10));
        tap(9);
        // A mark made after the clear is not in the saved game. The resume then restarts the
        // activity that savedBoard paused.
        assertFalse(savedBoard().getCell(2, 1).isFilled());
        controller.resume();

        // Disable hides the marks: the game's own cell shows and takes the taps.
        answer(R.id.draft, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("casevide_2", tile(9));
        tap(9, 9);
        assertEquals("case1_2", tile(9));
        controller.get().findViewById(R.id.draft).performClick();
        assertEquals("case0_draft", tile(9));

        // Keep draft writes the 0 mark, which makes three 0s in column 1.
        answer(R.id.draft, AlertDialog.BUTTON_NEGATIVE);
        // Column 1 then holds the given 0s in cells 1 and 5 and the new 0 in cell 9.
        assertEquals("case0_bad", tile(9));
        assertEquals(0, savedBoard().getCell(2, 1).getValue());
        tap(8);
        assertEquals("case0_2", tile(8));
    }
}
