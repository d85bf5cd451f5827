/*
 * Round-trips saved games and scores through the storage classes on Robolectric's application
 * context. Each test starts from emptied static caches and mounted external storage. It builds a
 * played board from the 8x8 asset grid, saves it through GameStorage or ScoreStore, and reads it
 * back through SaveLoader or ScoreStore. The checks also show that free-play and arcade saves and
 * scores stay apart.
 */
package app.arcade.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.aldaro.android.subiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * The path reads as size/level/takuzu_<grid id>, so the restored board must report size 8,
     * level 1 and grid id 3.
     */
    private static final String PATH = "8/1/takuzu_3.xml";
    private Context ctx;
    /**
     * Captured by playedBoard before any move, so assertRestored can check that the restored start
     * and solution cells were not touched by play.
     */
    private String start;
    private String solution;

    @Before
    public void setUp() throws ReflectiveOperationException {
        StaticCaches.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Robolectric reports "removed" by default, and the saves then do nothing
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // start row 0: 1 0 1 - 1 - - 1
    private Board playedBoard() {
        // Loads the grid and snapshots its start and solution before any move. The moves, the
        // hint, the elapsed time and the best time then give the saved state values that differ
        // from a fresh load.
        Board b = SaveLoader.loadLevel(PATH, ctx);
        start = b.toString();
        solution = toString(b.getSolutionCells());
        b.setCell(0, 3, 0);
        b.toggleCell(0, 5);
        b.toggleCell(0, 5);
        b.setCell(7, 7, 0);
        // Cell (0,0) is a given 1 in the start row above, so this write aims at a given cell;
        // whatever it does, the restored board must still match saved.toString().
        b.setCell(0, 0, -1);
        b.advanceHintCount();
        b.setElapsed(4321);
        b.recordBestTime(99);
        return b;
    }

    /**
     * Compares the whole board text with the saved board, then each field set in playedBoard, then
     * the start and solution grids captured before the moves, so a save that dropped or mixed up
     * any part fails here.
     */
    private void assertRestored(Board saved, Board b) {
        assertEquals(saved.toString(), b.toString());
        assertEquals(3, b.getGridId());
        assertEquals(1, b.getLevel());
        assertEquals(8, b.getSize());
        assertEquals(1, b.getHintCount());
        assertEquals(4321, b.getElapsed());
        assertEquals(99, b.getBestTime());
        assertEquals(start, toString(b.getStartCells()));
        assertEquals(solution, toString(b.getSolutionCells()));
    }

    /**
     * Writes one line per row, each cell in its Cell.toString form; the result is only compared
     * for equality, never parsed.
     */
    private static String toString(Cell[][] cells) {
        StringBuilder s = new StringBuilder();
        for (Cell[] row : cells) {
            for (Cell c : row) {
                s.append(c);
            }
            s.append('\n');
        }
        return s.toString();
    }

    @Test
    public void noSavedGameLoadsNothing() {
        // With nothing saved, loadCurrent gives null, readArcadeLevel gives -1, and loading the
        // asset gives a fresh board with no hints used.
        assertNull(SaveLoader.loadCurrent(ctx));
        assertEquals(-1, SaveLoader.readArcadeLevel(ctx));
        assertEquals(0, SaveLoader.loadLevel(PATH, ctx).getHintCount());
    }

    @Test
    public void currentGameRoundTrip() {
        Board saved = playedBoard();
        GameStorage.saveCurrentGame(saved, ctx);

        // Saving as the current game makes it readable both as the current game and under its own
        // path, while no arcade level is recorded.
        assertRestored(saved, SaveLoader.loadCurrent(ctx));
        assertRestored(saved, SaveLoader.loadLevel(PATH, ctx));
        assertEquals(-1, SaveLoader.readArcadeLevel(ctx));
        // an arcade level's folder is separate
        assertEquals(start, SaveLoader.loadLevelState(PATH, ctx, 2).toString());
    }

    @Test
    public void arcadeGameRoundTrip() {
        Board saved = playedBoard();
        GameStorage.saveLevelGame(saved, 2, ctx);

        // Saving under arcade level 2 records 2 as the arcade level, and the board comes back when
        // loaded with that level number.
        assertEquals(2, SaveLoader.readArcadeLevel(ctx));
        assertRestored(saved, SaveLoader.loadLevelState(PATH, ctx, 2));
    }

    @Test
    public void scoresRoundTripPerFile() {
        ScoreStore scores = new ScoreStore(ctx);
        // The arguments are grid id, progress, current time and best time, as the loads below
        // confirm field by field.
        scores.saveScore(5, 40, 120, 90);
        scores.saveArcadeScore(5, 102, 30, 20);

        SavedProgress free = scores.loadScore(5, false);
        assertEquals(40, free.progress);
        assertEquals(120, free.currentTime);
        assertEquals(90, free.bestTime);
        SavedProgress arcade = scores.loadScore(5, true);
        assertEquals(102, arcade.progress);
        assertEquals(30, arcade.currentTime);
        assertEquals(20, arcade.bestTime);
        // A grid with no saved score reports progress -1 in both the free-play and the arcade
        // store.
        assertEquals(-1, scores.loadScore(6, false).progress);
        assertEquals(-1, scores.loadScore(6, true).progress);

        // A plain int stored in the main preference file, keyed by the grid id as text, is read as
        // that grid's free-play progress, which pins down the key format free-play scores use.
        ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putInt("7", 55).commit();
        assertEquals(55, scores.loadScore(7, false).progress);
    }
}
