/*
 * Gives callers one entry point for building a Board. Each method passes straight through to a
 * SaveLoader loader: for the current save, for a saved level state, or for a level file by path.
 */
package app.arcade.levels;

import android.content.Context;

public class PuzzleFactory {
    public static Board createDefaultBoard(Context context) {
        return SaveLoader.loadCurrent(context);
    }

    public static Board loadBoard(String name, int arcadeLevel, Context context) {
        return SaveLoader.loadLevelState(name, context, arcadeLevel);
    }

    public static Board loadBoardFromPath(String path, Context context) {
        return SaveLoader.loadLevel(path, context);
    }
}
