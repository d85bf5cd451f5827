/*
 * Holds one square binary puzzle: the live grid of Cell objects, its given start grid and its
 * solution, plus timing, level and hint counters. Setters install the grids and numbers.
 * resetToStart and resetToSolution then overwrite the live cells in place from those grids, so
 * Cell references handed out earlier keep working. The three find*Conflicts methods each scan the
 * live grid for one rule and return cell indices encoded as row * size + column; for example, row
 * 2, column 3 on a grid of 8 gives 19. isSolved only checks that every row and column is full and
 * balanced.
 */
package app.arcade.levels;

import java.util.ArrayList;
import java.util.HashSet;

public class Board {
    /**
     * Live grid indexed [row][column]. The scans and getters read it directly, so it must be set,
     * and be at least size by size, before any of them run.
     */
    private Cell[][] cells;
    /**
     * Given cells. resetToStart copies them into the live grid, so they must have at least the
     * live grid's dimensions.
     */
    private Cell[][] startCells;
    /**
     * Full answer grid, read by resetToSolution and by GameController when it reveals a cell.
     */
    private Cell[][] solutionCells;
    private long elapsed;
    /**
     * Side length. Every scan uses it rather than the array length, and size / 2 is the count of
     * each value that a full line needs.
     */
    private int size;
    private int level;
    private int gridId;
    private long bestTime;
    private int hintCount;

    /**
     * Cells stay null until setCells is called. bestTime -1 means no best time, and hintCount -1
     * means no hint yet.
     */
    Board() {
        this.cells = null;
        this.size = 8;
        this.level = 0;
        this.gridId = 0;
        this.bestTime = -1;
        this.hintCount = -1;
    }

    /**
     * Builds a fresh array that holds the same Cell objects as column index, so a change to an
     * element shows on the board.
     */
    private Cell[] getColumn(int index) {
        Cell[] column = new Cell[this.size];

        for (int i = 0; i < column.length; i++) {
            column[i] = this.cells[i][index];
        }

        return column;
    }

    /**
     * Copies the references of row index into a new array; as in getColumn, the Cell objects are
     * shared with the board.
     */
    private Cell[] getRow(int index) {
        Cell[] row = new Cell[this.size];

        System.arraycopy(this.cells[index], 0, row, 0, row.length);

        return row;
    }

