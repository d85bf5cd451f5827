package app.arcade.levels;

/**
 * One arcade level group: its level id and the grids it holds.
 */
public class GridBundle
{
    public int levelId;
    public LevelRef[] grids;
}
