package app.statusbar;

import android.app.Activity;
import android.os.Build;

/**
 * Colours the status bar of an activity's window (API 21 and later).
 */
public class StatusBarColorHelper {
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
