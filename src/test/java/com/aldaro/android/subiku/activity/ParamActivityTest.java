/*
 * Checks the three settings switches of ParamActivity, and the matching options of TakuzuActivity,
 * against the shared preference file. A switch click stores 1 or 0 under its resource id key, and
 * a newly built activity reads the value back. The game menu reflects the stored settings and
 * toggles stay awake together with the window's keep-screen-on flag.
 */
package com.aldaro.android.subiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.aldaro.android.subiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.arcade.levels.StaticCaches;

@RunWith(RobolectricTestRunner.class)
public class ParamActivityTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs =
            context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception
    {
        StaticCaches.reset();
    }

    /**
     * Reads the int stored under the decimal resource id as key, or -1 when the setting was never
     * written.
     */
    private int stored(int keyId)
    {
        return prefs.getInt(String.valueOf(keyId), -1);
    }

    private static boolean checked(ParamActivity activity, int id)
    {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void settingsDefaultToClassicOnAwakeOffErrorsOn()
    {
        // With nothing written, classic mode and error display show on and stay awake shows off.
        ParamActivity activity = Robolectric.buildActivity(ParamActivity.class).setup().get();
        assertTrue(checked(activity, R.id.switchClassic));
        assertFalse(checked(activity, R.id.stayAwake));
        assertTrue(checked(activity, R.id.displayErrors));
    }

    @Test
    public void clicksStoreSettingsAndReopeningShowsThem()
    {
        ParamActivity activity = Robolectric.buildActivity(ParamActivity.class).setup().get();
        // One click on each switch flips it and writes its new state at once, 0 for off and 1 for
        // on.
        activity.findViewById(R.id.switchClassic).performClick();
        activity.findViewById(R.id.stayAwake).performClick();
        activity.findViewById(R.id.displayErrors).performClick();
        assertEquals(0, stored(R.string.preference_key_classic));
        assertEquals(1, stored(R.string.preference_key_awake));
        assertEquals(0, stored(R.string.preference_key_errors));

        // A new activity shows the stored values, not the defaults.
        ParamActivity reopened = Robolectric.buildActivity(ParamActivity.class).setup().get();
        assertFalse(checked(reopened, R.id.switchClassic));
        assertTrue(checked(reopened, R.id.stayAwake));
        assertFalse(checked(reopened, R.id.displayErrors));

        // A second click on each switch writes the opposite values back.
        reopened.findViewById(R.id.switchClassic).performClick();
        reopened.findViewById(R.id.stayAwake).performClick();
        reopened.findViewById(R.id.displayErrors).performClick();
        assertEquals(1, stored(R.string.preference_key_classic));
        assertEquals(0, stored(R.string.preference_key_awake));
        assertEquals(1, stored(R.string.preference_key_errors));
    }

    @Test
    public void gameMenuShowsStoredSettingsAndTogglesStayAwake()
    {
        // Only stay awake is stored; classic mode stays unset, so its menu item shows the default
        // of on.
        prefs.edit().putInt(String.valueOf(R.string.preference_key_awake), 1).commit();
        Intent intent = new Intent(context, TakuzuActivity.class)
                .putExtra("com.aldaro.android.subiku.MESSAGE", "8/1/takuzu_3.xml");
        TakuzuActivity activity = Robolectric.buildActivity(TakuzuActivity.class, intent).setup().get();
        // Forces the options menu to be built so the shadow can return it.
        activity.invalidateOptionsMenu();
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem awake = menu.findItem(R.id.awake_settings);
        assertTrue(awake.isChecked());
        assertTrue(menu.findItem(R.id.classic_mode).isChecked());
        assertTrue(keepsScreenOn(activity));

        // Selecting the item is reported as handled, clears the window flag and stores 0;
        // selecting it again sets both back.
        assertTrue(activity.onOptionsItemSelected(awake));
        assertFalse(keepsScreenOn(activity));
        assertEquals(0, stored(R.string.preference_key_awake));

        activity.onOptionsItemSelected(awake);
        assertTrue(keepsScreenOn(activity));
        assertEquals(1, stored(R.string.preference_key_awake));
    }

    /**
     * Tests the keep-screen-on bit in the window's layout flags.
     */
    private static boolean keepsScreenOn(TakuzuActivity activity)
    {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
