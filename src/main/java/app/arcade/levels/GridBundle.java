package app.arcade.levels;

/**
 * count is set separately from controllers.length; nothing here keeps the two equal.
 */
public class GridBundle
{
    public int count;
    public LevelRef[] controllers;
}
