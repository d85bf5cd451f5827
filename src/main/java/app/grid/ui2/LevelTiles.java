/*
 * Maps a difficulty level to drawable and color resource ids for board tiles. The level is a
 * static field set by the constructor, so the newest instance changes it for all of them. Every
 * getter reads index level − 1 of one of the parallel six-entry arrays. The keys "-", "0" and "1"
 * choose blank, zero or one tiles in plain, bad, draft or init style, and any other key returns 0.
 * Levels 1 to 6 are in range, and any other level throws ArrayIndexOutOfBoundsException.
 */
package app.grid.ui2;

import com.aldaro.android.subiku.R;

public class LevelTiles {

    /**
     * Shared by all instances and read by every getter as level − 1.
     */
    public static int level;

    /**
     * Each array has six entries indexed by level − 1, so level 6 selects the last entry.
     */
    private static final int[] blankTiles = new int[] {R.drawable.lvl1_case_vide,R.drawable.lvl2_case_vide,R.drawable.lvl3_case_vide, R.drawable.lvl4_case_vide,R.drawable.lvl5_case_vide,R.drawable.casevide_2};
    private static final int[] case0Tiles = new int[] {R.drawable.lvl1_case0,R.drawable.lvl2_case0,R.drawable.lvl3_case0, R.drawable.lvl4_case0,R.drawable.lvl5_case0,R.drawable.case0_2};
    private static final int[] case1Tiles = new int[] {R.drawable.lvl1_case1,R.drawable.lvl2_case1,R.drawable.lvl3_case1, R.drawable.lvl4_case1,R.drawable.lvl5_case1,R.drawable.case1_2};
    private static final int[] case0BadTiles = new int[] {R.drawable.lvl1_case0_bad,R.drawable.lvl2_case0_bad,R.drawable.lvl3_case0_bad, R.drawable.lvl4_case0_bad,R.drawable.lvl5_case0_bad,R.drawable.case0_bad};
    private static final int[] case1BadTiles = new int[] {R.drawable.lvl1_case1_bad,R.drawable.lvl2_case1_bad,R.drawable.lvl3_case1_bad, R.drawable.lvl4_case1_bad,R.drawable.lvl5_case1_bad,R.drawable.case1_bad};
    private static final int[] case0InitTiles = new int[] {R.drawable.lvl1_case0_init,R.drawable.lvl2_case0_init,R.drawable.lvl3_case0_init, R.drawable.lvl4_case0_init,R.drawable.lvl5_case0_init,R.drawable.case0_init};
    private static final int[] case1InitTiles = new int[] {R.drawable.lvl1_case1_init,R.drawable.lvl2_case1_init,R.drawable.lvl3_case1_init, R.drawable.lvl4_case1_init,R.drawable.lvl5_case1_init,R.drawable.case1_init};
    private static final int[] case0DraftTiles = new int[] {R.drawable.lvl1_case0_draft,R.drawable.lvl2_case0_draft,R.drawable.lvl3_case0_draft, R.drawable.lvl4_case0_draft,R.drawable.lvl5_case0_draft,R.drawable.case0_draft};
    private static final int[] case1DraftTiles = new int[] {R.drawable.lvl1_case1_draft,R.drawable.lvl2_case1_draft,R.drawable.lvl3_case1_draft, R.drawable.lvl4_case1_draft,R.drawable.lvl5_case1_draft,R.drawable.case1_draft};
    /**
     * Level 6 gets the same circle drawable as level 1.
     */
    private static final int[] circleTiles = new int[] {R.drawable.lvl1_circle,R.drawable.lvl2_circle,R.drawable.lvl3_circle, R.drawable.lvl4_circle,R.drawable.lvl5_circle,R.drawable.lvl1_circle};
    private static final int[] case0BgColors = new int[] {R.color.lvl1_case0_bg,R.color.lvl2_case0_bg, R.color.lvl3_case0_bg,R.color.lvl4_case0_bg,R.color.lvl5_case0_bg,R.color.classic_case0_bg};
    private static final int[] case1BgColors = new int[] {R.color.lvl1_case1_bg,R.color.lvl2_case1_bg, R.color.lvl3_case1_bg,R.color.lvl4_case1_bg,R.color.lvl5_case1_bg,R.color.classic_case1_bg};
    private static final int[] emptyColors = new int[] {R.color.lvl1_case_vide,R.color.lvl2_case_vide,R.color.lvl3_case_vide, R.color.lvl4_case_vide,R.color.lvl5_case_vide,R.color.classic_case_vide};

    /**
     * Writes the static field, which replaces the level for every existing instance too.
     */
    public LevelTiles(int level){
        LevelTiles.level = level;
    }

    /**
     * A blank key gets the plain blank tile, since there is no bad blank variant. For example,
     * level 2 with "0" returns case0BadTiles[1].
     */
    public int getBadTileDrawable(String key){
        int tile = 0;
        switch (key) {
            case "-":
                tile = blankTiles[level-1];
                break;
            case "0":
                tile = case0BadTiles[level-1];
                break;
            case "1":
                tile = case1BadTiles[level-1];
                break;
        }
        return tile;
    }

    /**
     * Level 3 returns case0BgColors[2].
     */
    public int getCase0BgColor(){
        return case0BgColors[level-1];
    }

    public int getCase1BgColor(){
        return  case1BgColors[level-1];
    }
    public int getEmptyColor(){
        return  emptyColors[level-1];
    }

    /**
     * Same pattern as getBadTileDrawable, but uses the draft arrays for "0" and "1".
     */
    public int getDraftTileDrawable(String key){
        int tile = 0;
        switch (key) {
            case "-":
                tile = blankTiles[level-1];
                break;
            case "0":
                tile = case0DraftTiles[level-1];
                break;
            case "1":
                tile = case1DraftTiles[level-1];
                break;
        }
        return tile;
    }

    /**
     * The plain tiles for each key at the current level. For example, level 1 with "1" returns
     * case1Tiles[0].
     */
    public int getTileDrawable(String key){
        int tile = 0;
        switch (key) {
            case "-":
                tile = blankTiles[level-1];
                break;
            case "0":
                tile = case0Tiles[level-1];
                break;
            case "1":
                tile = case1Tiles[level-1];
                break;
            }
        return tile;

    }

    /**
     * A blank key again gets the plain blank tile. Only "0" and "1" have init variants.
     */
    public int getInitTileDrawable(String key){
        int tile = 0;
        switch (key) {
            case "-":
                tile = blankTiles[level-1];
                break;
            case "0":
                    tile = case0InitTiles[level-1];
                break;
            case "1":
                    tile = case1InitTiles[level-1];
                break;
        }
        return tile;
    }
    /**
     * There is no key, so only the level picks the circle.
     */
    public int getCircleDrawable(){
        return circleTiles[level-1];
    }
}
