/*
 * A marker type with no methods, taken by GameControl.addStateListener.
 */
package app.grid.ui;

public interface BoardStateListener
{
}
