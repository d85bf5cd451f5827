/*
 * Drives a GameController over the 4x4 asset grid and records what its listeners receive: board
 * events as strings in events, and cell texts joined with their validity flag in texts. The tests
 * then check when the finished event fires, what highlightConflicts reports and how completion is
 * counted.
 */
package app.grid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.arcade.levels.Board;
import app.arcade.levels.SaveLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {
    // start: 1001 / -0-0 / ---- / -11-   solution: 1001 / 1010 / 0101 / 0110
    private static final String SOLUTION = "1001101001010110";

    private GameController game;
    /**
     * Each onCandidatesChanged call is recorded as the sorted conflict cell indices (row * 4 +
     * column) followed by its three flags, so the text is stable for comparison.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    @Before
    public void setUp() {
        Board board = SaveLoader.loadLevel("4/1/takuzu_1.xml", RuntimeEnvironment.getApplication());
        game = new GameController(board);
        game.addTextListener((text, valid) -> texts.add(text + valid));
        game.addBoardListener(new BoardListener() {
            @Override
            public void onGameFinished(boolean finished) {
                events.add("finished " + finished);
            }

            @Override
            public void onCandidatesChanged(HashSet<Integer> conflicts, boolean balance, boolean run, boolean pair) {
                events.add(new java.util.TreeSet<>(conflicts) + " " + balance + " " + run + " " + pair);
            }

            @Override
            public void onGridReady(Board board) {
            }
        });
    }

    /**
     * Writes the first count digits of values in row-major order, cell k going to row k / 4 and
     * column k % 4; given cells are among the cells written.
     */
    private void fill(String values, int count) {
        for (int k = 0; k < count; k++) {
            game.setCellValue(k / 4, k % 4, values.charAt(k) - '0');
        }
    }

    @Test
    public void finishesOnlyWhenTheGridIsFullAndValid() {
        // Fifteen cells leave (3,3) empty, so no finished event and no conflict event arrive yet.
        fill(SOLUTION, 15);
        assertTrue(events.isEmpty());

        // last cell's solution is 0: one toggle from empty
        game.toggleCell(3, 3);
        assertEquals(Arrays.asList("finished true"), events);
    }

    @Test
    public void fullBalancedGridWithEqualLinesDoesNotFinish() {
        // The digits form rows 1010 / 0101 / 1010 / 0101. isSolved holds for this board, yet the
        // controller sends no finished event.
        fill("1010010110100101", 16);
        assertTrue(game.getBoard().isSolved());
        assertTrue(events.isEmpty());

        game.highlightConflicts();
        // The reported cells are exactly rows 0 and 2 and columns 0 and 2, the first repeated pair
        // of each. Only the last flag is false here, while in the test below, where only the
        // balance rule breaks, the first flag is the false one.
        assertEquals(Arrays.asList("[0, 1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 14] true true false"), events);
    }

    @Test
    public void highlightConflictsReportsOnlyWhenARuleIsBroken() {
        game.highlightConflicts();
        // The unplayed start breaks no rule, so no event is sent.
        assertTrue(events.isEmpty());

        // row 1 becomes 0 0 - 0
        game.setCellValue(1, 0, 0);
        game.highlightConflicts();
        // Cells 4, 5 and 7 are the three 0s of row 1.
        assertEquals(Arrays.asList("[4, 5, 7] false true true"), events);
    }

    @Test
    public void textListenerGetsTheCellTextOfEachChange() {
        // Three toggles cycle the empty cell through 0, 1 and back to empty, and each one sends
        // the new text.
        game.toggleCell(2, 0);
        game.toggleCell(2, 0);
        game.toggleCell(2, 0);
        game.setCellValue(2, 1, 1);

        assertEquals(Arrays.asList("0true", "1true", "-true", "1true"), texts);
    }

    @Test
    public void completionCountsFilledCellsThatStartedEmpty() {
        assertEquals(0, game.getCompletionPercent());

        // rows 0-1 and cell (2,0): 3 of the 8 free cells, 37.5 per cent
        fill(SOLUTION, 9);
        // Given cells do not count toward completion: the start has 8 given cells and 8 free ones.
        assertEquals(38, game.getCompletionPercent());

        fill(SOLUTION, 16);
        assertEquals(100, game.getCompletionPercent());
    }
}
