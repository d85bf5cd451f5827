package com.aldaro.android.subiku.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldaro.android.subiku.R;

import app.arcade.levels.LockManager;
import app.arcade.levels.WelcomePrefs;
import app.grid.ui2.LevelPagerAdapter;

/**
 * The arcade: one page per level group. Coming back from a finished level opens the next level's
 * lock when the level earned stars, and shows that level's page; otherwise the page of the last
 * level played shows.
 */
public class ArcadeActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arcade);
        int level = new WelcomePrefs(this).getLastArcadeLevel();
        int finishedLevel = getIntent().getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_FIINISH_MESSAGE", 0);
        if (finishedLevel != 0)
        {
            LockManager.unlockNextLevel(finishedLevel, this);
            level = finishedLevel;
        }
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new LevelPagerAdapter(getSupportFragmentManager(), this));
        pager.setCurrentItem(level - 1);
    }
}
