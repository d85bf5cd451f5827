/*
 * Runs the on-screen puzzle grid: it builds the RecyclerViews, the shared adapter and the toolbar
 * handlers once a board is ready, turns taps into game moves, and keeps a Chronometer in step with
 * a stored elapsed offset. It joins the game's state, progress and board listener lists in its
 * constructor, and onGridReady sets up the views, so bindViews and setContext must run before that
 * event arrives. Elapsed time is kept as chronometer base minus the clock, a zero or negative
 * number, and pauseTimer and resumeTimer convert between that value and the chronometer base. On a
 * finish, input is locked, the times are saved, a looping cell effect plays, and a result dialog
 * or rating prompt follows. The package's small listener and timer classes call back into
 * animateCells, animateRandomCell and animateLine to keep those effects going.
 */
package app.grid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Chronometer;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldaro.android.subiku.R;
import com.aldaro.android.subiku.activity.ArcadeActivity;
import com.aldaro.android.subiku.activity.TakuzuActivity;

import app.arcade.levels.Board;
import app.arcade.levels.LevelManager;
import app.arcade.levels.LevelSlot;
import app.grid.ui2.DampedCosineInterpolator;
import app.grid.ui2.FinishTimer;
import app.grid.ui2.GridItemAnimator;
import app.grid.ui2.LevelTiles;
import app.grid.ui2.RatePrompt;
import app.grid.ui2.ViewUtils;

