/*
 * Scales by the display density: dp is px / density, and px is dp × density.
 */
package app.grid.ui2;

import android.content.Context;

/**
 * Conversions between pixels and density-independent pixels for the current display.
 */
public class ViewUtils
{
    public static float toDp(Context context, float px)
    {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float toPixels(Context context, float dp)
    {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPixels(int dp, Context context)
    {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25, which
        // rounds to 26.
        return Math.round(toPixels(context, dp));
    }
}
