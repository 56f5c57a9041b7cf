package app.map.util;

/**
 * The current time as "yyyy-MM-dd HH:mm:ss", the form {@link TimeStamp#toString()} gives.
 */
public class TimeUtils {

    public static String getCurrentDateTime() {
        return new TimeStamp().toString();
    }
}
