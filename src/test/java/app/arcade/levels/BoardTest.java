/*
 * Unit tests of Board's rule checks on small hand-built square grids. They cover isSolved and the
 * three conflict finders: balance, runs of three, and pairs of matching lines. Conflicts come back
 * as cell indexes row * size + column, so each expected set can be worked out from the row
 * strings.
 */
package app.arcade.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class BoardTest {
    /**
     * The grid is square, with its size taken from the number of rows. '-' makes an empty Cell,
     * and a digit becomes its value through c - '0'.
     */
    private static Board board(String... rows) {
        Cell[][] cells = new Cell[rows.length][rows.length];
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows.length; j++) {
                char c = rows[i].charAt(j);
                cells[i][j] = c == '-' ? new Cell() : new Cell(c - '0');
            }
        }
        Board b = new Board();
        b.setSize(rows.length);
        b.setCells(cells);
        return b;
    }

    private static HashSet<Integer> set(Integer... cells) {
        return new HashSet<>(Arrays.asList(cells));
    }

    @Test
    public void validGridIsSolvedWithoutConflicts() {
        // Every row and column has two 0s and two 1s, no runs of three, and no two equal lines.
        Board b = board("1001", "1010", "0101", "0110");

        assertTrue(b.isSolved());
        assertTrue(b.findBalanceConflicts().isEmpty());
        assertTrue(b.findRunConflicts().isEmpty());
        assertTrue(b.findPairConflicts().isEmpty());
    }

    @Test
    public void unbalancedOrPartialGridIsNotSolved() {
        // every row balanced, column 0 not
        assertFalse(board("1100", "1010", "1001", "0011").isSolved());
        // every column balanced, row 0 not
        assertFalse(board("1110", "1001", "0001", "0110").isSolved());
        // One empty cell keeps an otherwise valid grid unsolved.
        assertFalse(board("1001", "1010", "0101", "011-").isSolved());
    }

    @Test
    public void balanceConflictsFlagTheExcessValueOfTheLine() {
        Board b = board(
                "1-1-11",
                "-0----",
                "-0----",
                "0-0-0-",
                "-0----",
                "-0----");

        // row 0 has four 1s, column 1 four 0s; row 3's three 0s are allowed
        assertEquals(set(0, 2, 4, 5, 7, 13, 25, 31), b.findBalanceConflicts());
    }

    @Test
    public void runConflictsFlagEveryCellOfARunOfThreeOrMore() {
        Board b = board(
                "11-1--",
                "-000-1",
                "----1-",
                "----1-",
                "----1-",
                "----1-");

        // row 1 columns 1-3 and column 4 rows 2-5; the gap in row 0 breaks its run
        assertEquals(set(7, 8, 9, 16, 22, 28, 34), b.findRunConflicts());
    }

    @Test
    public void pairConflictsFlagLinesSharingHalfTheirCells() {
        Board b = board(
                "001011",
                "------",
                "0-1-11",
                "-0-0--",
                "-1----",
                "-0-0--");

        // rows 0 and 2 share their three 1s, columns 1 and 3 their three 0s
        assertEquals(set(2, 4, 5, 14, 16, 17, 1, 19, 31, 3, 21, 33), b.findPairConflicts());
        // Columns 0 and 2 match on two cells, but one is a 1 and the other a 0, and no conflict is
        // expected.
        assertTrue(board("1010", "0101", "----", "----").findPairConflicts().isEmpty());
    }
}
