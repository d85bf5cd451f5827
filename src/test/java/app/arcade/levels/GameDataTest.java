/*
 * Checks the bundled game data as a whole. Each index.txt entry must load as a grid with its size,
 * id and difficulty, and have a solution that passes the rules and agrees with every given cell.
 * The arcade level ids must run 1, 2, 3 and so on, and their grids must be indexed and used only
 * once. The locks must chain level k to level k + 1 and open a free-play stage that has at least
 * one grid.
 */
package app.arcade.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    private Context ctx;

    @Before
    public void setUp() throws ReflectiveOperationException {
        StaticCaches.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Index lines as {size, id, difficulty}. */
    private List<int[]> index() throws IOException {
        // Blank lines are skipped. A line with fewer than three fields, or a field that is not a
        // number, throws and fails the test.
        List<int[]> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                ctx.getAssets().open(GridIndex.gridAssetPath("index.txt"))));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.isEmpty()) {
                String[] parts = line.split(";");
                lines.add(new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
            }
        }
        reader.close();
        return lines;
    }

    private boolean indexed(int size, int difficulty, int id) {
        // Set first, because gridPath looks only among the grids of the current size;
        // GridIndexTest finds id 1 at size 4 but not at size 8.
        GridIndex.setGridSize(size);
        // The path built from size, difficulty and id must equal the path found by id alone.
        return GridIndex.gridAssetPath(GridIndex.gridFilePath(size, difficulty, id, ctx)).equals(GridIndex.gridPath(id, ctx));
    }

    @Test
    public void everyGridHasAValidSolutionMatchingItsGivens() throws IOException {
        List<int[]> index = index();
        assertFalse(index.isEmpty());
        HashSet<Integer> ids = new HashSet<>();
        for (int[] entry : index) {
            // grids are looked up by id alone
            assertTrue("grid " + entry[1], ids.add(entry[1]));
            String path = GridIndex.gridFilePath(entry[0], entry[2], entry[1], ctx);
            Board grid = SaveLoader.loadLevel(path, ctx);
            assertEquals(path, entry[0], grid.getSize());
            assertEquals(path, entry[1], grid.getGridId());
            assertEquals(path, entry[2], grid.getLevel());
            assertNotNull(path, grid.getSolutionCells());

            Board solved = new Board();
            solved.setSize(grid.getSize());
            // The solution is placed in a fresh board, so the checks below test the solution, not
            // the start cells.
            solved.setCells(solved.copyCells(grid.getSolutionCells()));
            assertTrue(path, solved.isSolved());
            assertTrue(path, solved.findRunConflicts().isEmpty());
            assertTrue(path, solved.findPairConflicts().isEmpty());
            for (int i = 0; i < grid.getSize(); i++) {
                for (int j = 0; j < grid.getSize(); j++) {
                    Cell given = grid.getStartCells()[i][j];
                    assertNotNull(path, given);
                    // A given cell is either empty or equal to the solution's value there.
                    assertTrue(path + " " + i + "," + j, !given.isFilled() || given.getValue() == solved.getCell(i, j).getValue());
                }
            }
        }
    }

    @Test
    public void everyArcadeGridIsAnIndexedGridUsedOnce() {
        ArrayList<Integer> ids = LevelManager.listLevelIds(ctx);
        HashSet<Integer> used = new HashSet<>();
        for (int k = 0; k < ids.size(); k++) {
            // unlockNextLevel and computeRank take group k - 1 for level k
            assertEquals(k + 1, (int) ids.get(k));
            GridBundle group = SaveLoader.loadLevelGroup(ids.get(k), ctx);
            assertEquals(k + 1, group.levelId);
            assertTrue(group.grids.length > 0);
            for (LevelRef ref : group.grids) {
                // Each arcade grid must exist in the index under its size and difficulty.
                assertTrue("grid " + ref.gridId, indexed(ref.size, ref.level, ref.gridId));
                // A grid reused in any level makes add return false.
                assertTrue("grid " + ref.gridId, used.add(ref.gridId));
            }
        }
        // Checked after the loop, so an empty level list still fails.
        assertFalse(ids.isEmpty());
    }

    @Test
    public void everyLockGuardsTheNextLevelAndAStageWithAGrid() {
        ArrayList<LockInfo> locks = SaveLoader.loadLocks(ctx);
        // one lock for each level but the first
        assertEquals(LevelManager.listLevelIds(ctx).size() - 1, locks.size());
        for (int k = 0; k < locks.size(); k++) {
            LockInfo lock = locks.get(k);
            // unlockNextLevel(n) takes the lock at position n - 1 and writes the key of lock id n
            assertEquals(k + 1, lock.lockId);
            assertEquals(k + 1, lock.levelId);
            assertEquals(k + 2, lock.unlockLevelId);
            assertTrue("lock " + lock.lockId, LevelManager.containsGroup(lock.unlockLevelId, ctx));
            boolean stageHasGrid = false;
            // Set before loadGrids, which this test expects to list the grids of that size.
            GridIndex.setGridSize(lock.unlockSize);
            for (GridInfo grid : GridIndex.loadGrids(ctx)) {
                // One grid of the lock's difficulty is enough for the stage to count as having a
                // grid.
                stageHasGrid |= grid.level == lock.unlockLevel;
            }
            assertTrue("lock " + lock.lockId, stageHasGrid);
        }
    }
}
