/*
 * Reports a cell's new text; GridAdapter stores it at selectedIndex.
 */
package app.grid.ui;

public interface CellTextListener
{
    void onTextChanged(String text, boolean valid);
}
