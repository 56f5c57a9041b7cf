/*
 * While a track is being recorded, warns with a toast that battery optimization may stop the app
 * in the background.
 */
package app.map.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;

/**
 * 记录轨迹时检查应用能否在后台运行（不受电池优化限制），不能则提示
 */
public class BackgroundRunChecker {

    public static void check(Activity activity) {
        // isIgnoringBatteryOptimizations exists only from Android 6.0 (API 23), and the warning
        // matters only while recording.
        if (!MainActivity2.isRecordingTrack || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            ToastUtils.showToast(activity, activity.getString(R.string.back_process_limited));
        }
    }
}
