package app.arcade.levels;

/**
 * One entry of ArcadeLvl/lock.xml. levelNumber is the arcade level the lock guards, worldNumber
 * and stageNumber the free-play size and difficulty, prefKey its preference key. unlocked reads
 * as "locked" (see LockManager).
 */
public class LockInfo
{
    public int lockId;
    public int levelNumber;
    public int worldNumber;
    public int stageNumber;
    public int prefKey;
    public boolean unlocked;
}
