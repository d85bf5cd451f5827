/*
 * Lists the grids of one board size from GridIndex and shows each one's saved progress from
 * ScoreStore as a title, a progress bar or a star image, next to an image for its level. The
 * constructor and reload both set the size on GridIndex, load the grid list twice and then call
 * buildScores, which loads one score per grid and numbers the grids. The filter replaces only the
 * shown list. getView maps each shown row back to its unfiltered index by id, then uses that index
 * to read the score and to tag the row with the grid's path.
 */
package app.grid.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.arcade.levels.GridIndex;
import app.arcade.levels.GridInfo;
import app.arcade.levels.SavedProgress;
import app.arcade.levels.ScoreStore;

import com.aldaro.android.subiku.R;

import java.util.ArrayList;

/**
 * Grid list for one size. allItems always holds the full list, while items is what the filter
 * shows. scores is indexed by the unfiltered position.
 */
public class GridAdapter extends BaseAdapter implements Filterable {
    private ArrayList<GridInfo> items;
    private ArrayList<GridInfo> allItems;
    /**
     * Length equals the grid count at the last buildScores call, and it is rebuilt only there,
     * never by the filter.
     */
    private SavedProgress scores[];
    /**
     * Static, so every new adapter overwrites the inflater that all instances share.
     */
    private static LayoutInflater inflater=null;
    private ScoreStore scoreStore;
    private final Context context;
    private final ItemFilter filter = new ItemFilter();


    public GridAdapter(Context context, int size) {
        this.context = context;

        // The size reaches GridIndex through a static setter rather than as a loadGrids argument,
        // so this call comes before both loads.
        GridIndex.setGridSize(size);
        // Two separate loads give two list objects, so publishResults can swap items while
        // allItems keeps the full order.
        items = GridIndex.loadGrids(context);
        allItems = GridIndex.loadGrids(context);

        scoreStore = new ScoreStore(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must run after both lists are loaded, because it indexes items and allItems with the
        // same i.
        buildScores();
    }

    /**
     * Runs while items is still unfiltered, so the scores length and index i line up with
     * allItems. extra gets the 1-based position, so the first grid gets 1 in both lists.
     */
    private void buildScores() {
        scores = new SavedProgress[items.size()];
        for (int i = 0; i < items.size(); i++) {
            scores[i] = scoreStore.loadScore(items.get(i).id, false);
            items.get(i).extra = i + 1;
            allItems.get(i).extra = i+1;
        }
    }

    /**
     * Replaces both lists and the scores, which drops any active filter. It does not call
     * notifyDataSetChanged itself.
     */
    public void reload(int size) {
        GridIndex.setGridSize(size);
        items = GridIndex.loadGrids(context);
        allItems = GridIndex.loadGrids(context);

        buildScores();
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so positions handed to getView index items, not allItems.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the four child views looked up in getView. A new one is made on each call, and the
     * row's tag holds the grid path instead of the holder.
     */
    public class ViewHolder {
        TextView title;
        ImageView image;
        ProgressBar progress;
        ImageView stars;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();

        //index of this grid in the unfiltered list, whether or not filter is enabled
        int unfilteredPosition = position;
        // Finds this grid's unfiltered index by matching id; the last match wins. With no match
        // it keeps the filtered position, which only lines up when no filter is active.
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).id == items.get(position).id) {
                unfilteredPosition = i;
            }
        }

        // A new row is inflated on every call and convertView is never reused.
        View view = inflater.inflate(R.layout.single_item, parent, false);
        holder.title = view.findViewById(R.id.item_text);
        holder.image = view.findViewById(R.id.item_image);
        holder.progress = view.findViewById(R.id.item_progressBar);
        holder.stars = view.findViewById(R.id.stars);
        // Progress picks the display: −1 shows the grid number with no bar or stars; values up to
        // 100 show a percentage, or DONE at exactly 100, with a bar coloured by level; values
        // above 100 show only a star image.
        int n = scores[unfilteredPosition].progress;
        if(n == -1){
            // The title is the localized label followed by the grid id.
            holder.title.setText(context.getString(R.string.Grid_number) + items.get(position).id);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.stars.setVisibility(View.INVISIBLE);
        }
        else {
            if (scores[unfilteredPosition].progress == 100){
                holder.title.setText("DONE !!!");
                holder.stars.setVisibility(View.INVISIBLE);
            }
            else if (scores[unfilteredPosition].progress < 100)  {
                holder.title.setText(scores[unfilteredPosition].progress + "%");
                holder.stars.setVisibility(View.INVISIBLE);
            }
            // Levels outside 1 to 5 keep the bar's default drawable.
            if (scores[unfilteredPosition].progress <= 100) {
                holder.progress.setProgress(scores[unfilteredPosition].progress);
                switch (items.get(position).level){
                    case 1:
                        holder.progress.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color));
                        break;
                    case 2:
                        holder.progress.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color2));
                        break;
                    case 3:
                        holder.progress.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color3));
                        break;
                    case 4:
                        holder.progress.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color4));
                        break;
                    case 5:
                        holder.progress.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.progress_color5));
                        break;
                }
            }
            else{
                // Hides the bar and title so that only the star image remains.
                holder.progress.setVisibility(View.INVISIBLE);
                holder.title.setVisibility(View.INVISIBLE);
                holder.stars.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.stars.setAdjustViewBounds(true);
                // The offset from 101 picks the stars: 101 gives three stars, 102 gives two, 103
                // gives one, and 104 or more gives none.
                switch (scores[unfilteredPosition].progress-101){
                    case 0:
                        holder.stars.setImageResource(R.drawable.complete3stars);
                        break;
                    case 1:
                        holder.stars.setImageResource(R.drawable.complete2stars);
                        break;
                    case 2:
                        holder.stars.setImageResource(R.drawable.complete1stars);
                        break;
                    default:
                        holder.stars.setImageResource(R.drawable.complete0stars);
                        break;
                }
            }
        }

        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setAdjustViewBounds(true);
        // Sets the level image, and a level outside 1 to 5 leaves the layout's default image.
        switch (items.get(position).level){
            case 1:
                holder.image.setImageResource(R.drawable.grille1);
                break;
            case 2:
                holder.image.setImageResource(R.drawable.grille2);
                break;
            case 3:
                holder.image.setImageResource(R.drawable.grille3);
                break;
            case 4:
                holder.image.setImageResource(R.drawable.grille4);
                break;
            case 5:
                holder.image.setImageResource(R.drawable.grille5);
        }
        // Uses the unfiltered index so that, under a filter, the tag names this row's grid and not
        // the grid at the filtered slot.
        view.setTag(GridIndex.gridPathAt(unfilteredPosition,parent.getContext()));
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Keeps only grids whose level equals the constraint. The constraint must be a decimal
     * integer, or parseInt throws NumberFormatException.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String prefix = constraint.toString().toLowerCase();
            // Lowercasing leaves digits unchanged. For example, the constraint "3" parses to level
            // 3.
            int level = Integer.parseInt(prefix);
            FilterResults results = new FilterResults();
            // Filters from allItems, so each new constraint starts again from the full list rather
            // than narrowing the last result.
            final ArrayList<GridInfo> list = allItems;
            final int count = list.size();
            final ArrayList<GridInfo> nlist = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                if(list.get(i).level == level)
                    nlist.add(list.get(i));
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only items changes. scores and allItems stay indexed by unfiltered position.
            items = (ArrayList<GridInfo>) results.values;
            // Makes the list ask getCount and getView again using the new items.
            notifyDataSetChanged();
        }

    }
}
