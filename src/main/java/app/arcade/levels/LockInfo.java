package app.arcade.levels;

/**
 * One entry of ArcadeLvl/lock.xml. levelId is the arcade level whose stars open the lock, and its
 * preference key; unlockLevelId is the arcade level the lock guards, unlockSize and unlockLevel
 * the free-play size and difficulty.
 */
public class LockInfo
{
    public int lockId;
    public int levelId;
    public int unlockLevelId;
    public int unlockSize;
    public int unlockLevel;
    public boolean locked;
}
