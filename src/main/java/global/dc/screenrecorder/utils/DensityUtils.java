/*
 * Converts between dp and pixels using the horizontal physical dpi divided by 160, rounding to the
 * nearest value; for example, 320 xdpi doubles every dp.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils
{
    private DensityUtils(){}

    public static int dpToPx(Context context, int dp)
    {
        return Math.round(dp * getPixelDensity(context));
    }

    private static float getPixelDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static int pxToDp(Context context, int px)
    {
        return Math.round(px / getPixelDensity(context));
    }
}
