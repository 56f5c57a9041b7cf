/*
 * Measures an activity's display, preferring the full physical size, and writes those metrics to
 * the debug log.
 */
package app.map.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class DisplayUtil {

    public static DisplayMetrics getRealDisplayMetrics(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        // getRealMetrics counts the whole screen including system bars. getMetrics counts only the
        // area given to the app, so sizes can be smaller on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //新版本 API 17 才有
            display.getRealMetrics(displayMetrics);
        } else {
            //老版本
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static void logDisplayMetrics(Activity activity) {
        // Uses the real metrics, so the logged sizes include system bars where the platform
        // supports that.
        DisplayMetrics metrics = getRealDisplayMetrics(activity);
        Log.d("DisplayUtil", "DisplayUtil density : " + metrics.density);
        Log.d("DisplayUtil", "DisplayUtil densityDpi: " + metrics.densityDpi);
        Log.d("DisplayUtil", "DisplayUtil widthPixels: " + metrics.widthPixels);
        Log.d("DisplayUtil", "DisplayUtil heightPixels: " + metrics.heightPixels);
        Log.d("DisplayUtil", "DisplayUtil : " + metrics.toString());
    }
}
