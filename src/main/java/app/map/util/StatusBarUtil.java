/*
 * Colors an activity's status bar and chooses light or dark status bar icons, acting only on API
 * 23 and above.
 */
package app.map.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.statusbar.StatusBarColorHelper;

import com.example.cugxy.vegetationresearch2.R;

public class StatusBarUtil {

    /**
     * 状态栏着色
     * @param activity 目标活动
     * @param backgroud 状态栏着色
     * @param statusBarTextColor 状态栏文字颜色
     */
    @SuppressLint("RestrictedApi")
    public static void applyStatusBarStyle(Activity activity, int backgroud, int statusBarTextColor){
        // Below API 23 the method does nothing; the light status bar flag exists only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏的背景颜色
            StatusBarColorHelper.setColor(activity, ContextCompat.getColor(activity, backgroud));
            Window window = activity.getWindow();
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View view = window.getDecorView();
            // statusBarTextColor is compared as a resource id, so only R.color.black itself
            // selects dark icons. Any other id sets the flags to 0, which also clears other system
            // UI flags on the decor view.
            view.setSystemUiVisibility(statusBarTextColor == R.color.black ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }
}
