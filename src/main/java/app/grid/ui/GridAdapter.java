/*
 * Draws each cell with a tile chosen by tileFor from four inputs: the draft marks, givenCells,
 * conflicts and names. givenCells comes from onGridReady, conflicts build up in
 * onCandidatesChanged, and names changes in onTextChanged. After any change, redraw repaints every
 * live holder in place. Draft marks keep their own undo stack, separate from the game's. saveDraft
 * sends each mark to the game through restoreUndo.
 */
package app.grid.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaro.android.subiku.R;

import app.arcade.levels.Board;
import app.arcade.levels.Cell;
import app.arcade.levels.LevelSlot;
import app.grid.ui2.LevelTiles;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The board's cells, one item per cell in index order, drawn with the tiles of a LevelTiles
 * theme. Draft marks live only here until saveDraft writes them into the game. The grid's
 * RecyclerView has its layout suppressed, so changes are drawn straight onto the bound cells.
 */
public class GridAdapter extends RecyclerView.Adapter<CellViewHolder> implements CellTextListener, BoardListener
{
    /**
     * The cell that the next text change applies to.
     */
    public int selectedIndex;
    private final Context context;
    /**
     * Cell texts by index. This is the caller's own array, rewritten in place by onTextChanged.
     */
    private final String[] names;
    private final GameTimerTarget gameState;
    private final LevelTiles theme;
    /**
     * Read once, in the constructor; later changes to the setting don't reach this adapter.
     */
    private final boolean displayErrors;
    /**
     * True from 100 cells, that is from a 10x10 grid; each holder gets it at creation.
     */
    private final boolean largeGrid;
    /**
     * One Cell per board cell; an unfilled Cell means no draft mark.
     */
    private final Cell[] drafts;
    /**
     * Undo stack of draft steps, each holding a cell index and the draft Cell it had before.
     */
    private final ArrayList<LevelSlot> draftSteps = new ArrayList<>();
    /**
     * Builds up across onCandidatesChanged calls and is emptied only by onTextChanged.
     */
    private final HashSet<Integer> conflicts = new HashSet<>();
    /**
     * Every holder ever created. redraw reaches the bound views through this list, not through
     * notify calls.
     */
    private final ArrayList<CellViewHolder> holders = new ArrayList<>();
    /**
     * Null until onGridReady runs; until then no cell counts as given.
     */
    private boolean[] givenCells;
    private boolean showCandidates;
    private boolean draftMode;
    private CellClickListener clickListener;
    private CellLongClickListener longClickListener;

    public GridAdapter(Context context, String[] names, GameTimerTarget gameState, LevelTiles theme)
    {
        this.context = context;
        this.names = names;
        this.gameState = gameState;
        this.theme = theme;
        this.largeGrid = names.length >= 100;
        // The key is the resource id's number as a string, not the resource's text. When the key
        // is missing the default 1 applies, so errors show.
        this.displayErrors = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getInt(String.valueOf(R.string.preference_key_errors), 1) == 1;
        this.drafts = new Cell[names.length];
        for (int i = 0; i < drafts.length; i++)
        {
            drafts[i] = new Cell();
        }
    }

    /**
     * Priority order: a filled draft while in draft mode, then a given cell, then a conflict, then
     * the plain tile. For example, a given cell that is in conflict still shows its given tile.
     */
    private int tileFor(int n)
    {
        if (draftMode && drafts[n].isFilled())
        {
            return theme.getDraftTileDrawable(drafts[n].toString());
        }
        if (givenCells != null && givenCells[n])
        {
            return theme.getInitTileDrawable(names[n]);
        }
        if (conflicts.contains(n))
        {
            return theme.getBadTileDrawable(names[n]);
        }
        return theme.getTileDrawable(names[n]);
    }

