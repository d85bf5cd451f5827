/*
 * Answers whether arcade levels, board sizes and stages are locked, and opens locks as levels are
 * ranked. The lock list comes from SaveLoader.loadLocks once and is held in a static cache. Each
 * lock's locked flag is read from a private preferences file, keyed by the lock's levelId as text.
 * Every query first calls loadLockState, then scans the list in order and returns the first match,
 * or -1 or a fixed default. unlockNextLevel asks LevelManager.computeRank for a rank, and if the
 * lock ends up open it stores 0 under the lock's key.
 */
package app.arcade.levels;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldaro.android.subiku.R;

import java.util.ArrayList;

public class LockManager {


    /**
     * Filled by the first loadLockState call and shared by every method after that; it is null
     * until then. unlockNextLevel changes the flags in place, so the cache and the stored state
     * must agree.
     */
    private static ArrayList<LockInfo> locks;


    /**
     * Returns the lockId of the first lock whose unlockLevelId equals levelNumber, or -1 when no
     * lock guards that level.
     */
    public static int getLockIdForLevel(int levelNumber,Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).unlockLevelId == levelNumber)
            {
                return locks.get(i).lockId;
            }
        }
        return -1;
    }

    /**
     * Both size and level must match the same entry, so a lock for size 6 at level 2 is not found
     * by asking for size 6 at level 3.
     */
    public static int getLockIdForStage(int size, int level, Context context) {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).unlockSize == size && locks.get(i).unlockLevel == level)
            {
                return locks.get(i).lockId;
            }
        }
        return -1;
    }

    /**
     * Ignores the level, so when a size has several locks the first one in list order decides the
     * result.
     */
    public static  int getLockIdForSize(int size, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).unlockSize == size)
            {
                return locks.get(i).lockId;
            }
        }
        return -1;
    }



    public static String getLockFilePath()
    {
        return "ArcadeLvl/lock.xml";
    }

    /**
     * Maps a lockId to the levelId that serves as that lock's preferences key, or to -1 for an
     * unknown id.
     */
    private static int getLevelForLock(int lockId, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).lockId == lockId)
            {
                return locks.get(i).levelId;
            }
        }
        return -1;
    }

    /**
     * Returns the highest level of this size whose lock is open, or -1 when none is.
     */
    public static int getMaxUnlockedStage(int size, Context context)
    {
        loadLockState(context);
        int maxLevel = -1;
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).unlockSize == size)
            {
                // A higher level counts only if its lock is open. For size 6 with level 2 open and
                // level 3 locked, the result is 2.
                if (maxLevel < locks.get(i).unlockLevel)
                    if(!locks.get(i).locked) maxLevel = locks.get(i).unlockLevel;
            }
        }
        return maxLevel;
    }
    /**
     * Returns the stage level that the lock with this id guards, or -1.
     */
    public static int getStageForLock(int lockId, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).lockId == lockId)
            {
                return locks.get(i).unlockLevel;
            }
        }
        return -1;
    }
    public static int getSizeForLock(int lockId, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).lockId == lockId)
            {
                return locks.get(i).unlockSize;
            }
        }
        return -1;
    }



    /**
     * The cache is built only while locks is null; the preferences handle is still fetched on
     * every call. Flags read here come from storage, while flags changed later live only in the
     * cache and in what unlockNextLevel writes.
     */
    public static void loadLockState(Context context) {
        SharedPreferences sharedPref =
                context.getSharedPreferences(context.getString(R.string.preference_lock_key),
                        Context.MODE_PRIVATE);

        if (locks == null)
        {
            locks = SaveLoader.loadLocks(context);
            for (int i=0;i<locks.size();i++)
            {
                // A stored 0 means open. A missing key defaults to 1, so unsaved locks start
                // locked.
                locks.get(i).locked = sharedPref.getInt(String.valueOf(locks.get(i).levelId),1) != 0;
            }
        }
    }


    public static boolean isLevelLocked(int levelNumber, Context context)
    {
        loadLockState(context);
        // With 5 locks, level 7 and above are locked without lookup. A level that no lock
        // guards, like level 1, is open.
        if (levelNumber > locks.size() + 1) {
            return true;
        }
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).unlockLevelId == levelNumber)
            {
                return locks.get(i).locked;
            }
        }
        return false;
    }

    public static boolean isStageLocked(int size, int level, Context context) {
        loadLockState(context);
        // Size 8 is always open.
        if(size==8) return false;
        for (int i=0;i<locks.size();i++){
            if(locks.get(i).unlockSize==size && locks.get(i).unlockLevel==level)
                return locks.get(i).locked;
        }
        // A stage with no lock entry stays locked.
        return true;

    }

    public static  boolean isSizeLocked(int size, Context context)
    {
        loadLockState(context);
        if(size==8) return false;
        for (int i=0;i<locks.size();i++)
        {
            // A size is open as soon as one of its locks is open.
            if (locks.get(i).unlockSize == size && !locks.get(i).locked)
            {
                return false;
            }
        }
        return true;
    }
    public static void unlockNextLevel(int levelNumber, Context context) {
        loadLockState(context);
        // levelNumber starts at 1. The same index serves as the group position for computeRank and
        // as the position in locks, so level n uses lock n-1. Levels beyond the lock count skip
        // the whole block.
        int levelIndex = levelNumber -1;
        int rank=LevelManager.computeRank(levelIndex, context);
        if(levelIndex<locks.size()) {
        	// Ranks 101-103 open the lock; 104 and score-derived ranks leave the state unchanged.
        	if(rank==101 || rank==102 || rank==103)
            	locks.get(levelIndex).locked = false;
            // This runs whenever the lock is open after the rank check, including a lock that was
            // already open, so a repeated call writes the same 0 again.
            if (!locks.get(levelIndex).locked) {
                SharedPreferences sharedPref =
                        context.getSharedPreferences(context.getString(R.string.preference_lock_key),
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // The key is the levelId of the lock whose lockId equals levelNumber, which is the
                // key loadLockState reads. If no lock has that id, the key is "-1".
                editor.putInt(String.valueOf(getLevelForLock(levelNumber, context)), 0);
                editor.apply();
            }
        }
    }
}
