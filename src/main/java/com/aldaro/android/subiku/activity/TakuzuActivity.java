/*
 * Runs a single puzzle game. The launching intent's extras choose between resuming a saved board,
 * loading a board by path for free play, or loading an arcade level, and startLevel builds a
 * GridController view for that choice. setupScreen then inflates the layout, binds the grid,
 * buttons and chronometer to the controller, resets it and loads a banner ad. Lifecycle callbacks
 * pause, resume and save the game through gameView. The extras are kept in saved state and
 * replaced by onNewIntent, so each rebuild loads the same level. Menu items toggle keep-screen-on
 * and classic mode in the shared preferences file.
 */
package com.aldaro.android.subiku.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.aldaro.android.subiku.R;

import app.arcade.levels.LockManager;
import app.arcade.levels.PuzzleFactory;
import app.arcade.levels.SaveLoader;
import app.grid.ui.GameControl;
import app.grid.ui.GameController;
import app.grid.ui.GridController;
import app.grid.ui.GridScreen;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
public class TakuzuActivity extends AppCompatActivity
{
    // Created in startLevel. setupScreen, the lifecycle callbacks and the menu handlers all call
    // into it, so startLevel must run before any of them.
    private GridController gameView = null;
    private AdView adView;
    // Set only in setupScreen, and only when the screen starts in landscape; otherwise it stays 0.
    // onConfigurationChanged reapplies whatever value it holds.
    private float horizontalPadding = 0;
    // True unless the stored classic key is exactly 0, which includes the case where the key is
    // absent.
    private boolean classicMode;

