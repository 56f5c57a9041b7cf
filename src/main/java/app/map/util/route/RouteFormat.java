/*
 * Turns route seconds and metres into Chinese display text.
 */
package app.map.util.route;

/**
 * 路线规划结果的时长与距离文字
 */
public class RouteFormat {

    /**
     * 秒数转为 "X小时Y分钟"，不足一分钟记为 "1分钟"
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        // Minutes round up: 90 s gives 2, and 3599 s gives 60, which the next step turns into 1小时.
        int minutes = (seconds % 3600 + 59) / 60;
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }
        if (hours == 0) {
            // 0 s still shows 1分钟.
            return Math.max(minutes, 1) + "分钟";
        }
        return hours + "小时" + (minutes > 0 ? minutes + "分钟" : "");
    }

    /**
     * 米数转为 "N米" 或一位小数的 "N.N公里"
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // Example: 1500 m gives 1.5公里.
        return String.format(java.util.Locale.US, "%.1f公里", meters / 1000.0);
    }
}
