/*
 * Finds puzzle asset files through a static index read from Grid/index.txt. loadGrids keeps only
 * entries whose size matches the current grid size, which comes from shared preferences on first
 * use or from setGridSize. It caches them in a static list that every path lookup shares. The
 * lookup methods each call loadGrids first, then walk the cached list in file order and build
 * paths of the form size/level/takuzu_id.xml.
 */
package app.arcade.levels;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.aldaro.android.subiku.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class GridIndex
{
    /**
     * Cache for the current size. It stays until a call sees that its first entry's size differs
     * from gridSize.
     */
    private static ArrayList<GridInfo> grids;
    private static int gridSize;

    public static ArrayList<GridInfo> loadGrids(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // 0 means no size has been chosen yet, so the stored preference, default 8, is used.
        if (gridSize == 0)
        {
            gridSize = sharedPref.getInt(String.valueOf(R.string.preference_key_last_size), 8);
        }

        // The cache is reused only when it is non-empty and of the wanted size; an empty list is
        // always reread.
        if (grids != null && grids.size() > 0 && grids.get(0).size == gridSize)
        {
            return grids;
        }

        grids = new ArrayList<>();

        String line = null;

        AssetManager assetManager = context.getResources().getAssets();

        try
        {
            // Each non-blank line reads "size;id;level". A malformed number throws
            // NumberFormatException out of this method.
            InputStream is = assetManager.open(GridIndex.gridAssetPath("index.txt"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            while ((line = reader.readLine()) != null)
            {
                if (!line.equals(""))
                {
                    GridInfo info = new GridInfo();
                    info.size = Integer.valueOf(line.split(";")[0]);
                    info.id = Integer.valueOf(line.split(";")[1]);
                    info.level = Integer.valueOf(line.split(";")[2]);

                    // Entries of other sizes are skipped, so indices into grids count only puzzles
                    // of the same size.
                    if (info.size == gridSize)
                    {
                        grids.add(info);
                    }
                }
            }

            is.close();
            reader.close();
        }
        catch (IOException e)
        {
            // A read failure is only printed, and the entries read so far are returned.
            e.printStackTrace();
        }

        return grids;
    }

    /**
     * Returns the text between the first _ and the first ., e.g. takuzu_42.xml gives 42. A name
     * with no . throws StringIndexOutOfBoundsException.
     */
    public static String gridIdFromFile(String filename)
    {
        return filename.substring(filename.indexOf("_") + 1, filename.indexOf("."));
    }

    /**
     * After the entry whose id equals gridId, finds the next entry whose level equals level.
     * The returned path is relative to "Grid/". Returns "no more grid" when no such entry follows.
     */
    public static String nextGridPath(int gridId,
                                      int level,
                                      Context context)
    {
        GridIndex.loadGrids(context);

        for (int i = 0; i < grids.size(); i++)
        {
            if (grids.get(i).id == gridId)
            {
                for (int j = i + 1; j < grids.size(); j++)
                {
                    if (grids.get(j).level == level)
                    {
                        return GridIndex.gridPathAt(j, context);
                    }
                }
            }
        }

        return "no more grid";
    }

    /**
     * Takes the entry right after the first match, whatever its level. After the last entry,
     * gridPathAt returns "no more grid".
     */
    public static String gridPathAfter(int gridId,
                                       Context context)
    {
        GridIndex.loadGrids(context);

        for (int i = 0; i < GridIndex.grids.size(); i++)
        {
            if (GridIndex.grids.get(i).id == gridId)
            {
                return GridIndex.gridPathAt(i + 1, context);
            }
        }

        return "no more grid";
    }

    public static String gridPath(int gridId,
                                  Context context)
    {
        GridIndex.loadGrids(context);

        for (int i = 0; i < grids.size(); i++)
        {
            if (grids.get(i).id == gridId)
            {
                // Unlike gridPathAt, this path carries the Grid/ prefix; an unknown id gives null.
                return GridIndex.gridAssetPath(grids.get(i).size + "/" + grids.get(i).level + "/" + "takuzu_" + grids.get(i).id + ".xml");
            }
        }

        return null;
    }

    public static String gridAssetPath(String filename)
    {
        return "Grid/" + filename;
    }

    public static String gridFilePath(int size,
                                      int level,
                                      int id,
                                      Context context)
    {
        GridIndex.loadGrids(context);

        // The path comes from the arguments alone; the cached list is not searched.
        return size + "/" + level + "/" + "takuzu_" + id + ".xml";
    }

    public static String gridPathAt(int index,
                                    Context context)
    {
        GridIndex.loadGrids(context);

        // Any out-of-range index, negative ones included, is caught and turned into the
        // no-more-grid marker.
        try
        {
            return grids.get(index).size + "/" + grids.get(index).level + "/" + "takuzu_" + grids.get(index).id + ".xml";
        }
        catch (IndexOutOfBoundsException e)
        {
            return "no more grid";
        }
    }

    /**
     * Takes the third /-separated segment, e.g. 8/1/takuzu_42.xml gives takuzu_42.xml, so the path
     * must not carry the Grid/ prefix.
     */
    public static String fileNameFromPath(String path)
    {
        return path.split("/")[2];
    }

    /**
     * Changing the size makes the next loadGrids reread the index, since the cached entries no
     * longer match.
     */
    public static void setGridSize(int size)
    {
        GridIndex.gridSize = size;
    }
}