    /**
     * Load the corresponding level depending on selected mode
     *
     * @param message     level to load
     * @param selectedLevel selected level
     * @param arcadeLevel current arcade mode level
     */
    private void startLevel(String message, int selectedLevel, int arcadeLevel)
    {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        classicMode = sharedPref.getInt(String.valueOf(R.string.preference_key_classic), -1) != 0;
        // An arcadeLevel of 0 means free play, where message is either "continue" or a board path.
        // A non-zero value is an arcade level, and message is passed to loadBoard together with
        // it.
        if (arcadeLevel == 0)
        {
            if (message.equals("continue"))
            {
                // A positive saved arcade level means the board being resumed came from arcade
                // mode, so the view is built with that level.
                int readArcadeLvl = SaveLoader.readArcadeLevel(getBaseContext());
                GameControl engineControl = new GameController(PuzzleFactory.createDefaultBoard(this));

                if (readArcadeLvl > 0)
                {
                    // With no board to resume, the user is sent to the arcade screen and this
                    // activity is finished.
                    if (engineControl.getBoard() == null)
                    {
                        Intent intent = new Intent(this, ArcadeActivity.class);
                        try
                        {
                            this.startActivity(intent);
                            this.finish();
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    gameView = new GridScreen(engineControl, readArcadeLvl, classicMode).getView();
                }
                else
                {
                    // The same fallback for a resumed free-play game, except that it sends the
                    // user to the level selector.
                    if (engineControl.getBoard() == null)
                    {
                        Intent intent = new Intent(this, TakuzuSelectorActivity.class);
                        try
                        {
                            this.startActivity(intent);
                            this.finish();
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    gameView = new GridScreen(engineControl, classicMode).getView();
                }
            }
            else
            {
                // Any other message is a board path, such as the tapped grid's tag passed by
                // TakuzuSelectorActivity.
                GameControl engineControl = new GameController(PuzzleFactory.loadBoardFromPath(message, this));
                gameView = new GridScreen(engineControl, classicMode).getView();
            }
        }
        else
        {
            GameController engineControl = new GameController(PuzzleFactory.loadBoard(message, arcadeLevel, this));
            gameView = new GridScreen(engineControl, arcadeLevel, classicMode).getView();
        }
        // These two calls run after every branch, so one of the branches must have assigned
        // gameView.
        gameView.setContext(this);
        gameView.setSelectedLevel(selectedLevel);
    }

    /**
     * Set up the layout, the game views and the ad banner
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setupScreen()
    {
        Intent intent = getIntent();
        String message = intent.getStringExtra("com.aldaro.android.subiku.MESSAGE");
        int selectedLevel = intent.getIntExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", 0);
        int arcadeLevel = intent.getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0);

        // The game view is built before the layout is inflated; bindViews below attaches it to the
        // inflated widgets.
        startLevel(message, selectedLevel, arcadeLevel);
        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_takuzu);
        }
        else
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Pads both sides equally, leaving content as wide as the screen height minus 250
                // dp. Example: 1920x1080 px at density 2 gives (1920 - 1080 + 500) / 2 = 670 px
                // per side, which leaves 580 px of width.
                horizontalPadding = (metrics.widthPixels - metrics.heightPixels + 250 * metrics.density) / 2;
                setContentView(R.layout.activity_takuzu);
                RelativeLayout activityLayout = findViewById(R.id.root);
                activityLayout.setPadding(Math.round(horizontalPadding), 0, Math.round(horizontalPadding), 0);
            }
            else
            {
                setContentView(R.layout.activity_takuzu);
            }
        }
        RecyclerView gridView = findViewById(R.id.gridView);
        ImageButton soluceButton = findViewById(R.id.soluce);
        ImageButton tipsButton = findViewById(R.id.tips);
        ImageButton clearButton = findViewById(R.id.clear);
        ImageButton draftButton = findViewById(R.id.draft);

        ImageButton undoButton = findViewById(R.id.undo);
        ImageButton zoomButton = findViewById(R.id.zoom);
        Chronometer chronometer = findViewById(R.id.chronometer2);
        Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        chronometer.setTypeface(fonts);
        ImageView chronoCircle = findViewById(R.id.chrono_cricle);

        HorizontalScrollView horizontalScrollView = findViewById(R.id.zoom_view);
        RecyclerView zoomGridView = findViewById(R.id.gridView2);
        gameView
                .bindViews(gridView,
                        soluceButton,
                        tipsButton,
                        clearButton,
                        draftButton,
                        undoButton,
                        zoomButton,
                        chronometer,
                        chronoCircle,
                        null,
                        null,
                        horizontalScrollView,
                        zoomGridView
                );
        gameView.resetGame();
        gameView.bindButtonListeners();
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // startLevel set classicMode from the preferences; in classic mode the root gets the fond
        // drawable as its background.
        if (classicMode)
        {
            RelativeLayout layout = findViewById(R.id.root);
            // setBackground exists only from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                layout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fond));
            }
            else
            {
                layout.setBackground(this.getResources().getDrawable(R.drawable.fond));
            }
        }
    }

    /**
     * Pressing back returns to the arcade screen in arcade mode, else to the parent activity
     */
    @Override
    public void onBackPressed()
    {
        // A non-zero arcade level opens the next level's lock when earned and opens the arcade
        // screen. Free play navigates up instead.
        if (getIntent().getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0) != 0)
        {
            Intent intent = new Intent(this, ArcadeActivity.class);
            LockManager.unlockNextLevel(getIntent().getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0), this);
            try
            {
                this.startActivity(intent);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        else
            NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Landscape restores the side padding computed by setupScreen, and portrait removes it.
        // Any other orientation value leaves the padding as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            RelativeLayout activityLayout = findViewById(R.id.root);
            activityLayout.setPadding(Math.round(horizontalPadding), 0, Math.round(horizontalPadding), 0);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            RelativeLayout activityLayout = findViewById(R.id.root);
            activityLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so that it applies when the window and views are
        // created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated. setIntent installs the copied
        // extras so that setupScreen, back handling and the next save all read them through
        // getIntent.
        if (savedInstanceState != null)
        {
            // Rebuild the launching intent from the saved state
            Intent intent = new Intent(getBaseContext(), TakuzuActivity.class);
            intent.putExtra("com.aldaro.android.subiku.MESSAGE", savedInstanceState.getString("com.aldaro.android.subiku.MESSAGE"));
            intent.putExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", savedInstanceState.getInt("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE"));
            intent.putExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", savedInstanceState.getInt("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE"));
            setIntent(intent);
        }

        setupScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The flag stays on the stored intent, and the classic-mode menu item later passes that
        // intent to startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Replacing the intent lets setupScreen load the new level, and makes back handling and
        // onSaveInstanceState use the new extras.
        setIntent(intent);
        setupScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home in arcade mode opens the next level's lock when earned and opens the arcade
                // screen before the default up handling runs.
                if (getIntent().getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0) != 0)
                {
                    Intent intent = new Intent(this, ArcadeActivity.class);
                    LockManager.unlockNextLevel(getIntent().getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0), this);
                    try
                    {
                        this.startActivity(intent);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                return super.onOptionsItemSelected(item);
            default:
                super.onOptionsItemSelected(item);
                return super.onOptionsItemSelected(item);
            case R.id.info_button:
                gameView.showInfoDialog();
                return true;
            case R.id.awake_settings:
                SharedPreferences.Editor keepAwakePreference = sharedPref.edit();
                // The item's current check state decides the toggle. Checked stores 0 and clears
                // the window flag; unchecked stores 1 and adds it.
                if (item.isChecked())
                {
                    item.setChecked(false);
                    keepAwakePreference.putInt(String.valueOf(R.string.preference_key_awake), 0);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else
                {
                    item.setChecked(true);
                    keepAwakePreference.putInt(String.valueOf(R.string.preference_key_awake), 1);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                keepAwakePreference.apply();
                return true;
            case R.id.action_settings:
                return true;
            case R.id.classic_mode:
                // Writes the same key that ParamActivity's switch writes. The activity then
                // finishes and restarts with its current intent, so startLevel reads the new mode
                // and setupScreen applies the matching background.
                SharedPreferences.Editor classicPref = sharedPref.edit();
                if (item.isChecked())
                {
                    item.setChecked(false);
                    classicPref.putInt(String.valueOf(R.string.preference_key_classic), 0);
                }
                else
                {
                    item.setChecked(true);
                    classicPref.putInt(String.valueOf(R.string.preference_key_classic), 1);
                }
                classicPref.apply();
                try
                {
                    // finish only schedules the end of this activity, so startActivity on the next
                    // line still runs from it.
                    this.finish();
                    this.startActivity(getIntent());
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                return true;

        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the timer and persists progress; onResume restarts the timer, and onStop saves
        // again.
        gameView.pauseTimer();
        gameView.persistProgress(getApplicationContext());
        adView.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is cleared and re-inflated each time it is prepared, so the check marks reflect
        // the stored preferences, including changes made on the settings screen.
        menu.clear();
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        getMenuInflater().inflate(R.menu.menu_takuzu, menu);
        if (sharedPref.getInt(String.valueOf(R.string.preference_key_awake), -1) == 1)
        {
            // Items are taken by position: index 2 is treated as keep-awake and index 3 as classic
            // mode, so reordering menu_takuzu changes which items these checks hit.
            menu.getItem(2).setChecked(true);
            // The keep-screen-on flag is added here when the preference is 1, but the else branch
            // does not clear it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
            menu.getItem(2).setChecked(false);

        // As in startLevel, a missing classic key counts as on.
        if (sharedPref.getInt(String.valueOf(R.string.preference_key_classic), -1) != 0)
            menu.getItem(3).setChecked(true);
        else
            menu.getItem(3).setChecked(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adView.resume();
        gameView.resumeTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Save the extras needed to restart the level
        savedInstanceState.putString("com.aldaro.android.subiku.MESSAGE", getIntent().getStringExtra("com.aldaro.android.subiku.MESSAGE"));
        // onCreate reads these three keys back when the activity is recreated. Missing int extras
        // are saved as 0.
        savedInstanceState.putInt("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", getIntent().getIntExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", 0));
        savedInstanceState.putInt("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", getIntent().getIntExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", 0));
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Both saveState and persistProgress run here, whereas onPause only persists progress.
        gameView.saveState(getApplicationContext());
        gameView.persistProgress(getApplicationContext());
    }

}
