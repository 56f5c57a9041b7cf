/*
 * Reads device and app facts: system properties when the class loads, the app's version code and
 * name from PackageManager, and a screen-shape test. The static block loads build.prop before
 * Android O, then looks up properties through reflection. getSystemProperty prefers the file's
 * value and falls back to android.os.SystemProperties.get. isVersionBelow combines a parsed
 * version string with getVersionCode on the application from MyApplication.
 */
package app.map.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressLint("PrivateApi")
public class DeviceUtil {

    /**
     * Lowercased once at class load; within this class it only appears in isSmallScreen's log
     * line.
     */
    private static final String BRAND = android.os.Build.BRAND.toLowerCase();
    private static final String MODEL = android.os.Build.MODEL;
    public static String buildDate = "2021-03-22";

    static {
        Properties props = new Properties();
        // build.prop is read only below Android O; on newer versions props stays empty and every
        // lookup goes through reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                props.load(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeQuietly(fis);
            }
        }
        try {
            // SystemProperties is not public API, hence the reflective lookup and the PrivateApi
            // suppression. If the class or method cannot be found, the exception is printed and no
            // property is read.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method getMethod = spClz.getDeclaredMethod("get", String.class);

            getSystemProperty(props,getMethod,"ro.miui.ui.version.name");
            getSystemProperty(props,getMethod,"ro.build.display.id");
      } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // From Android P the long version code is cast to int, which keeps only its low 32
            // bits; older versions read the int field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包时返回默认值 0
            Log.e("DeviceUtil", e.getMessage());
        }
        return versionCode;
    }

    /**
     * invoke gets null as its receiver because SystemProperties.get is static. Any failure leaves
     * result null. Null is returned as is and any other value is lowercased.
     */
    private static String getSystemProperty(Properties prop, Method getMethod, String key) {
        String result = prop.getProperty(key);
        if (result == null) {
            try {
                result = (String) getMethod.invoke(null, new Object[]{key});
            } catch (Exception e) {
                //ignore
            }
        }
        return result == null ? result : result.toLowerCase();
    }

    /**
     * 当前应用版本号是否低于给定版本
     *
     * @param strVersionCode 以点分隔的版本号，去掉点后按整数比较
     * @return 当前版本号较低时为 true
     */
    public static boolean isVersionBelow(String strVersionCode) {
        // Example: "1.2.3" becomes 123, so an installed version code of 120 gives true and 130
        // gives false. A string that is not all digits once the dots are removed throws
        // NumberFormatException, and the method returns false.
        try {
            Log.i("DeviceUtil", "当前版本: " + getVersionName(MyApplication.getInstance()));
            final String dot = ".";
            String strVersion = strVersionCode.replace(dot, "");
            int miVersion = Integer.parseInt(strVersion);
            int apkVersion = DeviceUtil.getVersionCode(MyApplication.getInstance());
            if (apkVersion < miVersion) {
                return true;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return false;
    }

    /**
     * 获取版本名
     *
     * @param context
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        // Starts empty, so a package that cannot be found yields an empty string rather than null.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    public static boolean isSmallScreen(Context context) {

// 获取屏幕分辨率
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics describes the app's display area in the current orientation, so in landscape
        // the width exceeds the height and the ratio falls below 1.
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        float density = displayMetrics.density;
        int screenWidthDp = displayMetrics.densityDpi;
        // Dividing by density converts pixels to dp.
        int width = (int) (screenWidth / density);
        int height = (int) (screenHeight / density);
// 计算屏幕宽高比，保留两位小数
        double ratio = Math.round(height * 100 / width) / 100.0;
        Log.i("DeviceUtil", "手机型号：" + BRAND + " " + MODEL);
        Log.i("DeviceUtil", "屏幕宽高：" + width + "," + height);
        // height * 100 / width is integer division, so the ratio is truncated to two decimals
        // before Math.round runs. Example: 1080 × 2340 px at density 3 is 360 × 780 dp; 78000 /
        // 360 = 216, ratio 2.16, result false. 1080 × 1920 gives 640 dp, 177, ratio 1.77, result
        // true.
        return ratio <= 1.86d;

    }

}
