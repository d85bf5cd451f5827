package app.arcade.levels;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldaro.android.subiku.R;

import java.util.ArrayList;

public class LockManager {


    /**
     * Loaded once per process. Later preference changes reach it only through direct edits of the
     * cached entries.
     */
    private static ArrayList<LockInfo> locks;


    /**
     * Lookups return the first matching lock, or -1.
     */
    public static int getLockIdForLevel(int levelNumber,Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).levelNumber == levelNumber)
            {
                return locks.get(i).lockId;
            }
        }
        return -1;
    }

    public static int getLockIdForStage(int worldId, int stageId, Context context) {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).worldNumber == worldId && locks.get(i).stageNumber == stageId)
            {
                return locks.get(i).lockId;
            }
        }
        return -1;
    }

    public static  int getLockIdForGroup(int worldId, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).worldNumber == worldId)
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
     * The argument is matched as a lock id; returns that lock's preference key.
     */
    private static int getLevelForLock(int lockId, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).lockId == lockId)
            {
                return locks.get(i).prefKey;
            }
        }
        return -1;
    }

    /**
     * Returns the highest stage of this world whose lock is still closed, or -1 when none is.
     */
    public static int getMaxUnlockedStage(int worldId, Context context)
    {
        loadLockState(context);
        int stageNumber = -1;
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).worldNumber == worldId)
            {
                if (stageNumber < locks.get(i).stageNumber)
                    if(!locks.get(i).unlocked) stageNumber = locks.get(i).stageNumber;
            }
        }
        return stageNumber;
    }
    public static int getStageForLock(int lockId, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).lockId == lockId)
            {
                return locks.get(i).stageNumber;
            }
        }
        return -1;
    }
    public static int getGroupForLock(int lockId, Context context)
    {
        loadLockState(context);
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).lockId == lockId)
            {
                return locks.get(i).worldNumber;
            }
        }
        return -1;
    }



    public static void loadLockState(Context context) {
        // Preferences are opened on every call but read only on the first load.
        SharedPreferences sharedPref =
                context.getSharedPreferences(context.getString(R.string.preference_lock_key),
                        Context.MODE_PRIVATE);

        if (locks == null)
        {
            locks = SaveLoader.loadLocks(context);
            for (int i=0;i<locks.size();i++)
            {
                // A stored 0 means locked. A missing key defaults to 1, so unsaved locks start
                // unlocked.
                locks.get(i).unlocked = sharedPref.getInt(String.valueOf(locks.get(i).prefKey),1) != 0;
            }
        }
    }


    public static boolean isLevelUnlocked(int levelNumber, Context context)
    {
        loadLockState(context);
        // With 5 locks, level 7 and above are unlocked without lookup. Level 6 is looked up and
        // gives false when unmatched.
        if (levelNumber > locks.size() + 1) {
            return true;
        }
        for (int i=0;i<locks.size();i++)
        {
            if (locks.get(i).levelNumber == levelNumber)
            {
                return locks.get(i).unlocked;
            }
        }
        return false;
    }

    public static boolean isStageUnlocked(int worldNo, int stageNo, Context context) {
        loadLockState(context);
        // World 8 is always reported locked.
        if(worldNo==8) return false;
        for (int i=0;i<locks.size();i++){
            if(locks.get(i).worldNumber==worldNo && locks.get(i).stageNumber==stageNo)
                return locks.get(i).unlocked;
        }
        // A stage with no lock entry counts as unlocked.
        return true;

    }

    public static  boolean isGroupUnlocked(int worldId, Context context)
    {
        loadLockState(context);
        if(worldId==8) return false;
        for (int i=0;i<locks.size();i++)
        {
            // A world is unlocked only when every one of its locks is open.
            if (locks.get(i).worldNumber == worldId && !locks.get(i).unlocked)
            {
                return false;
            }
        }
        return true;
    }
    public static void relockLevel(int levelNumber, Context context) {
        loadLockState(context);
        // The same index selects both the group for computeRank and the lock entry.
        int levelIndex = levelNumber -1;
        // Rank is computed before the bounds check, so levelIndex must also be a valid group
        // position.
        int attemptsNumber=LevelManager.computeRank(levelIndex, context);
        if(levelIndex<locks.size()) {
        	// Ranks 101-103 relock; 104 and score-derived ranks leave the state unchanged.
        	if(attemptsNumber==101 || attemptsNumber==102 || attemptsNumber==103)
            	locks.get(levelIndex).unlocked = false;
            if (!locks.get(levelIndex).unlocked) {
                SharedPreferences sharedPref =
                        context.getSharedPreferences(context.getString(R.string.preference_lock_key),
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // The key comes from treating levelNumber as a lock id.
                editor.putInt(String.valueOf(getLevelForLock(levelNumber, context)), 0);
                editor.apply();
            }
        }
    }
}
