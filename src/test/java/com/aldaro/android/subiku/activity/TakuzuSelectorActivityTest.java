/*
 * Robolectric tests drive the Takuzu selector through its real views. launch builds the activity,
 * choose clicks a row of the expandable difficulty list, and clickGrid clicks a grid cell and
 * returns the game intent it started. settle must follow every action because the grid is filled
 * by a filter on a background looper and laid out on the main looper. shownPaths then reads puzzle
 * file paths from the tags of the laid-out cells. The tests check intent extras, how saved scores
 * render, that the chosen difficulty survives a relaunch, and how locked and opened groups behave.
 */
package com.aldaro.android.subiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldaro.android.subiku.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.arcade.levels.ScoreStore;
import app.arcade.levels.StaticCaches;

@RunWith(RobolectricTestRunner.class)
public class TakuzuSelectorActivityTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private TakuzuSelectorActivity activity;

    @Before
    public void setUp() throws Exception
    {
        StaticCaches.reset();
    }

    private void launch()
    {
        // setup() takes the activity through create, start, resume and visible so its views exist,
        // and settle lets the grid finish loading before anything reads it.
        activity = Robolectric.buildActivity(TakuzuSelectorActivity.class).setup().get();
        settle();
    }

    /** Lets the grid filter's background thread finish and the main looper lay out its result. */
    private static void settle()
    {
        // Idling each looper runs the background work. The main looper is idled once more at the
        // end, because results posted to it after the loop already idled it would otherwise stay
        // queued.
        for (Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid()
    {
        return activity.findViewById(R.id.mainGridView);
    }

    private List<Object> shownPaths()
    {
        // Only laid-out children are read, so this reports what the grid shows: one tag per
        // visible cell, and in these tests each tag is a puzzle file path.
        List<Object> paths = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++)
            paths.add(grid().getChildAt(i).getTag());
        return paths;
    }

    private void choose(int group, int child)
    {
        ExpandableListView list = activity.findViewById(R.id.difficultyListView);
        // A collapsed group has no child rows, so the group is expanded and settled before its row
        // is looked up.
        list.expandGroup(group);
        settle();
        // getChildAt counts from the first visible row, so the flat position is shifted by
        // getFirstVisiblePosition. For example, with group 0 expanded at the top, child 1 sits at
        // flat position 2 and child index 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
        settle();
    }

    private Intent clickGrid(int position)
    {
        grid().performItemClick(grid().getChildAt(position), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridClickStartsTheGameAtTheChosenDifficulty()
    {
        launch();
        Intent started = clickGrid(0);
        assertEquals(TakuzuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8/1/takuzu_3.xml", started.getStringExtra("com.aldaro.android.subiku.MESSAGE"));
        // getIntExtra falls back to 0, so a missing difficulty extra fails this check instead of
        // matching 1.
        assertEquals(1, started.getIntExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", 0));
    }

    @Test
    public void gridItemsShowNoneStatePercentOrStars()
    {
        ScoreStore scores = new ScoreStore(context);
        // A score of 45 saved under 4 shows as "45%" on the takuzu_4 cell. The score of 102 saved
        // under 5 shows as stars with the text hidden once difficulty 2 lists takuzu_5. Grid 3 has
        // no score, so it shows its label and number.
        scores.saveScore(4, 45, 0, 0);
        scores.saveScore(5, 102, 0, 0);
        launch();
        assertEquals(Arrays.asList("8/1/takuzu_3.xml", "8/1/takuzu_4.xml"), shownPaths());
        assertEquals(context.getString(R.string.Grid_number) + 3, itemText(0).getText().toString());
        assertEquals("45%", itemText(1).getText().toString());
        assertEquals(View.INVISIBLE, grid().getChildAt(1).findViewById(R.id.stars).getVisibility());

        choose(0, 1);
        assertEquals(Arrays.asList("8/2/takuzu_5.xml", "8/2/takuzu_6.xml"), shownPaths());
        assertEquals(View.VISIBLE, grid().getChildAt(0).findViewById(R.id.stars).getVisibility());
        assertEquals(View.INVISIBLE, itemText(0).getVisibility());
    }

    private TextView itemText(int position)
    {
        return grid().getChildAt(position).findViewById(R.id.item_text);
    }

    @Test
    public void chosenDifficultyIsKeptForTheGameAndTheNextVisit()
    {
        launch();
        choose(0, 1);
        Intent started = clickGrid(1);
        assertEquals("8/2/takuzu_6.xml", started.getStringExtra("com.aldaro.android.subiku.MESSAGE"));
        assertEquals(2, started.getIntExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", 0));

        // This second activity reads what the first one stored, and its grid opens at the
        // difficulty 2 list.
        launch();
        assertEquals(Arrays.asList("8/2/takuzu_5.xml", "8/2/takuzu_6.xml"), shownPaths());
    }

    @Test
    public void lockedSizeShowsItsLockAndKeepsTheList()
    {
        launch();
        choose(1, 0);
        // The refusal shows in three ways: the toast joins the two strings around "1 ", the grid
        // keeps its old list, and no activity is started.
        assertEquals(context.getString(R.string.Freeplay_lvl_locked_message_1) + "1 "
                + context.getString(R.string.Freeplay_lvl_locked_message_3), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("8/1/takuzu_3.xml", "8/1/takuzu_4.xml"), shownPaths());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openedSizeReloadsTheListAtItsOpenDifficulty()
    {
        // Writing 0 under key "1" in the lock preferences before launch is what lets group 1 open
        // in this test.
        context.getSharedPreferences(context.getString(R.string.preference_lock_key), Context.MODE_PRIVATE)
                .edit().putInt("1", 0).commit();
        launch();
        choose(0, 1);
        // Difficulty 2 was chosen first, yet the grid shows group 1's "4/1" list rather than the
        // earlier "8/2" one.
        choose(1, 0);
        assertEquals(Arrays.asList("4/1/takuzu_1.xml"), shownPaths());
    }
}
