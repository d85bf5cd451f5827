/*
 * Lists free-play boards for one grid size and level and launches the chosen board in
 * TakuzuActivity. An expandable list offers a level group and a size group. A child click checks
 * LockManager: a locked choice shows a repeated toast, and an open one refilters or reloads the
 * GridAdapter. The current size and level live in static fields, seeded from unlock extras or from
 * the last saved choice, and are written back to preferences when a board is tapped.
 */
package com.aldaro.android.subiku.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldaro.android.subiku.R;

import app.arcade.levels.LockManager;
import app.grid.ui2.GridAdapter;
import app.grid.ui2.GridSettingsAdapter;

@SuppressWarnings("ConstantConditions")
public class TakuzuSelectorActivity extends AppCompatActivity
{
    private GridAdapter gridAdapter;
    private GridSettingsAdapter groupAdapter;
    private CountDownTimer toastTimer;
    private ExpandableListView difficultyList;
    private int selectedPosition;
    /**
     * These fields are static, so the choice carries over to later instances of this activity; 8
     * and 1 apply until onCreate assigns them.
     */
    private static int gridSize = 8;
    private static int level = 1;

    private void launchGame(View v)
    {
        Intent intent = new Intent(this, TakuzuActivity.class);
        // The tapped view's tag becomes the board message, and TakuzuActivity loads any value
        // other than "continue" as a board path. No arcade extra is sent, so the game runs as free
        // play.
        String message = v.getTag().toString();
        intent.putExtra("com.aldaro.android.subiku.MESSAGE", message);
        intent.putExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", level);
        try
        {
            this.startActivity(intent);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        difficultyList = findViewById(R.id.difficultyListView);
        groupAdapter = new GridSettingsAdapter(this);
        Intent intent = getIntent();
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        int unlockSize = intent.getIntExtra("com.aldaro.android.subiku.UNLOCK_SIZE_MESSAGE", -1);
        int unlockLevel = intent.getIntExtra("com.aldaro.android.subiku.UNLOCK_LVL_MESSAGE", -1);

        // The unlock extras are used only when both are present. Otherwise the last size and level
        // saved by the grid click handler below are restored, defaulting to size 8 and level 1.
        if (unlockLevel == -1 || unlockSize == -1)
        {
            level = sharedPref.getInt(String.valueOf(R.string.preference_key_last_lvl), 1);
            gridSize = sharedPref.getInt(String.valueOf(R.string.preference_key_last_size), 8);
        }
        else
        {
            level = unlockLevel;
            gridSize = unlockSize;
        }

        // The settings adapter gets the size and level before it is attached, so the list shows
        // the current selection from the start.
        groupAdapter.size = gridSize;
        groupAdapter.level = level;
        difficultyList.setAdapter(groupAdapter);
        difficultyList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                Toast currentToast;
                // A running toast timer from an earlier locked choice is ended first: onFinish
                // cancels its toast, then cancel stops any further ticks.
                if (toastTimer != null)
                {
                    toastTimer.onFinish();
                    toastTimer.cancel();
                }
                switch (groupPosition)
                {
                    case 0:
                        // Group 0 picks the level, where child n is level n + 1 for the current
                        // grid size.
                        int filteredSize = gridSize;
                        // childPosition + 1 is the level number. A true result from
                        // isStageLocked refuses the choice: a toast explains why and the group
                        // collapses without changing the level.
                        if (LockManager.isStageLocked(filteredSize, childPosition + 1, parent.getContext()))
                        {
                            // Child 2 of size 14, which is level 3, has its own message. Otherwise
                            // a lock id other than -1 is inserted between the two message parts,
                            // and -1 gives a generic error.
                            if (filteredSize == 14 && childPosition == 2)
                                currentToast = Toast.makeText(parent.getContext(), getString(R.string.Freeplay_lvl_no_grid), Toast.LENGTH_SHORT);
                            else if (LockManager.getLockIdForStage(filteredSize, childPosition + 1, parent.getContext()) != -1)
                                currentToast = Toast.makeText(parent.getContext(), getString(R.string.Freeplay_lvl_locked_message_1) + LockManager.getLockIdForStage(filteredSize, childPosition + 1, parent.getContext()) + " " + getString(R.string.Freeplay_lvl_locked_message_2), Toast.LENGTH_SHORT);
                            else
                                currentToast = Toast.makeText(parent.getContext(), getString(R.string.Freeplay_lvl_locked_error), Toast.LENGTH_SHORT);
                            // A short toast disappears quickly, so this timer shows it again every
                            // 100 ms for 5 seconds. The next child click or the end of the timer
                            // cancels it.
                            toastTimer = new CountDownTimer(5000, 100)
                            {
                                Toast toastToShow = currentToast;

                                @Override
                                public void onTick(long millisUntilFinished)
                                {
                                    toastToShow.show();
                                }

                                @Override
                                public void onFinish()
                                {
                                    toastToShow.cancel();
                                }
                            };
                            currentToast.show();
                            toastTimer.start();
                            difficultyList.collapseGroup(groupPosition);
                            // Returning false after collapsing the group leaves the level
                            // unchanged.
                            return false;
                        }
                        // The grid is filtered by the level number as text, and then the level
                        // field and the group's selection are updated.
                        gridAdapter.getFilter().filter(String.valueOf(childPosition + 1));
                        level = childPosition + 1;
                        groupAdapter.setSelection(groupPosition, childPosition);
                        difficultyList.collapseGroup(groupPosition);
                        break;
                    case 1:
                        // Group 1 picks the grid size. sizeForIndex maps the child position to a
                        // size, which is then checked against the size locks.
                        if (LockManager.isSizeLocked(groupAdapter.sizeForIndex(childPosition), parent.getContext()))
                        {
                            if (LockManager.getLockIdForSize(groupAdapter.sizeForIndex(childPosition), parent.getContext()) != -1)
                                currentToast = Toast.makeText(parent.getContext(), getString(R.string.Freeplay_lvl_locked_message_1) + LockManager.getLockIdForSize(groupAdapter.sizeForIndex(childPosition), parent.getContext()) + " " + getString(R.string.Freeplay_lvl_locked_message_3), Toast.LENGTH_SHORT);
                            else
                                currentToast = Toast.makeText(parent.getContext(), getString(R.string.Freeplay_lvl_locked_error), Toast.LENGTH_SHORT);
                            // The same repeated toast as for levels, but shown again every 1000
                            // ms.
                            toastTimer = new CountDownTimer(5000, 1000)
                            {
                                Toast toastToShow = currentToast;

                                @Override
                                public void onTick(long millisUntilFinished)
                                {
                                    toastToShow.show();
                                }

                                @Override
                                public void onFinish()
                                {
                                    toastToShow.cancel();
                                }
                            };
                            currentToast.show();
                            toastTimer.start();
                            difficultyList.collapseGroup(groupPosition);
                            return false;
                        }
                        gridSize = groupAdapter.sizeForIndex(childPosition);
                        // If the current level is locked for the new size, it drops to the highest
                        // unlocked stage. Example: level 5, with only stages 1 to 3 open for the
                        // new size, becomes 3.
                        if (LockManager.isStageLocked(gridSize, level, parent.getContext()))
                            level = LockManager.getMaxUnlockedStage(gridSize, parent.getContext());
                        // The adapter is reloaded for the new size before it is filtered by level.
                        // The level group's selection is set to level - 1, so it matches a level
                        // that may have been lowered above.
                        gridAdapter.reload(gridSize);
                        gridAdapter.getFilter().filter(String.valueOf(level));
                        groupAdapter.setSelection(0, level - 1);
                        groupAdapter.setSelection(groupPosition, childPosition);
                        difficultyList.collapseGroup(groupPosition);
                        break;
                    // Any other group only records the selection and changes neither size nor
                    // level.
                    default:
                        groupAdapter.setSelection(groupPosition, childPosition);
                        difficultyList.collapseGroup(groupPosition);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        // The adapter is created after the child click listener is registered, but that listener
        // only runs on a click, by which time gridAdapter is set.
        gridAdapter = new GridAdapter(this, gridSize);
        GridView gridView = findViewById(R.id.mainGridView);
        gridView.setAdapter(gridAdapter);
        if (gridAdapter != null)
        {
            // The initial filter shows only the boards of the current level.
            gridAdapter.getFilter().filter(String.valueOf(level));
        }

        final Animation scaleAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.scale_image);

        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                selectedPosition = position;
                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Saving size and level here lets the next opening without unlock extras restore
                // this choice.
                editor.putInt(String.valueOf(R.string.preference_key_last_size), gridSize);
                editor.putInt(String.valueOf(R.string.preference_key_last_lvl), level);
                editor.apply();
                // The animation starts and the game launches right away; this selector is not
                // finished, so it stays in the back stack.
                view.startAnimation(scaleAnimation);
                launchGame(view);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_takuzu_selector, menu);
        return true;
    }
}
