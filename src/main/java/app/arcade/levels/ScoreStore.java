/*
 * Stores per-grid progress in one of two preference files, arcade or regular, keyed by the grid id
 * as decimal text. Entries are JSON strings built by SavedProgress, and loadScore also reads
 * entries stored as plain ints. sharedPref is reassigned by every load and save, so it always
 * points at the file used last.
 */
package app.arcade.levels;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldaro.android.subiku.R;

public class ScoreStore {
    private final Context context;
    private SharedPreferences sharedPref;

    public ScoreStore(Context context) {
        this.context = context;
        sharedPref=this.context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public SavedProgress loadScore(int gridId, boolean isArcade) {
        if(isArcade) sharedPref=this.context.getSharedPreferences(context.getString(R.string.preference_file_arcade_key),Context.MODE_PRIVATE);
        else sharedPref = this.context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        try {
            // "--" marks a missing key. A missing entry gives progress -1 with time 0, so no
            // stored progress ever reads as a completed grid.
            String stringJson=sharedPref.getString(String.valueOf(gridId), "--");
            if(!stringJson.equals("--")) return new SavedProgress(stringJson);
            else return  new SavedProgress(-1,0);
        } catch (ClassCastException e) {
            // score stored as a plain int
            int progress = sharedPref.getInt(String.valueOf(gridId), -1);
            return new SavedProgress(progress, 0);
        }
    }

    /**
     * Writes to the arcade file, the same file loadScore reads when isArcade is true.
     */
    public void saveArcadeScore(int gridId, int progress, long currentTime, long bestTime){
        sharedPref=this.context.getSharedPreferences(context.getString(R.string.preference_file_arcade_key),Context.MODE_PRIVATE);
        SavedProgress progressObject = new SavedProgress(progress, currentTime,bestTime);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored as JSON under the grid id. apply writes asynchronously.
        editor.putString(String.valueOf(gridId), progressObject.toJson().toString());
        editor.apply();
    }

    /**
     * Same JSON layout as the arcade save, but written to the regular file that loadScore reads
     * when isArcade is false.
     */
    public void saveScore(int gridId, int progress, long currentTime, long bestTime) {
        SavedProgress progressObject = new SavedProgress(progress, currentTime, bestTime);
        sharedPref = this.context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(String.valueOf(gridId), progressObject.toJson().toString());
        editor.apply();
    }
}
