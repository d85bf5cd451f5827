package app.arcade.levels;

import app.grid.ui.GameController;

/**
 * count is set separately from controllers.length; nothing here keeps the two equal.
 */
public class GridBundle
{
    public int count;
    public GameController[] controllers;
}
