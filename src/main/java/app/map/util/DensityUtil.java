package app.map.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static int dpToPx(Context context, int dp){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Rounded to the nearest pixel, so 47 dp at 240 dpi gives 71.
        return Math.round(dp * (dm.densityDpi / 160f));
    }
}
