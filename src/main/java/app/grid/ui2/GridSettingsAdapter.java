/*
 * Supplies a two-group expandable list: group 0 holds five difficulty levels and group 1 holds six
 * board sizes. initData builds the titles and icon ids, keyed by group title. The constructor then
 * reads the last size and level from shared preferences into public fields. Headers show the
 * current choice from those fields, children show a lock icon from LockManager, and setSelection
 * changes the fields from a chosen child. Nothing here writes the preferences back.
 */
package app.grid.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.arcade.levels.LockManager;

import com.aldaro.android.subiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridSettingsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<String> groupTitles;// header titles
    /**
     * Icon resource ids matching groupTitles by position.
     */
    private ArrayList<Integer> groupIcons;
    // child data in format of header title, child title
    private HashMap<String, List<String>> childTitles;
    /**
     * Uses the same keys as childTitles, and an id of 0 makes getChildView hide the icon.
     */
    private HashMap<String, List<Integer>> childIcons;
    /**
     * Board side length. getSizeIndex shows 4x4 for any value not in 4 to 14 by twos.
     */
    public int size;
    /**
     * Kept in 1 to 5, because level − 1 indexes the five difficulty children in getGroupView.
     */
    public int level;


    public GridSettingsAdapter(Context context) {
        this.context = context;
        initData();
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preference_file_key),Context.MODE_PRIVATE);
        // The keys are the resource ids turned into decimal text, not the strings they name. The
        // defaults are size 8 and level 1.
        size = pref.getInt(String.valueOf(R.string.preference_key_last_size),8);
        level = pref.getInt(String.valueOf(R.string.preference_key_last_lvl),1);

        // Any stored level outside 1 to 5 falls back to 1, so 7 becomes 1 and 0 becomes 1.
        if (level>5){
            level = 1;
        }
        if (level<1){
            level = 1;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // A bad group or child index throws IndexOutOfBoundsException and falls back to the
            // first difficulty title. For example, getChild(1, 9) returns the Level 1 text.
            return this.childTitles.get(this.groupTitles.get(groupPosition)).get(childPosition);
        } catch (IndexOutOfBoundsException e){
            return this.childTitles.get(this.groupTitles.get(0)).get(0);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childTitle = (String) getChild(groupPosition, childPosition);

        // Inflates only when no recycled view is given. Otherwise it rebinds the given view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(childTitle);

        ImageView childIcon = convertView.findViewById(R.id.childIcon);

        // Every size child has icon 0, so size rows never show a child icon.
        if (getChildIcon(groupPosition,childPosition) == 0){
            childIcon.setVisibility(View.INVISIBLE);
        } else {
            childIcon.setImageResource(getChildIcon(groupPosition, childPosition));
            childIcon.setVisibility(View.VISIBLE);
        }

        ImageView lockIcon = convertView.findViewById(R.id.lockIcon);

        // Difficulty rows check the stage lock for the 1-based level at the current size. Size
        // rows check the lock for the side length, so child 2 checks size 8.
        switch (groupPosition){
            case 0:
                if (LockManager.isStageLocked(size,childPosition+1,context)){
                    lockIcon.setVisibility(View.VISIBLE);
                } else {lockIcon.setVisibility(View.INVISIBLE);}
                break;
            case 1:
                if (LockManager.isSizeLocked(sizeForIndex(childPosition),context)) {
                    lockIcon.setVisibility(View.VISIBLE);
                } else {lockIcon.setVisibility(View.INVISIBLE);}
                break;
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives 5 for the difficulty group and 6 for the size group.
        return this.childTitles.get(this.groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader =  convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        ImageView groupIcon = convertView.findViewById(R.id.groupIcon);
        groupIcon.setImageResource(groupIcons.get(groupPosition));

        TextView selectedLevel = convertView.findViewById(R.id.selectedLevelText);
        ImageView selectedLevelIcon = convertView.findViewById(R.id.selectedLevelIcon);

        // The difficulty header shows the title and icon of the current level. The size header
        // shows only text, so size 10 maps to index 3 and shows "10x10".
        switch (groupPosition){
            case 0:
                selectedLevelIcon.setVisibility(View.VISIBLE);
                selectedLevel.setText(this.getChild(groupPosition,level-1).toString());
                selectedLevelIcon.setImageResource(getChildIcon(groupPosition,level-1));
                break;
            case 1:
                selectedLevelIcon.setVisibility(View.INVISIBLE);
                int index = getSizeIndex();
                selectedLevel.setText(this.getChild(groupPosition,index).toString());
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Insertion order fixes the positions: Difficulty is group 0 and Size is group 1. The maps are
     * keyed by these localized titles, so each lookup goes through groupTitles.get(position).
     */
    private void initData(){
        groupTitles = new ArrayList<>();
        groupIcons = new ArrayList<>();

        childTitles = new HashMap<>();
        childIcons = new HashMap<>();

        // Adding group data and icons
        groupTitles.add(context.getString(R.string.Difficulty));
        groupIcons.add(R.drawable.lvl_black);
        groupTitles.add(context.getString(R.string.Size));
        groupIcons.add(R.drawable.ic_transform_black_24dp);


        // Adding child data
        List<String> level = new ArrayList<>();
        List<Integer> levelIcons = new ArrayList<>();
        // Entry i is level i + 1, matching level − 1 in getGroupView and childPosition + 1 in
        // setSelection.
        level.add(context.getString(R.string.Level1));
        levelIcons.add(R.drawable.grille1_small);
        level.add(context.getString(R.string.Level2));
        levelIcons.add(R.drawable.grille2_small);
        level.add(context.getString(R.string.Level3));
        levelIcons.add(R.drawable.grille3_small);
        level.add(context.getString(R.string.Level4));
        levelIcons.add(R.drawable.grille4_small);
        level.add(context.getString(R.string.Level5));
        levelIcons.add(R.drawable.grille5_small);

        List<String> sizes = new ArrayList<>();
        List<Integer> sizeIcons = new ArrayList<>();
        // This order must match sizeForIndex and getSizeIndex, and the 0 icons hide the child
        // icon.
        sizes.add("4x4"); sizeIcons.add(0);
        sizes.add("6x6"); sizeIcons.add(0);
        sizes.add("8x8"); sizeIcons.add(0);
        sizes.add("10x10"); sizeIcons.add(0);
        sizes.add("12x12"); sizeIcons.add(0);
        sizes.add("14x14"); sizeIcons.add(0);


        childTitles.put(groupTitles.get(0), level); // Header, Child data
        childIcons.put(groupTitles.get(0),levelIcons);

        childTitles.put(groupTitles.get(1), sizes);
        childIcons.put(groupTitles.get(1),sizeIcons);

    }

    /**
     * Valid indexes 0 to 5 give 4 + 2·index, so 3 gives 10. Any other index gives 0.
     */
    public int sizeForIndex(int index){
        switch (index){
            case 0: return 4;
            case 1: return 6;
            case 2: return 8;
            case 3: return 10;
            case 4: return 12;
            case 5: return 14;
            default: return 0;
        }
    }

    /**
     * Inverse of sizeForIndex. An unknown size maps to 0, so the header reads 4x4 while the size
     * field keeps its own value.
     */
    private int getSizeIndex(){

        switch (size){
            case 4: return 0;
            case 6: return 1;
            case 8: return 2;
            case 10: return 3;
            case 12: return 4;
            case 14: return 5;
            default: return 0;
        }
    }

    /**
     * Group 0, child 2 sets level 3, and group 1, child 5 sets size 14; other groups are ignored.
     * The view is not refreshed here.
     */
    public void setSelection(int group, int childPosition){
        switch (group){
            case 0:
                level = childPosition+1;
                break;
            case 1:
                size = sizeForIndex(childPosition);
                break;
        }

    }

    /**
     * Uses the same fallback as getChild, so a bad index returns the Level 1 small icon.
     */
    private Integer getChildIcon(int groupPosition, int childPosition){
        try {
            return this.childIcons.get(this.groupTitles.get(groupPosition)).get(childPosition);
        } catch (IndexOutOfBoundsException e){
            return this.childIcons.get(this.groupTitles.get(0)).get(0);
        }
    }
}
