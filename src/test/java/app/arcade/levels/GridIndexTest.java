/*
 * Tests of GridIndex path lookups over the bundled grids. The grid size is 8 unless setGridSize or
 * the last-size preference changes it, and paths name the size, difficulty and grid file. Without
 * the "Grid/" asset prefix, a path reads size/difficulty/takuzu_id.xml.
 */
package app.arcade.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.aldaro.android.subiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridIndexTest {
    private Context ctx;

    @Before
    public void setUp() throws ReflectiveOperationException {
        StaticCaches.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void nextGridPathStaysInTheDifficulty() {
        // Grid 4 is the last size-8 grid of difficulty 1. Grid 12 is the last of difficulty 5.
        assertEquals("8/1/takuzu_4.xml", GridIndex.nextGridPath(3, 1, ctx));
        assertEquals("no more grid", GridIndex.nextGridPath(4, 1, ctx));
        assertEquals("no more grid", GridIndex.nextGridPath(12, 5, ctx));
    }

    @Test
    public void gridPathAtIndexesTheGridsOfTheSize() {
        assertEquals("8/1/takuzu_3.xml", GridIndex.gridPathAt(0, ctx));
        // Position 10 is past the size-8 grids.
        assertEquals("no more grid", GridIndex.gridPathAt(10, ctx));
    }

    @Test
    public void gridPathFindsAGridOfTheCurrentSize() {
        assertEquals("Grid/8/3/takuzu_7.xml", GridIndex.gridPath(7, ctx));
        // No size-8 grid has id 1.
        assertNull(GridIndex.gridPath(1, ctx));

        GridIndex.setGridSize(4);
        assertEquals("Grid/4/1/takuzu_1.xml", GridIndex.gridPath(1, ctx));
    }

    @Test
    public void sizeComesFromTheLastSizePreference() {
        // The last-size key is the resource id's number as a string.
        ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(R.string.preference_key_last_size), 6).commit();

        // With the size read as 6, position 0 is grid 2.
        assertEquals("6/1/takuzu_2.xml", GridIndex.gridPathAt(0, ctx));
    }

    @Test
    public void pathPartsAreReadFromThePath() {
        // The id is the text between "takuzu_" and ".xml"; the file name is what follows the last
        // '/'.
        assertEquals("12", GridIndex.gridIdFromFile("8/5/takuzu_12.xml"));
        assertEquals("takuzu_12.xml", GridIndex.fileNameFromPath("8/5/takuzu_12.xml"));
    }
}
