/*
 * Launches ArcadeActivity under Robolectric with the static caches reset, then checks paging, lock
 * toasts and the games its level grids start. Helpers show a level's page, find its LevelFragment,
 * click a grid item and read the intent that click started. Scores and the last level played are
 * written to the shared preference file before launch, to set up the locks and the starting page.
 */
package com.aldaro.android.subiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aldaro.android.subiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.arcade.levels.ScoreStore;
import app.arcade.levels.StaticCaches;
import app.grid.ui2.LevelFragment;

@RunWith(RobolectricTestRunner.class)
public class ArcadeActivityTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs =
            context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    /**
     * Keys in this file are resource ids turned into decimal text, not the text of the string
     * resources.
     */
    private final String lastLevelKey = String.valueOf(R.string.preference_key_last_arcade_lvl);

    @Before
    public void setUp() throws Exception
    {
        StaticCaches.reset();
    }

    /**
     * A finishedLevel of 0 means a plain launch; any other value is passed on as the level just
     * finished. setup() runs the activity through create, start and resume.
     */
    private ArcadeActivity launch(int finishedLevel)
    {
        Intent intent = new Intent(context, ArcadeActivity.class);
        if (finishedLevel != 0)
            intent.putExtra("com.aldaro.android.subiku.ARCADE_LVL_FIINISH_MESSAGE", finishedLevel);
        return Robolectric.buildActivity(ArcadeActivity.class, intent).setup().get();
    }

    private static ViewPager pager(ArcadeActivity activity)
    {
        return activity.findViewById(R.id.pager);
    }

    /** Shows the page of the given level and returns its grid. */
    private static GridView showLevel(ArcadeActivity activity, int level)
    {
        // Pages are 0-based while levels start at 1. Idling the main looper lets the pager attach
        // the page's fragment before the search below.
        pager(activity).setCurrentItem(level - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Every fragment in the manager is taken to be a LevelFragment; the one whose levelIndex
        // matches the page holds the wanted grid.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            if (((LevelFragment) fragment).levelIndex == level - 1)
                return fragment.getView().findViewById(R.id.gridView2);
        }
        throw new AssertionError("no page for level " + level);
    }

    private static Intent clickGrid(ArcadeActivity activity, GridView grid, int position)
    {
        // Returns the intent started by the click, or null when the click started nothing.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertLockedByLockOne(ArcadeActivity activity, GridView grid)
    {
        // Clicking the first grid of a locked level starts nothing and shows a toast naming lock
        // 1.
        assertNull(clickGrid(activity, grid, 0));
        assertEquals(context.getString(R.string.Arcade_toast_message_1) + " 1 "
                + context.getString(R.string.Arcade_toast_message_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openLevelGridClickStartsItsGame()
    {
        ArcadeActivity activity = launch(0);
        // There are six level pages, and the pager opens on the first when nothing is stored.
        assertEquals(6, pager(activity).getAdapter().getCount());
        assertEquals(0, pager(activity).getCurrentItem());
        GridView grid = showLevel(activity, 1);
        assertEquals(2, grid.getChildCount());

        // Item 1 of level 1 is its second grid, the 6x6 asset. Clicking it also stores 1 as the
        // last level played.
        Intent started = clickGrid(activity, grid, 1);
        assertEquals(TakuzuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6/1/takuzu_2.xml", started.getStringExtra("com.aldaro.android.subiku.MESSAGE"));
        assertEquals(1, started.getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0));
        assertEquals(1, prefs.getInt(lastLevelKey, -1));
    }

    @Test
    public void pagesComeBackWhenTheSystemRestoresTheArcade() throws Exception
    {
        Bundle state = new Bundle();
        // The first activity's saved bundle is restored after the caches are emptied, so the
        // restored activity must rebuild its pages without the first activity's static state.
        Robolectric.buildActivity(ArcadeActivity.class).setup().saveInstanceState(state);
        StaticCaches.reset();
        ArcadeActivity restored = Robolectric.buildActivity(ArcadeActivity.class).setup(state).get();
        Intent started = clickGrid(restored, showLevel(restored, 1), 1);
        assertEquals("6/1/takuzu_2.xml", started.getStringExtra("com.aldaro.android.subiku.MESSAGE"));
    }

    @Test
    public void arcadeOpensOnTheLastLevelPlayed()
    {
        prefs.edit().putInt(lastLevelKey, 3).commit();
        // Stored level 3 maps to page index 2.
        assertEquals(2, pager(launch(0)).getCurrentItem());
    }

    @Test
    public void lockedLevelShowsToastAndStartsNothing()
    {
        ArcadeActivity activity = launch(0);
        assertLockedByLockOne(activity, showLevel(activity, 2));
    }

    @Test
    public void finishingLevelOneWithStarsOpensLevelTwo()
    {
        ScoreStore scores = new ScoreStore(context);
        // Grids 1 and 2, the two grids of level 1, get progress above 100. The stored last level
        // of 3 is overridden, because launching with a finished level opens on that level's page,
        // index 0.
        scores.saveArcadeScore(1, 101, 0, 0);
        scores.saveArcadeScore(2, 103, 0, 0);
        prefs.edit().putInt(lastLevelKey, 3).commit();

        ArcadeActivity activity = launch(1);
        assertEquals(0, pager(activity).getCurrentItem());
        Intent started = clickGrid(activity, showLevel(activity, 2), 0);
        // Level 2 is now open, and its first grid is the 8x8 asset.
        assertEquals("8/1/takuzu_3.xml", started.getStringExtra("com.aldaro.android.subiku.MESSAGE"));
        assertEquals(2, started.getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0));
    }

    @Test
    public void finishingLevelOneWithAGridUnsolvedKeepsLevelTwoLocked()
    {
        ScoreStore scores = new ScoreStore(context);
        scores.saveArcadeScore(1, 101, 0, 0);
        // With grid 2 at 100 rather than above it, level 2 stays behind lock 1.
        scores.saveArcadeScore(2, 100, 0, 0);

        ArcadeActivity activity = launch(1);
        assertLockedByLockOne(activity, showLevel(activity, 2));
    }
}