    /**
     * Holders not bound to a position (NO_POSITION) are skipped.
     */
    private void redraw()
    {
        for (CellViewHolder holder : holders)
        {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                holder.cellImage.setImageResource(tileFor(holder.getAdapterPosition()));
            }
        }
    }

    @NonNull
    @Override
    public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_item, parent, false);
        // The listeners are captured here. Holders created before a setOn...Listener call keep the
        // old, possibly null, listener.
        CellViewHolder holder = new CellViewHolder(view, clickListener, longClickListener, largeGrid);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position)
    {
        holder.cellImage.setImageResource(tileFor(position));
    }

    @Override
    public int getItemCount()
    {
        return names.length;
    }

    public void setShowCandidates(boolean showCandidates)
    {
        this.showCandidates = showCandidates;
    }

    public void setOnCellClickListener(CellClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setOnCellLongClickListener(CellLongClickListener listener)
    {
        this.longClickListener = listener;
    }

    @Override
    public void onTextChanged(String text, boolean valid)
    {
        // selectedIndex must already point at the changed cell. The valid flag is not used.
        names[selectedIndex] = text;
        // Old conflict marks are dropped on every text change; new ones arrive only through
        // onCandidatesChanged.
        conflicts.clear();
        redraw();
    }

    /**
     * Conflicts show only when the "display errors" setting is on.
     */
    @Override
    public void onCandidatesChanged(HashSet<Integer> conflicts, boolean balanceConflicts, boolean runConflicts, boolean pairConflicts)
    {
        // If either flag is off, the call is ignored. The three rule flags are never read.
        if (showCandidates && displayErrors)
        {
            // Adds to the marks already held, so conflicts from several calls show together until
            // the next text change.
            this.conflicts.addAll(conflicts);
            redraw();
        }
    }

    @Override
    public void onGridReady(Board board)
    {
        givenCells = new boolean[names.length];
        for (int i = 0; i < givenCells.length; i++)
        {
            // Index i maps to row i / size, column i % size. For example, with size 6, i = 14
            // gives row 2, column 2.
            givenCells[i] = board.getStartCells()[i / board.getSize()][i % board.getSize()].isFilled();
        }
        redraw();
    }

    @Override
    public void onGameFinished(boolean finished)
    {
    }

    public void enableDraftMode()
    {
        draftMode = true;
        redraw();
    }

    /**
     * The marks stay, hidden, so that they can still be saved into the game.
     */
    public void disableDraftMode()
    {
        draftMode = false;
        redraw();
    }

    public boolean isDraftMode()
    {
        return draftMode;
    }

    /**
     * Cycles the draft mark of a cell not given at the start: "-" → "0" → "1" → "-".
     */
    public void toggleDraftCell(int n)
    {
        // Cells given at the start take no draft mark.
        if (givenCells != null && givenCells[n])
        {
            return;
        }
        Cell previous = drafts[n];
        // The working value is a new Cell, so cycleValue below leaves the recorded previous Cell
        // unchanged.
        drafts[n] = previous.isFilled() ? new Cell(previous.getValue()) : new Cell();
        drafts[n].cycleValue();
        draftSteps.add(new LevelSlot(n, previous));
        redraw();
    }

    /**
     * Reverts the last draft step; returns its cell, or -1 when there is none.
     */
    public int undoLastMove()
    {
        // Draft undo has its own stack; it never touches the game's undo steps.
        if (draftSteps.isEmpty())
        {
            return -1;
        }
        LevelSlot step = draftSteps.remove(draftSteps.size() - 1);
        // Puts back the Cell object recorded before the step.
        drafts[step.cellIndex] = step.value;
        redraw();
        return step.cellIndex;
    }

    public void clearDrafts()
    {
        for (int i = 0; i < drafts.length; i++)
        {
            drafts[i] = new Cell();
        }
        draftSteps.clear();
        redraw();
    }

    /**
     * Writes every draft mark into the game as a real value, then drops the marks.
     */
    public void saveDraft()
    {
        for (int i = 0; i < drafts.length; i++)
        {
            // Only filled marks are written; empty drafts leave the game's cell as it is.
            if (drafts[i].isFilled())
            {
                // Set first, so that a text change reported while writing cell i lands on
                // names[i].
                selectedIndex = i;
                // The mark's text ("0" or "1") goes to the game, where GridScreen.restoreUndo
                // parses it to an int.
                gameState.restoreUndo(i, drafts[i].toString());
            }
        }
        // This also empties draftSteps, so draft undo cannot reach back past a save.
        clearDrafts();
    }
}
