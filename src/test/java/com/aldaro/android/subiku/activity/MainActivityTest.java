/*
 * Clicks each button of MainActivity in turn and checks which activity it starts and the MESSAGE
 * extra it carries.
 */
package com.aldaro.android.subiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldaro.android.subiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.arcade.levels.StaticCaches;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static final String MESSAGE = "com.aldaro.android.subiku.MESSAGE";

    @Before
    public void setUp() throws Exception
    {
        StaticCaches.reset();
    }

    @Test
    public void eachButtonStartsItsScreen()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three arrays are parallel: button i must start screens[i] with messages[i], where
        // null means there is no MESSAGE extra.
        int[] buttons = {R.id.arcade_button, R.id.free_play_button, R.id.continue_button,
                R.id.settings_button, R.id.how_to_button};
        Class<?>[] screens = {ArcadeActivity.class, TakuzuSelectorActivity.class, TakuzuActivity.class,
                ParamActivity.class, WelcomeActivity.class};
        String[] messages = {null, null, "continue", null, "HowTo"};
        for (int i = 0; i < buttons.length; i++)
        {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(messages[i], started.getStringExtra(MESSAGE));
        }
        // Each started intent was taken inside the loop, so this shows that no click started a
        // second activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
