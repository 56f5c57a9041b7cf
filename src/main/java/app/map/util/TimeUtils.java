package app.map.util;

/**
 * The current time as "yyyy-MM-dd HH:mm:ss", the form {@link TimeStamp#toString()} gives.
 */
public class TimeUtils {

    public static String getCurrentTime() {
        return new TimeStamp().toString();
    }

    public static String getNowString() {
        return getCurrentTime();
    }

    public static String getCurrentDateTime() {
        return getCurrentTime();
    }

    public static String now() {
        return getCurrentTime();
    }
}
