package app.arcade.levels;

/**
 * One line of the grid index. loadGrids fills size, level and group; extra stays 0.
 */
public class GridInfo
{
    public int size;
    public int level;
    public int group;
    public int extra;
}
