package app.arcade.levels;

/**
 * One line of the grid index. loadGrids fills size, id and level; extra stays 0.
 */
public class GridInfo
{
    public int size;
    public int id;
    public int level;
    public int extra;
}
