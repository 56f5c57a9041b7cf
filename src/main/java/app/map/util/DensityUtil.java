package app.map.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static int dpToPx(Context context, int dp){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // densityDpi / 160 is integer division, so 240 dpi gives a factor of 1 and 480 dpi gives
        // 3.
        return dp * (dm.densityDpi / 160);
    }
}
