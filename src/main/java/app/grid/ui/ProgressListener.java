/*
 * A marker type with no methods, taken by GameControl.addProgressListener.
 */
package app.grid.ui;

public interface ProgressListener
{
}