import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GridController implements BoardStateListener,
        ProgressListener, BoardListener,
        CellClickListener, CellLongClickListener {

    /**
     * Supplies level, size, completion, hint and time figures, and delivers the events this
     * controller listens for.
     */
    private final GameControl game;
    /**
     * Receives moves, hints, undo, restarts and saves, and holds the elapsed offset that the
     * chronometer is set from.
     */
    private final GameTimerTarget gameState;
    protected HorizontalScrollView scrollView;
    private ImageButton solveButton;
    private ImageButton hintButton;
    private ImageButton clearButton;
    private ImageButton draftButton;
    private ImageButton undoButton;
    private ImageButton zoomButton;
    private Chronometer timer;
    private ImageView previewImage;
    /**
     * Tile colours and drawables for the current board, chosen in onGridReady and reused for the
     * result dialog text background.
     */
    private LevelTiles theme;
    /**
     * Main grid; the animations, the hint fade and the zoom code treat child index i as cell i.
     */
    private RecyclerView gridView = null;
    private RecyclerView compactGridView = null;
    /**
     * -1 means no selection; taps and draft undo set it, the solve and draft dialogs clear it, and
     * the finish animation starts from it.
     */
    private int selectedCell;
    /**
     * True when the screen is too narrow for 40 dp per column; only then is compactGridView
     * non-null and the zoom controls do anything.
     */
    private boolean compactLayout;
    private Context context;
    private int selectedLevel;
    private GridAdapter adapter;
    /**
     * Chronometer base minus the clock when last paused or loaded, so it is zero or negative: 45 s
     * shown gives -45000.
     */
    private long elapsedTime;
    /**
     * Set when the grid is finished so taps make no move; Retry and a false finish event clear it.
     */
    private boolean inputLocked;
    /**
     * True while the compact grid inside scrollView is shown in place of gridView.
     */
    private boolean zoomed;
    private View hintView;
    /**
     * True until the chronometer has started for the current attempt; the layout listener and the
     * first tap check it, and clear and Retry set it again.
     */
    private boolean timerStopped;
    private final boolean classicMode;
    /**
     * False from onGridReady until the entry layout animation ends or a tap cuts it short.
     */
    private boolean layoutAnimationDone;

    /**
     * Joins the game's listener lists before any view is bound, so events such as onGridReady need
     * bindViews and setContext to have run first.
     */
    public GridController(GameControl game, GameTimerTarget gameState, boolean classicMode) {
        this.game = game;
        this.gameState = gameState;
        this.selectedCell = -1;
        this.hintView = null;
        game.addStateListener(this);
        game.addProgressListener(this);
        game.addBoardListener(this);
        this.classicMode = classicMode;
        zoomed = false;
        // The chronometer starts stopped; the layout listener set up in onGridReady or the first
        // tap starts it.
        timerStopped = true;
        new FinishTimer(1000, 1000, gameState);
    }

    /**
     * Picks one of eight finish effects with equal odds: cell waves from the selected cell, random
     * cell flashes, or a sweep that starts with rows at the index getColumn gives for the selected
     * cell. Each choice keeps itself going through the delay timers described on the animate
     * methods.
     */
    private void playRandomAnimation(){
        Random randomGenerator = new Random();
        int value = randomGenerator.nextInt(8);
        switch(value){
            case 0:
                animateCells(selectedCell, R.anim.layout_wave_scale);
                break;
            case 1:
                animateRandomCell(R.anim.layout_wave_scale);
                break;
            case 2:
                animateCells(selectedCell, R.anim.card_flip_right_in2);
                break;
            case 3:
                animateRandomCell(R.anim.card_flip_right_in);
                break;
            case 4:
                animateLine(gameState.getColumn(selectedCell),R.anim.fade2 , true);
                break;
            case 5:
                animateLine(gameState.getColumn(selectedCell),R.anim.card_flip_right_in2 , true);
                break;
            case 6:
                animateLine(gameState.getColumn(selectedCell),R.anim.layout_wave_scale , true);
                break;
            case 7:
                animateCells(selectedCell, R.anim.scale_image3);
                break;
            default:
                break;
        }
    }

    /**
     * Animates cells one after another. Each cell's listener starts index + 1 about 100 ms after
     * this cell starts. At the last child the chain restarts from 0 right away, so the wave keeps
     * looping over the visible children. With fewer than two children, as while a restarted grid
     * waits for its layout, the chain ends.
     */
    final void animateCells(int index, int anim){
        // A fresh Animation is loaded for each call, so each cell gets its own listener and its
        // own delay timer.
        Animation animation = AnimationUtils.loadAnimation(gridView.getContext(),
                anim);
        if(index < gridView.getChildCount() - 1) {
            animation.setAnimationListener(new CellAnimationListener(this,index, anim));
        }
        else if(gridView.getChildCount() > 1){
            animateCells(0, anim);
        }
        // ViewGroup.getChildAt returns null outside 0 to childCount - 1, so an out-of-range index
        // starts nothing, no start callback fires, and the chain stops there.
        if(gridView.getChildAt(index) != null)
            gridView.getChildAt(index).startAnimation(animation);
    }

    /**
     * Flashes random cells one after another. An index drawn from 0 to size² - 1 that is not below
     * childCount - 1 is redrawn immediately. With 36 children, 35 is redrawn. With fewer than two
     * children the chain ends, as in animateCells.
     */
    final void animateRandomCell(int anim){
        Random randomGenerator = new Random();
        int index = randomGenerator.nextInt(game.getSize() * game.getSize());
        Animation animation = AnimationUtils.loadAnimation(gridView.getContext(),
                anim);
        if(index < gridView.getChildCount() - 1) {
            animation.setAnimationListener(new RandomAnimationListener(this,anim));
        }
        else if(gridView.getChildCount() > 1){
            animateRandomCell(anim);
        }
        if(gridView.getChildAt(index) != null)
            gridView.getChildAt(index).startAnimation(animation);
    }

    final void animateLine(int line, int anim, boolean horizontal) {
        Animation animation = AnimationUtils.loadAnimation(gridView.getContext(),
                anim );
        if(line < game.getSize() - 1) {
            animation.setAnimationListener(new RowAnimationListener(this,line,anim, horizontal));
        }
        else{
            animateLine(0, anim, !horizontal);
        }

        // Cells are addressed row by row: a row covers line × size + i and a column covers size ×
        // i + line. With size 6, row 2 is children 12 to 17 and column 2 is 2, 8, 14, 20, 26 and
        // 32; children that are not laid out are skipped.
        for (int i = 0; i < game.getSize(); i++){

            if(horizontal){
                if(gridView.getChildAt((line * game.getSize()) + i) == null) continue;
                gridView.getChildAt((line * game.getSize()) + i).startAnimation(animation);
            }
            else {
                if(gridView.getChildAt((game.getSize() * i) + line) == null) continue;
                gridView.getChildAt((game.getSize() * i) + line).startAnimation(animation);
            }
        }

    }

    /**
     * Chooses the grid's entry layout animation at random. Reverse order animates the last child
     * first, and random order shuffles which child starts when.
     */
    private LayoutAnimationController randomLayoutAnimation(){

        LayoutAnimationController animController;
        Random randomGenerator = new Random();
        int value = randomGenerator.nextInt(5);
        switch(value){

            case 0:
                animController = AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.layout_animation_from_bottom);
                break;
            case 1:
                animController = AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.layout_animation_fall_down);
                animController.setOrder(LayoutAnimationController.ORDER_REVERSE);
                break;
            case 2:
                animController = AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.layout_animation_slide_right);
                break;
            case 3:
                animController = AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.layout_animation_wave_scale);
                animController.setOrder(LayoutAnimationController.ORDER_REVERSE);
                break;
            case 4:
                animController = AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.layout_animation_wave_scale);
                animController.setOrder(LayoutAnimationController.ORDER_RANDOM);
                break;
            case 5:
                animController = AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.layout_animation_wave_scale);
                break;
            default:
                animController = null;
        }
        return animController;
    }

    /**
     * Press feedback shared by the toolbar buttons. An animation still on the view is cancelled
     * first, which delivers its end callback before the scale starts over.
     */
    private void playScaleAnimation(View view){
        Animation scale = AnimationUtils.loadAnimation(context, R.anim.scale_image);
        if(view.getAnimation() != null){
            view.getAnimation().cancel();
        }
        view.startAnimation(scale);
    }

    /**
     * Switches back from the zoomed compact grid to gridView. Outside the zoomed compact state it
     * does nothing, so the hint, clear, solve and finish paths call it without checking first.
     */
    private void resetZoom(){
        if(compactLayout && zoomed){
            scrollView.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            zoomed = false;
            zoomButton.setImageResource(R.drawable.ic_zoom_in_black_24dp);
        }
    }

    /**
     * Shows level, size, grid id, hint count out of 3, completion, and last and best times, with
     * the chronometer paused while the dialog is open. The dialog can't be cancelled, so OK is the
     * only way out, and each pause here is paired with one resume.
     */
    public void showInfoDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View infos = inflater.inflate(R.layout.dialog_infos, null);
        builder.setView(infos);
        builder.setTitle(R.string.infos_title);
        // Pausing first refreshes elapsedTime, which the last-time row below reads.
        pauseTimer();
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
                resumeTimer();
            }});
        TextView infoText = infos.findViewById(R.id.lvl_value);
        infoText.setText(String.valueOf(game.getLevel()));
        infoText = infos.findViewById(R.id.size_value);
        infoText.setText(String.valueOf(game.getSize()) + "x" + String.valueOf(game.getSize()));
        infoText = infos.findViewById(R.id.id_value);
        infoText.setText(String.valueOf(game.getGridId()));
        infoText = infos.findViewById(R.id.hint_value);
        infoText.setText(String.valueOf(game.getHintCount()) + "/3");
        ProgressBar progressBar = infos.findViewById(R.id.item_progressBar2);
        progressBar.setProgress(game.getCompletionPercent());
        infoText = infos.findViewById(R.id.last_time_value);

        // elapsedTime holds base - now, which is negative, so it is negated here. The first
        // argument counts whole minutes, and the second strips them: 125000 ms minus 2 × 60000
        // leaves 5 s.
        infoText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(-elapsedTime),
                TimeUnit.MILLISECONDS.toSeconds(-elapsedTime -
                        TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(-elapsedTime)))));

        // Unlike elapsedTime, the best time is formatted without negation: 95000 ms shows 01:35.
        infoText = infos.findViewById(R.id.best_time_value);
        infoText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(game.getBestTime()),
                TimeUnit.MILLISECONDS.toSeconds(game.getBestTime() -
                        TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(game.getBestTime())))));
        // Levels 1 to 5 each get their own image and progress colour; any other level keeps the
        // layout's defaults.
        switch (game.getLevel()){
            case 1 : ((ImageView)infos.findViewById(R.id.lvl_image)).setImageResource(R.drawable.grille1_small);
                ((ProgressBar)infos.findViewById(R.id.item_progressBar2)).setProgressDrawable(gridView.getContext().getResources().getDrawable(R.drawable.progress_color));
                break;
            case 2 : ((ImageView)infos.findViewById(R.id.lvl_image)).setImageResource(R.drawable.grille2_small);
                ((ProgressBar)infos.findViewById(R.id.item_progressBar2)).setProgressDrawable(gridView.getContext().getResources().getDrawable(R.drawable.progress_color2));
                break;
            case 3 : ((ImageView)infos.findViewById(R.id.lvl_image)).setImageResource(R.drawable.grille3_small);
                ((ProgressBar)infos.findViewById(R.id.item_progressBar2)).setProgressDrawable(gridView.getContext().getResources().getDrawable(R.drawable.progress_color3));
                break;
            case 4 : ((ImageView)infos.findViewById(R.id.lvl_image)).setImageResource(R.drawable.grille4_small);
                ((ProgressBar)infos.findViewById(R.id.item_progressBar2)).setProgressDrawable(gridView.getContext().getResources().getDrawable(R.drawable.progress_color4));
                break;
            case 5 : ((ImageView)infos.findViewById(R.id.lvl_image)).setImageResource(R.drawable.grille5_small);
                ((ProgressBar)infos.findViewById(R.id.item_progressBar2)).setProgressDrawable(gridView.getContext().getResources().getDrawable(R.drawable.progress_color5));
                break;
            default : break;
        }

        infoText = infos.findViewById(R.id.progress_value);
        infoText.setText(String.valueOf(game.getCompletionPercent()) + "%");
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Conflict reports are ignored by this controller.
     */
    @Override
    public void onCandidatesChanged(HashSet<Integer> conflicts, boolean balanceConflicts,
                                    boolean runConflicts, boolean pairConflicts) {


    }

    /**
     * Only gameState is reset here; the chronometer and timerStopped stay as they are, unlike the
     * clear button's path.
     */
    public void resetGame() {
        gameState.reset();
    }

    /**
     * Captures the shown time as base minus now, then stops the chronometer: base 400000 at clock
     * 445000 gives -45000. Once completion reaches 100, elapsedTime is left as it was and only the
     * stop happens.
     */
    public void pauseTimer(){
        if(game.getCompletionPercent() < 100) {
            elapsedTime = timer.getBase() - SystemClock.elapsedRealtime();
        }
        timer.stop();
    }

    /**
     * Adding the current clock back gives a new base that continues from the paused value. For
     * example, paused at 30 s gives -30000; resuming at clock 500000 sets the base to 470000,
     * which shows 30 s again. A timer still waiting for its first layout pass or tap stays stopped.
     */
    public void resumeTimer(){
        if(game.getCompletionPercent() < 100) {
            // Pause and resume must alternate: a second resume with no pause in between would add
            // the clock again and push the base far into the future.
            elapsedTime += SystemClock.elapsedRealtime();
            timer.setBase(elapsedTime);
            if(!timerStopped) {
                timer.start();
            }
        }
    }

    /**
     * Pauses the chronometer and writes the elapsed offset along with the progress; the
     * chronometer stays stopped until resumeTimer. A completed grid is not written here, because
     * the finish handler stores its time.
     */
    public void saveState(Context context){
        if(game.getCompletionPercent() < 100) {
            pauseTimer();
            gameState.storeElapsed(elapsedTime);
            gameState.saveProgress(context);
        }
    }
    /**
     * Unlike saveState, this neither touches the chronometer nor checks completion.
     */
    public void persistProgress(Context context){
        gameState.save(context);
    }


    /**
     * Wires the six toolbar buttons. bindViews must run first, because the buttons are
     * dereferenced at once. The handlers read adapter and the grids only when clicked, so they
     * assume onGridReady has run.
     */
    public void bindButtonListeners(){

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playScaleAnimation(v);
                // In normal mode the game's undo stack is popped and the old value restored at its
                // cell. In draft mode the adapter undoes its last draft and returns that cell or
                // -1. Only draft mode moves selectedCell. A successful undo returns early; falling
                // through means nothing was left, and a toast says so.
                if(!adapter.isDraftMode()){
                    LevelSlot undo = gameState.popUndo();
                    if(undo != null){
                        adapter.selectedIndex = undo.cellIndex;
                        gameState.restoreUndo(adapter.selectedIndex, undo.value.toString());
                        return;
                    }
                }
                else{
                    selectedCell = adapter.undoLastMove();
                    if(selectedCell != -1) {
                        return;
                    }
                }
                String msg = gridView.getContext().getString(R.string.Undo_no_more);
                Toast.makeText(gridView.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playScaleAnimation(v);
                // With draft mode on, a dialog offers Clear, which drops the drafts; Disabled,
                // which leaves draft mode; and Save draft, which leaves it and then saves the
                // drafts. With draft mode off, one tap turns it on.
                if(adapter.isDraftMode()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(gridView.getContext().getString(R.string.Draft_Title));
                    // The selection is dropped as soon as the dialog opens, whichever button is
                    // chosen.
                    selectedCell = -1;
                    builder.setMessage(gridView.getContext().getString(R.string.Draft_mode_Question)).setCancelable(
                                    false)
                            .setPositiveButton(gridView.getContext().getString(R.string.Clear), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    adapter.clearDrafts();
                                }
                            }).setNeutralButton(gridView.getContext().getString(R.string.Disabled), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    adapter.disableDraftMode();
                                    String msg = gridView.getContext().getString(R.string.Draft_mode_disabled);
                                    Toast.makeText(gridView.getContext(), msg, Toast.LENGTH_SHORT).show();

                                }
                            }).setNegativeButton(gridView.getContext().getString(R.string.Save_draft), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    adapter.disableDraftMode();
                                    String msg = gridView.getContext().getString(R.string.Draft_mode_disabled);
                                    Toast.makeText(gridView.getContext(), msg, Toast.LENGTH_SHORT).show();
                                    adapter.saveDraft();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else {
                    adapter.enableDraftMode();
                    String msg = gridView.getContext().getString(R.string.Draft_mode_enabled);
                    Toast.makeText(v.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks first. Yes unzooms, has gameState reveal the solution and writes a fixed
                // elapsed value to the game; No only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(gridView.getContext().getString(R.string.Soluce_question));
                selectedCell = -1;
                playScaleAnimation(v);

                builder.setMessage(gridView.getContext().getString(R.string.Soluce_message)).setCancelable(
                        false)
                        .setPositiveButton(gridView.getContext().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                resetZoom();
                                gameState.revealSolution();
                                game.setElapsed(7200000);
                            }
                        }).setNegativeButton(gridView.getContext().getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // On Yes, findHintCell gives the cell to reveal, or a negative value when there is none,
        // in which case nothing happens. Otherwise the hint is applied, the zoom is undone so the
        // main grid is visible, and the cell's view in gridView fades to draw the eye.
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(gridView.getContext().getString(R.string.Hint_question));
                playScaleAnimation(v);
                builder.setMessage(gridView.getContext().getString(R.string.Hint_message)).setCancelable(
                        false)
                        .setPositiveButton(gridView.getContext().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                adapter.selectedIndex = gameState.findHintCell();
                                if(adapter.selectedIndex > - 1) {
                                    gameState.applyHint(adapter.selectedIndex);
                                    resetZoom();
                                    hintView = gridView.getChildAt(adapter.selectedIndex);
                                    Animation animation = AnimationUtils.loadAnimation(gridView.getContext(), R.anim.fade);
                                    hintView.startAnimation(animation);
                                }
                            }
                        }).setNegativeButton(gridView.getContext().getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // On Yes, every running cell animation is cancelled; for a wave cell, the end callback
        // also cancels its pending delay timer. Detaching the layout manager removes the children,
        // so a delay timer that fires while the grid is empty starts nothing and its chain ends.
        // The game time is then zeroed and the level restarted.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(gridView.getContext().getString(R.string.Clear_Question));
                playScaleAnimation(v);
                builder.setMessage(gridView.getContext().getString(R.string.Clear_message)).setCancelable(
                        false)
                        .setPositiveButton(gridView.getContext().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                resetZoom();
                                for(int i = 0; i < gridView.getChildCount(); i++){
                                    if(gridView.getChildAt(i)!= null && gridView.getChildAt(i).getAnimation() != null) {
                                        gridView.getChildAt(i).getAnimation().cancel();
                                        gridView.getChildAt(i).clearAnimation();
                                    }
                                }

                                gridView.clearAnimation();
                                gridView.setLayoutManager(null);
                                game.setElapsed(0);
                                // The chronometer stops, and with timerStopped set, the next
                                // layout pass or tap restarts it from the reset offset.
                                timer.stop();
                                timerStopped = true;
                                gameState.restartLevel();
                            }
                        }).setNegativeButton(gridView.getContext().getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Only the compact layout zooms. Zooming in shows scrollView and, when the two grids
        // differ in height, sets its bottom margin to compact height minus main height, for
        // example 900 - 600 = 300 px. Then gridView is hidden. A second tap zooms out.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(compactLayout) {
                    playScaleAnimation(v);
                    if (!zoomed) {
                        scrollView.setVisibility(View.VISIBLE);
                        if (compactGridView.getHeight() != gridView.getHeight()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                            params.bottomMargin = compactGridView.getHeight() - gridView.getHeight();
                            scrollView.setLayoutParams(params);
                        }
                        gridView.setVisibility(View.INVISIBLE);
                        zoomed = true;
                        zoomButton.setImageResource(R.drawable.ic_zoom_out_black_24dp);
                    } else {
                        resetZoom();
                    }
                }
            }
        });
    }

    /**
     * Passed on to getNextLevelStatus and the next-level intent once the grid is finished.
     */
    public void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    /**
     * Stores the views this controller drives; it must run before onGridReady and
     * bindButtonListeners.
     */
    public void bindViews(RecyclerView gridView, ImageButton solveBtn, ImageButton hintBtn,
                          ImageButton clearBtn, ImageButton draftBtn, ImageButton undoBtn,
                          ImageButton zoomBtn, Chronometer timer, ImageView previewImg, ImageView numpadImg0,
                          ImageView numpadImg1, HorizontalScrollView horizontalScrollView,
                          RecyclerView compactGridView) {
        this.gridView = gridView;
        this.solveButton = solveBtn;
        this.hintButton = hintBtn;
        this.clearButton = clearBtn;
        this.draftButton = draftBtn;
        this.undoButton = undoBtn;
        this.zoomButton = zoomBtn;
        this.timer = timer;
        this.previewImage = previewImg;
        this.scrollView = horizontalScrollView;
        this.compactGridView = compactGridView;
    }

    /**
     * The context must be an Activity, because the result dialog casts it to check isFinishing. It
     * is also used for dialogs, tints and layout animations.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds everything for a new board: the layout manager and animator for gridView, the compact
     * grid when needed, one adapter shared by both grids, the button tints, the saved elapsed
     * offset, a random entry animation, and the layout listener that starts the chronometer.
     */
    @Override
    public void onGridReady(Board board) {
        // Tile theme: the classic set (6) in classic mode, otherwise the current level's.
        if(classicMode){
            this.theme = new LevelTiles(6);
        }
        else {
            this.theme = new LevelTiles(game.getLevel());
        }
        RecyclerView.RecycledViewPool gridPool = new RecyclerView.RecycledViewPool();
        RecyclerView.LayoutManager manager = new GridLayoutManager(context, game.getSize());
        manager.setAutoMeasureEnabled(true);
        manager.setItemPrefetchEnabled(true);
        manager.setMeasurementCacheEnabled(true);
        gridView.setLayoutManager(manager);
        gridView.setItemAnimator(new GridItemAnimator());
        ((DefaultItemAnimator)gridView.getItemAnimator()).setSupportsChangeAnimations(false);
        gridView.suppressLayout(true);

        // Reset for each board, so taps wait for the new entry animation.
        layoutAnimationDone = false;
        gridView.setNestedScrollingEnabled(false);
        gridView.setHasFixedSize(true);
        gridView.setRecycledViewPool(gridPool);
        DisplayMetrics metrics = gridView.getContext().getResources().getDisplayMetrics();
        // Each column needs 40 dp. For a 10 by 10 grid, if 40 dp comes to 110 px, 1100 px is
        // needed, and on a 1080 px wide screen the compact, zoomable layout is used.
        int paddings = ViewUtils.dpToPixels(40, gridView.getContext()) * game.getSize();
        compactLayout = (metrics.widthPixels <= paddings);
        if(compactLayout) {
            compactGridView.setLayoutManager(new GridLayoutManager(context, game.getSize()));
            ((SimpleItemAnimator) compactGridView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Up to 1000 off-screen cell views stay cached, so scrolling the zoomed grid reuses
            // bound views instead of rebinding them.
            compactGridView.setItemViewCacheSize(1000);
            compactGridView.setHasFixedSize(true);
        }
        else{
            // Without the compact layout the compact grid is dropped, so each later use of it sits
            // behind a compactLayout check.
            compactGridView = null;
        }
        // The cell texts are copied one by one into a new array for the adapter.
        String[] names = new String[gameState.getCellTexts().length];
        for(int i = 0; i < names.length; i++){
            names[i] = gameState.getCellText(i);
        }
        // One adapter feeds both grids and listens to the game, so text and board changes reach
        // both views.
        adapter = new GridAdapter(gridView.getContext(), names, gameState, theme);
        adapter.setShowCandidates(true);
        gridView.setAdapter(adapter);
        if(compactLayout)
            compactGridView.setAdapter(adapter);
        game.addTextListener(adapter);
        game.addBoardListener(adapter);
        adapter.setOnCellClickListener(this);
        adapter.setOnCellLongClickListener(this);
        ViewCompat.setBackgroundTintList(undoButton, ContextCompat.getColorStateList(context, theme.getCase0BgColor()));
        ViewCompat.setBackgroundTintList(clearButton, ContextCompat.getColorStateList(context, theme.getCase1BgColor()));
        ViewCompat.setBackgroundTintList(draftButton, ContextCompat.getColorStateList(context, theme.getCase0BgColor()));
        ViewCompat.setBackgroundTintList(hintButton, ContextCompat.getColorStateList(context, theme.getCase1BgColor()));
        ViewCompat.setBackgroundTintList(solveButton, ContextCompat.getColorStateList(context, theme.getCase0BgColor()));
        // The zoom button takes a cell colour only when zooming is possible; otherwise it gets the
        // empty colour.
        if(compactLayout)
            ViewCompat.setBackgroundTintList(zoomButton, ContextCompat.getColorStateList(context, theme.getCase1BgColor()));
        else
            ViewCompat.setBackgroundTintList(zoomButton, ContextCompat.getColorStateList(context, theme.getEmptyColor()));
        previewImage.setImageResource(theme.getCircleDrawable());
        // Starts from the saved offset, in the same base-minus-now form that pauseTimer produces.
        elapsedTime =  gameState.getElapsedOffset();

        // The entry animation plays on the first layout, and its end is what lets taps through.
        gridView.setLayoutAnimation(randomLayoutAnimation());
        gridView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                layoutAnimationDone = true;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Runs on every layout pass of the tree and is never removed here. While the chronometer
        // is stopped, it sets the base from the saved offset so the saved time shows, and it
        // starts counting only when completion is between 1 and 99 percent. A fresh grid at 0
        // percent waits for the first tap, and a finished one stays stopped. Once started,
        // timerStopped is false and later passes do nothing.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (timerStopped) {
                    timer.setBase(gameState.getElapsedOffset() + SystemClock.elapsedRealtime());
                    if(game.getCompletionPercent() < 100 && game.getCompletionPercent() > 0){
                        timerStopped = false;
                        timer.start();
                    }
                }
            }
        });
    }

    /**
     * A tap acts only when input is unlocked and the entry animation is done. A tap during the
     * entry animation is used up: the animation is cleared and replaced with an empty set so later
     * layouts don't replay it. layoutAnimationDone is set after the first check, so that same tap
     * makes no move.
     */
    @Override
    public void onCellClick(View caller, int n) {
        if (!inputLocked && layoutAnimationDone) {
            // The first move of an unfinished attempt starts the chronometer from the base the
            // layout listener set.
            if(game.getCompletionPercent() < 100 && timerStopped){
                timerStopped = false;
                timer.start();
            }

            selectedCell = n;
            adapter.selectedIndex = n;
            // Normal mode sends the tap to the game; draft mode only toggles a draft mark in the
            // adapter.
            if (!adapter.isDraftMode()) {
                gameState.tapCell(n);
            } else {
                adapter.toggleDraftCell(n);
            }
            // Cancelling an effect still running on the tapped cell fires its end callback; for a
            // cell in a wave chain, that also cancels its delay timer if it has not fired yet.
            if(caller.getAnimation() != null){
                caller.getAnimation().cancel();
            }
        }
        if (!layoutAnimationDone) {
            gridView.clearAnimation();
            gridView.setLayoutAnimation(new LayoutAnimationController(new AnimationSet(false)));
            layoutAnimationDone = true;
        }
    }

    /**
     * In the compact layout, a long press zooms in on the pressed cell: the compact grid is
     * scrolled vertically to the cell's row and scrollView horizontally towards its column. A long
     * press while zoomed zooms out. Outside the compact layout it only moves the adapter's
     * selection.
     */
    @Override
    public void onCellLongClick(View caller, int n) {

        adapter.selectedIndex = n;
        if(compactLayout) {
            if (!zoomed) {
                scrollView.setVisibility(View.VISIBLE);
                if (compactGridView.getHeight() != gridView.getHeight()) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    params.bottomMargin = compactGridView.getHeight() - gridView.getHeight();
                    scrollView.setLayoutParams(params);
                }
                gridView.setVisibility(View.INVISIBLE);

                float scrollInPixel = 0;
                // The last column uses a plain scroll to the position. Other columns place the
                // cell at the same top offset it has in the main grid.
                if(gameState.getColumn(n) == (game.getSize() - 1)){
                    compactGridView.scrollToPosition(n);
                }
                else {
                    ((GridLayoutManager) compactGridView.getLayoutManager()).scrollToPositionWithOffset(n, gridView.getChildAt(n).getTop());
                }

                int columnNbr = gameState.getColumn(n);

                float middleInPx = (gridView.getChildAt(n).getRight() - (gridView.getChildAt(n).getWidth()/2));
                // scroll to the far end to read the largest possible scroll offset
                scrollView.scrollTo(100000,0);
                float xScrollInDp = ViewUtils.toDp(context, scrollView.getScrollX());
                // The last column scrolls fully to the end, and column 0 stays at 0. Other
                // columns scroll in proportion to the cell's centre across the grid width. For
                // example, a 300 dp maximum, a 270 px centre and a 540 px width give 150 dp.
                if(columnNbr == (game.getSize() - 1)) {
                    scrollInPixel = xScrollInDp;
                }
                else if(columnNbr > 0){
                    scrollInPixel = (middleInPx * xScrollInDp) / gridView.getWidth();
                }



                // The dp value is turned back into pixels, and the view glides there from the far
                // end reached above.
                scrollView.smoothScrollTo(Math.round(ViewUtils.toPixels(context, scrollInPixel)), 0);
                zoomed = true;
                zoomButton.setImageResource(R.drawable.ic_zoom_out_black_24dp);
            } else {
                resetZoom();
            }
        }
    }

     /**
      * A true event locks input, saves the final and best times, starts a looping finish effect
      * after 200 ms, and then either shows a rating prompt or, 2 s later, a result dialog. A false
      * event only unlocks input.
      */
     @Override
    public void onGameFinished(boolean finished) {
        if(finished) {
            inputLocked = true;
            pauseTimer();
            // pauseTimer leaves elapsedTime unchanged once completion is 100, so the final value
            // is read from the chronometer base directly: base 380000 at clock 500000 stores
            // -120000.
            gameState.storeElapsed(timer.getBase() - SystemClock.elapsedRealtime());
            gameState.recordBestTime(timer.getBase() - SystemClock.elapsedRealtime());
            gameState.saveProgress(context);

            // The effect waits 200 ms and unzooms first, so it plays on the main grid.
            new CountDownTimer(200, 100) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    resetZoom();
                    playRandomAnimation();
                }
            }.start();

            // These two statuses mean no further grid or no further level; a rating prompt then
            // replaces the result dialog. Any other status leads to the result dialog 2 s later.
            final String nextLevelMess = gameState.getNextLevelStatus(gridView.getContext(), selectedLevel);
            if (nextLevelMess.equals("no more grid") || nextLevelMess.equals("no more level")) {
                SharedPreferences prefs = gridView.getContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.apply();
                if(nextLevelMess.equals("no more grid")) {
                    RatePrompt.showRatePrompt(context, editor);
                }
                if(nextLevelMess.equals("no more level")) {
                     RatePrompt.showRateDialog(context, editor, gameState.getNextLevelStatus(gridView.getContext(), selectedLevel), selectedLevel, gameState.getArcadeLevel());
                }
            } else {
                new CountDownTimer(2000, 500) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) gridView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.dialog_signin, null);
                        builder.setView(dialogView)
                                .setPositiveButton(gridView.getContext().getString(R.string.next), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Activity activity = (Activity) gridView.getContext();
                                        // Next starts TakuzuActivity with the freshly fetched
                                        // next-level status and the selected level.
                                        Intent intent = new Intent(activity, TakuzuActivity.class);
                                        String nextLevelMessage = gameState.getNextLevelStatus(gridView.getContext(), selectedLevel);
                                        intent.putExtra("com.aldaro.android.subiku.MESSAGE", nextLevelMessage);
                                        intent.putExtra("com.aldaro.android.subiku.LVL_SELECTION_MESSAGE", selectedLevel);
                                        // In arcade mode, meaning a nonzero arcade level, reaching
                                        // the last level or a grid in another arcade group ends
                                        // the run with either the rating dialog or a return to
                                        // ArcadeActivity. Otherwise the arcade level is passed
                                        // along, so play continues within the group.
                                        if (gameState.getArcadeLevel() != 0) {
                                            if (nextLevelMessage.equals("no more level") || (LevelManager.getGroupIdForLevel(nextLevelMessage) != gameState.getArcadeLevel())) {
                                                SharedPreferences prefs = gridView.getContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.apply();
                                                // The rating dialog is shown only past arcade level
                                                // 20 and only if the user has not opted out; its
                                                // buttons open the arcade, so nothing else starts.
                                                // Otherwise the app returns to the arcade screen.
                                                if(gameState.getArcadeLevel() > 20 && !prefs.getBoolean("dontshowagain", false)) {
                                                    RatePrompt.showRateDialog(context, editor, gameState.getNextLevelStatus(gridView.getContext(), selectedLevel), selectedLevel, gameState.getArcadeLevel());
                                                    return;
                                                }
                                                else {
                                                    intent = new Intent(activity, ArcadeActivity.class);
                                                    intent.putExtra("com.aldaro.android.subiku.ARCADE_LVL_FIINISH_MESSAGE", gameState.getArcadeLevel());
                                                }
                                            } else {
                                                intent.putExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", gameState.getArcadeLevel());
                                            }
                                        }
                                        // A failed launch is only logged; the dialog still closes
                                        // and the finished grid stays on screen.
                                        try {
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton(gridView.getContext().getString(R.string.Retry), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling every running cell effect stops the looping
                                        // finish effect before the level restarts.
                                        for (int i = 0; i < gridView.getChildCount(); i++) {
                                            if (gridView.getChildAt(i) != null && gridView.getChildAt(i).getAnimation() != null) {
                                                gridView.getChildAt(i).getAnimation().cancel();
                                                gridView.getChildAt(i).clearAnimation();
                                            }
                                        }
                                        gridView.clearAnimation();
                                        gameState.restartLevel();
                                        // Retry unlocks input, because no finished event with
                                        // false is guaranteed to follow. As after a clear, the
                                        // next layout pass or tap restarts the chronometer.
                                        inputLocked = false;
                                        timerStopped = true;
                                    }
                                });
                        ImageView imageView = dialogView.findViewById(R.id.stars);
                        TextView congratulationText = dialogView.findViewById(R.id.editText);
                        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");
                        congratulationText.setTypeface(tf);
                        congratulationText.setBackgroundResource(theme.getCase0BgColor());
                        congratulationText.setText(R.string.congratulation);

                        // The rating maps to the picture in reverse: 0 shows three stars, 1 two, 2
                        // one and -1 none; any other value keeps the layout's image.
                        int starsCount = gameState.getStarRating();
                        switch (starsCount) {
                            case 0: imageView.setImageResource(R.drawable.complete3stars_big);
                                break;
                            case 1: imageView.setImageResource(R.drawable.complete2stars_big);
                                break;
                            case 2: imageView.setImageResource(R.drawable.complete1stars_big);
                                break;
                            case -1: imageView.setImageResource(R.drawable.complete0stars_big);
                                break;
                        }
                        final AlertDialog alert = builder.create();
                        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
                        myAnim.setInterpolator(interpolator);
                        // The dialog comes 2 s after the finish, when the activity may already be
                        // closing, and no dialog window is shown on a finishing activity.
                        if (!((Activity) context).isFinishing()) {
                            alert.show();
                            imageView.startAnimation(myAnim);
                        }
                    }
                }.start();
            }
        }
        else{
            // Only the lock is released; the chronometer and timerStopped are not touched on this
            // path.
            inputLocked = false;
        }
    }

}
