/*
 * Robolectric tests of arcade progress: which locks start closed, when finishing a level opens the
 * next one, how a group's rank comes from stored scores, and how the next arcade grid is found.
 * Scores go in through ScoreStore, and the results are checked through LockManager and
 * LevelManager, so these tests pin how the three agree.
 */
package app.arcade.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldaro.android.subiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArcadeProgressTest {
    private Context ctx;
    private ScoreStore scores;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Run before each test so no cached state carries over from an earlier test.
        StaticCaches.reset();
        ctx = RuntimeEnvironment.getApplication();
        scores = new ScoreStore(ctx);
    }

    private SharedPreferences lockPrefs() {
        return ctx.getSharedPreferences(ctx.getString(R.string.preference_lock_key), Context.MODE_PRIVATE);
    }

    /**
     * Level 2's lock shows in three ways (level 2, size 4 stage 1, size 4), and all three must
     * agree.
     */
    private void assertLevel2Locked(boolean locked) {
        assertEquals(locked, LockManager.isLevelLocked(2, ctx));
        assertEquals(locked, LockManager.isStageLocked(4, 1, ctx));
        assertEquals(locked, LockManager.isSizeLocked(4, ctx));
    }

    @Test
    public void locksStartClosedExceptLevel1AndSize8() {
        assertTrue(LockManager.isLevelLocked(6, ctx));
        assertFalse(LockManager.isLevelLocked(1, ctx));
        assertFalse(LockManager.isStageLocked(8, 5, ctx));
        assertFalse(LockManager.isSizeLocked(8, ctx));
    }

    @Test
    public void unlockNextLevelOpensTheNextLevelOnlyWhenEveryGridIsSolved() throws ReflectiveOperationException {
        // Grid 1 solved alone does not open level 2; grid 2 still has no score.
        scores.saveArcadeScore(1, 101, 0, 0);
        LockManager.unlockNextLevel(1, ctx);
        assertLevel2Locked(true);

        // A score of 100 is not solved (101 and up are), so nothing opens and no lock key is
        // written.
        scores.saveArcadeScore(2, 100, 0, 0);
        LockManager.unlockNextLevel(1, ctx);
        assertLevel2Locked(true);
        assertFalse(lockPrefs().contains("1"));

        // 103 counts as solved. With both grids solved, the lock key "1" is written as 0 and is
        // the only entry.
        scores.saveArcadeScore(2, 103, 0, 0);
        LockManager.unlockNextLevel(1, ctx);
        assertLevel2Locked(false);
        assertEquals(0, lockPrefs().getInt("1", -1));
        assertEquals(1, lockPrefs().getAll().size());

        // kept in the preferences, and level 3 stays locked
        StaticCaches.reset();
        // With the caches reset, the open state can only have come from the preferences.
        assertLevel2Locked(false);
        assertTrue(LockManager.isLevelLocked(3, ctx));
        assertTrue(LockManager.isStageLocked(6, 1, ctx));
    }

    @Test
    public void computeRankGivesStarsWhenSolvedElseScoreOverTen() {
        // group 0 holds grids 1 and 2, group 1 grids 3 and 4
        scores.saveArcadeScore(1, 101, 0, 0);
        scores.saveArcadeScore(2, 101, 0, 0);
        // Both grids at 101 (no attempts) give 101.
        assertEquals(101, LevelManager.computeRank(0, ctx));

        // attempts: 102 adds 1, 103 adds 2, 104 adds 3; 1-3 gives 102, 4-6 gives 103
        scores.saveArcadeScore(1, 102, 0, 0);
        scores.saveArcadeScore(2, 103, 0, 0);
        // Attempts 1 + 2 = 3, which falls in 1-3 and gives 102.
        assertEquals(102, LevelManager.computeRank(0, ctx));
        scores.saveArcadeScore(1, 104, 0, 0);
        // Attempts 3 + 2 = 5, which falls in 4-6 and gives 103.
        assertEquals(103, LevelManager.computeRank(0, ctx));

        // unsolved: the scores summed from -1, over ten
        scores.saveArcadeScore(3, 100, 0, 0);
        scores.saveArcadeScore(4, 50, 0, 0);
        // (-1 + 100 + 50) / 10 = 149 / 10, which is 14 in integer division.
        assertEquals(14, LevelManager.computeRank(1, ctx));
        // a solved grid counts 100
        scores.saveArcadeScore(4, 101, 0, 0);
        // (-1 + 100 + 100) / 10 = 199 / 10, which is 19.
        assertEquals(19, LevelManager.computeRank(1, ctx));
    }

    @Test
    public void getNextLevelWalksTheGroupsInOrder() {
        // From grid 1 of level 1, the next is size 6 grid 2; from grid 2, size 8 grid 3.
        assertEquals("6/1/takuzu_2.xml", LevelManager.getNextLevel(1, 1, ctx));
        assertEquals("8/1/takuzu_3.xml", LevelManager.getNextLevel(2, 1, ctx));
        // Grid 14 is the last of level 6, and nothing follows.
        assertEquals("no more level", LevelManager.getNextLevel(14, 6, ctx));
    }
}
