/*
 * Robolectric tests check where the welcome activity sends the user and how its five slides
 * behave. launch can add the "HowTo" message extra, and startedClass names the activity that was
 * started, so each test launches, acts, and then inspects the started class and whether the
 * activity is finishing. Routing depends on preferences written through the application context.
 * One is the first-launch flag, set directly by markLaunched or, as the skip test's second launch
 * shows, by pressing skip. The other is the last arcade level written by setLastArcadeLevel. The
 * slide tests click views and advance the main looper's clock to run timed reveals.
 */
package com.aldaro.android.subiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.aldaro.android.subiku.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.arcade.levels.StaticCaches;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        StaticCaches.reset();
    }

    private WelcomeActivity launch(String message)
    {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // With a null message no extra is added at all, so the activity sees the extra as absent
        // rather than as one holding null.
        if (message != null)
            intent.putExtra("com.aldaro.android.subiku.MESSAGE", message);
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static String startedClass(WelcomeActivity activity)
    {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null means nothing was started, which lets a test assert that the activity stayed on the
        // walkthrough.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void markLaunched()
    {
        // Writing false under IsFirstTimeLaunch makes the next launch behave as a repeat visit.
        context.getSharedPreferences("androidhive-welcome", Context.MODE_PRIVATE)
                .edit().putBoolean("IsFirstTimeLaunch", false).commit();
    }

    @Test
    public void nextWalksTheFiveSlidesThenOpensArcade()
    {
        WelcomeActivity activity = launch(null);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildCount());

        // Four clicks move from slide 0 to slide 4, and idle lets each page change settle before
        // the current item is read.
        for (int page = 1; page < 5; page++)
        {
            activity.findViewById(R.id.btn_next).performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last slide skip is hidden, the dot row still holds five dots, and nothing has
        // been started yet.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_skip).getVisibility());
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildCount());
        assertNull(startedClass(activity));

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(ArcadeActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensTheMainMenuAndLaterLaunchesGoStraightThere()
    {
        WelcomeActivity first = launch(null);
        first.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(first));
        assertTrue(first.isFinishing());

        // No preference is written between the two launches, so this redirect comes from what
        // pressing skip stored.
        WelcomeActivity second = launch(null);
        assertEquals(MainActivity.class.getName(), startedClass(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void howToShowsTheSlidesAfterFirstLaunch()
    {
        markLaunched();
        WelcomeActivity activity = launch("HowTo");
        assertNull(startedClass(activity));
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void lastArcadeLevelAboveSevenSkipsTheWalkthroughUnlessHowTo()
    {
        // Level 7 keeps a first launch on the slides and level 8 sends it to MainActivity. The
        // "HowTo" message keeps it on the slides even at level 8.
        setLastArcadeLevel(7);
        assertNull(startedClass(launch(null)));
        setLastArcadeLevel(8);
        assertEquals(MainActivity.class.getName(), startedClass(launch(null)));
        assertNull(startedClass(launch("HowTo")));
    }

    private void setLastArcadeLevel(int level)
    {
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(R.string.preference_key_last_arcade_lvl), level).commit();
    }

    @Test
    public void slideOneButtonCyclesItsTagAndRevealsTheCheck()
    {
        WelcomeActivity activity = launch(null);
        View button = activity.findViewById(R.id.screen1_button);
        View check = activity.findViewById(R.id.animated_check);
        assertEquals("-", button.getTag());

        // The tag cycles "-", "0", "1" and back to "-". The check turns visible at "1" and stays
        // visible after the wrap.
        button.performClick();
        assertEquals("0", button.getTag());
        assertEquals(View.INVISIBLE, check.getVisibility());
        button.performClick();
        assertEquals("1", button.getTag());
        assertEquals(View.VISIBLE, check.getVisibility());
        button.performClick();
        assertEquals("-", button.getTag());
        assertEquals(View.VISIBLE, check.getVisibility());
    }

    @Test
    public void slideAnimationsRevealTheirLastViews()
    {
        WelcomeActivity activity = launch(null);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // revealed[page - 1] is the view that slide number page reveals, for pages 1 to 3.
        int[] revealed = {R.id.text_view_error, R.id.screen3_animated_check, R.id.screen4_animated_check};
        for (int page = 1; page <= 3; page++)
        {
            pager.setCurrentItem(page);
            View view = activity.findViewById(revealed[page - 1]);
            assertEquals(View.INVISIBLE, view.getVisibility());
            // idleFor advances the main looper's clock by seven seconds and runs every task due in
            // that span, including the timed reveal.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }
}