    // Returns the value (0 or 1) both lines share in half of their cells,
    // or -1 as soon as they disagree on a cell filled in both
    private int compareLines(Cell[] first,
                             Cell[] second) {
        int countZero = 0;
        int countOne = 0;

        for (int i = 0; i < first.length; i++) {
            // Only positions filled in both lines count; an empty cell on either side neither
            // matches nor conflicts.
            if (first[i].isFilled() && second[i].isFilled()) {
                if (first[i].getValue() != second[i].getValue()) {
                    return -1;
                }

                if (first[i].getValue() == 0) {
                    countZero++;
                } else {
                    countOne++;
                }
            }

            // The counts are checked after every position, so the method returns at the first
            // point where one value reaches size / 2, and later positions are not compared.
            // Example with size 6: matching 0s at positions 0, 2 and 4 return 0 at position 4.
            if (countZero >= this.size / 2) {
                return 0;
            }

            if (countOne >= this.size / 2) {
                return 1;
            }
        }

        return -1;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setHintCount(int hintCount) {
        this.hintCount = hintCount;
    }

    public void setStartCells(Cell[][] start) {
        this.startCells = start;
    }

    public void setSolutionCells(Cell[][] solution) {
        this.solutionCells = solution;
    }

    /**
     * Goes from -1 (no hint yet) straight to 1, so the first hint counts once; after that, each
     * call adds one.
     */
    public void advanceHintCount() {
        if (this.hintCount == -1) {
            this.hintCount = 1;
        } else {
            this.hintCount++;
        }
    }

    /**
     * Needs every row, then every column, to be full and to hold exactly size / 2 ones. The run
     * and duplicate-line rules are left to the find*Conflicts scans.
     */
    public boolean isSolved() {
        for (int i = 0; i <= this.size - 1; i++) {
            if (!this.isRowBalanced(i)) {
                return false;
            }
        }

        for (int i = 0; i <= this.size - 1; i++) {
            if (!this.isColumnBalanced(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Deep copy of another grid into new Cell objects: filled cells keep their value and empty
     * ones become fresh empty Cells. Both dimensions come from other.length, so the grid must be
     * square; null gives null.
     */
    public Cell[][] copyCells(Cell[][] other) {
        Cell[][] copy;

        if (other != null) {
            copy = new Cell[other.length][other.length];

            for (int i = 0; i < other.length; i++) {
                for (int j = 0; j < other.length; j++) {
                    if (other[i][j].isFilled()) {
                        copy[i][j] = new Cell(other[i][j].getValue());
                    } else {
                        copy[i][j] = new Cell();
                    }
                }
            }
        } else {
            copy = null;
        }

        return copy;
    }

    /**
     * Same deep copy as copyCells, applied to the live grid.
     */
    public Cell[][] cloneCells() {
        Cell[][] clone;

        if (this.cells != null) {
            clone = new Cell[this.cells.length][this.cells.length];

            for (int i = 0; i < this.cells.length; i++) {
                for (int j = 0; j < this.cells.length; j++) {
                    if (this.cells[i][j].isFilled()) {
                        clone[i][j] = new Cell(this.cells[i][j].getValue());
                    } else {
                        clone[i][j] = new Cell();
                    }
                }
            }
        } else {
            clone = null;
        }

        return clone;
    }

    public long getBestTime() {
        return this.bestTime;
    }

    public Cell getCell(int row,
                        int column) {
        return this.cells[row][column];
    }

    public int getGridId() {
        return this.gridId;
    }

    /**
     * Flags every filled cell of a line that holds more than size / 2 of one value. Example with
     * size 8: a column with five 1s marks those five cells, while four 1s and four 0s mark
     * nothing.
     */
    public HashSet<Integer> findBalanceConflicts() {
        HashSet<Integer> invalids = new HashSet<>();
        ArrayList<Integer> listOnes = new ArrayList<>();
        ArrayList<Integer> listZeros = new ArrayList<>();

        // Columns first: i walks down column j, and the lists collect row numbers.
        for (int j = 0; j < this.size; j++) {
            for (int i = 0; i < this.size; i++) {
                if (this.cells[i][j].isFilled()) {
                    if (this.cells[i][j].getValue() == 1) {
                        listOnes.add(i);
                    }

                    if (this.cells[i][j].getValue() == 0) {
                        listZeros.add(i);
                    }
                }
            }

            if (listZeros.size() > this.size / 2) {
                for (int i = 0; i < listZeros.size(); i++) {
                    invalids.add(listZeros.get(i) * this.size + j);
                }
            }

            if (listOnes.size() > this.size / 2) {
                for (int i = 0; i < listOnes.size(); i++) {
                    invalids.add(listOnes.get(i) * this.size + j);
                }
            }

            // Fresh lists for each line, so counts never carry over from the previous column.
            listOnes = new ArrayList<>();
            listZeros = new ArrayList<>();
        }

        // Rows next, with the lists now collecting column numbers.
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (this.cells[i][j].isFilled()) {
                    if (this.cells[i][j].getValue() == 1) {
                        listOnes.add(j);
                    }

                    if (this.cells[i][j].getValue() == 0) {
                        listZeros.add(j);
                    }
                }
            }

            if (listZeros.size() > this.size / 2) {
                for (int j = 0; j < listZeros.size(); j++) {
                    invalids.add(listZeros.get(j) + this.size * i);
                }
            }

            if (listOnes.size() > this.size / 2) {
                for (int j = 0; j < listOnes.size(); j++) {
                    invalids.add(listOnes.get(j) + this.size * i);
                }
            }

            listOnes = new ArrayList<>();
            listZeros = new ArrayList<>();
        }

        return invalids;
    }

    /**
     * Flags each cell in a run of three or more equal values. One pass of i scans column j
     * top-down and row j left to right.
     */
    public HashSet<Integer> findRunConflicts() {
        HashSet<Integer> invalids = new HashSet<>();

        for (int j = 0; j < this.size; j++) {
            int count = 0;
            int value = -1;
            int row = 0;
            int lastRow = -1;

            for (int i = 0; i < this.size; i++) {
                //check column i,j
                if (this.cells[i][j].isFilled()) {
                    // A matching value extends the run, a first value after an empty cell starts
                    // one at 1, and a different value restarts it at 1.
                    if (value != -1 && value == this.cells[i][j].getValue()) {
                        count++;
                    } else if (value == -1) {
                        value = this.cells[i][j].getValue();
                        count++;
                    } else if (value != this.cells[i][j].getValue()) {
                        value = this.cells[i][j].getValue();
                        count = 1;
                    } else {
                        value = this.cells[i][j].getValue();
                        count++;
                    }

                    // Each cell past the second in a run flags itself and the two before it, so a
                    // run of four flags all four cells through overlapping triples.
                    if (count > 2) {
                        //three or more equal values in a row
                        invalids.add(this.size * i     + j); // this cell
                        invalids.add(this.size * (i-1) + j); // previous
                        invalids.add(this.size * (i-2) + j); // before
                    }
                } else {
                    // An empty cell breaks the run.
                    value = -1;
                    count = 0;
                }

                //check line i,j
                if (this.cells[j][i].isFilled()) {
                    if (lastRow != -1 && lastRow == this.cells[j][i].getValue()) {
                        row++;
                    } else if (lastRow == -1) {
                        lastRow = this.cells[j][i].getValue();
                        row++;
                    } else if (lastRow != this.cells[j][i].getValue()) {
                        lastRow = this.cells[j][i].getValue();
                        row = 1;
                    } else {
                        lastRow = this.cells[j][i].getValue();
                        row++;
                    }

                    if (row > 2) {
                        //three or more equal values in a row
                        invalids.add(this.size * j + i    ); // this cell
                        invalids.add(this.size * j + i - 1); // previous
                        invalids.add(this.size * j + i - 2); // before
                    }
                } else {
                    lastRow = -1;
                    row = 0;
                }
            }
        }

        return invalids;
    }

    public HashSet<Integer> findPairConflicts() {
        HashSet<Integer> invalids = new HashSet<>();

        // Compares every pair of columns and every pair of rows, with d before i, using
        // compareLines.
        for (int d = 0; d < this.size; d++) {
            Cell[] column = this.getColumn(d);
            Cell[] row = this.getRow(d);

            for (int i = d + 1; i < this.size; i++) {
                int resultCol = this.compareLines(column, this.getColumn(i));
                int resultRow = this.compareLines(row, this.getRow(i));

                // When the columns match on half their cells with value resultCol, flags the
                // positions in column d that hold that value, together with the same positions in
                // column i. Example with size 4: columns 0 and 2 that each hold only 1s in rows 1
                // and 3 flag indices 4, 12, 6 and 14.
                if (resultCol != -1) {
                    for (int j = 0; j < this.size; j++) {
                        if (column[j].isFilled() && column[j].getValue() == resultCol) {
                            invalids.add(j * this.size + d);
                            invalids.add(j * this.size + i);
                        }
                    }
                }

                // Same marking for rows d and i, with indices built row-first.
                if (resultRow != -1) {
                    for (int j = 0; j < this.size; j++) {
                        if (row[j].isFilled() && row[j].getValue() == resultRow) {
                            invalids.add(d * this.size + j);
                            invalids.add(i * this.size + j);
                        }
                    }
                }
            }
        }

        return invalids;
    }

    public long getElapsed() {
        return this.elapsed;
    }

    public int getLevel() {
        return this.level;
    }

    public int getSize() {
        return this.size;
    }

    public int getHintCount() {
        return this.hintCount;
    }

    public Cell[][] getStartCells() {
        return this.startCells;
    }

    public Cell[][] getSolutionCells() {
        return this.solutionCells;
    }

    /**
     * Returns false at the first empty cell. A full column is balanced when its values sum to size
     * / 2, e.g. three 1s in a column of 6.
     */
    public boolean isColumnBalanced(int index) {
        int sum = 0;

        for (int i = 0; i < this.size; i++) {
            if (!this.cells[i][index].isFilled()) {
                return false;
            }

            sum = sum + this.cells[i][index].getValue();
        }

        return sum == (this.size / 2);
    }

    /**
     * Row version of isColumnBalanced.
     */
    public boolean isRowBalanced(int index) {
        int sum = 0;

        for (int i = 0; i < this.size; i++) {
            if (!this.cells[index][i].isFilled()) {
                return false;
            }

            sum = sum + this.cells[index][i].getValue();
        }

        return sum == (this.size / 2);
    }

    /**
     * Writes the solution into the existing Cell objects rather than replacing the array, creating
     * a Cell only where an entry is null. solutionCells must be set and at least as large as the
     * live grid.
     */
    public void resetToSolution() {
        if (this.cells != null) {
            for (int i = 0; i < this.cells.length; i++) {
                for (int j = 0; j < this.cells.length; j++) {
                    if (this.cells[i][j] == null) {
                        this.cells[i][j] = new Cell();
                    }

                    // setValue marks the cell filled for 0 or 1, so setFilled must follow it to
                    // carry over an empty solution cell.
                    this.cells[i][j].setValue(this.solutionCells[i][j].getValue());
                    this.cells[i][j].setFilled(this.solutionCells[i][j].isFilled());
                }
            }
        }

        // Sets the hint count to a fixed 5, whatever it was before.
        this.hintCount = 5;
    }

    @Override
    public String toString() {
        // One text line per row, with a digit for a filled cell and - for an empty one.
        String log = "";

        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                log += this.cells[i][j].isFilled() ? String.valueOf(this.cells[i][j].getValue()) : "-";
            }

            log += "\n";
        }

        return log;
    }

    /**
     * Same in-place copy as resetToSolution, but from startCells.
     */
    public void resetToStart() {
        if (this.cells != null) {
            for (int i = 0; i < this.cells.length; i++) {
                for (int j = 0; j < this.cells.length; j++) {
                    if (this.cells[i][j] == null) {
                        this.cells[i][j] = new Cell();
                    }

                    this.cells[i][j].setValue(this.startCells[i][j].getValue());
                    this.cells[i][j].setFilled(this.startCells[i][j].isFilled());
                }
            }
        }

        this.hintCount = 0;
        // elapsed is set to -1 and hintCount to 0 whenever the board returns to its start.
        this.setElapsed(-1);
    }

    /**
     * Ignores zero or negative times; otherwise keeps the smaller value, and takes any positive
     * time when no best exists yet. Example: with a best of 90, a time of 75 gives 75, while 120
     * leaves 90.
     */
    public void recordBestTime(long time) {
        if (time > 0 && (this.bestTime < 0 || this.bestTime > time)) {
            this.bestTime = time;
        }
    }

    /**
     * Steps the cell through empty, 0, 1 and back to empty via Cell.cycleValue, and always returns
     * true.
     */
    public boolean toggleCell(int row,
                              int column) {
        this.cells[row][column].cycleValue();

        return true;
    }

    /**
     * Passes value to Cell.setValue, so anything other than 0 or 1 empties the cell; always
     * returns true.
     */
    public boolean setCell(int row,
                           int column,
                           int value) {
        this.cells[row][column].setValue(value);

        return true;
    }

    public void setCells(Cell[][] cells) {
        this.cells = cells;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }
}
