package app.map.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Class for general timestamp which can be used while doing some tracking.
 * The format for string representation is yyyy-MM-dd HH:mm:ss .
 */
public class TimeStamp {

    /**
     * 12-hour pattern without an AM/PM field; formatMillis inserts the marker. One instance is
     * shared by all calls.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd hh:mm");

    public static String formatMillis(final long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Replaces the single space in the pattern. 14:05 renders as the date followed by "
        // 下午02:05"; AM_PM 0 means morning.
        String time = DATE_FORMAT.format(calendar.getTime()).replace(" ", calendar.get(Calendar.AM_PM)==0? " 上午" : " 下午");
        return time;
    }

    private long millis;
    private Date cachedDate;

    /**
     * Constructor for TimeStamp. Time will be set to {@link System#currentTimeMillis()}.
     */
    public TimeStamp() {
        this(System.currentTimeMillis());
    }

    /**
     * Constructor for TimeStamp. The time value is the time since January 1, 1970, 00:00:00.0 UTC
     * in milliseconds.
     *
     * @param millis UTC time since January 1, 1970, 00:00:00.0 UTC in milliseconds
     */
    public TimeStamp(long millis) {
        this.millis = millis;
    }

    /**
     * @return The time since January 1, 1970, 00:00:00.0 UTC in milliseconds.
     */
    public long getMillis() {
        return millis;
    }

    /**
     * Converts this time stamp to string representation according to supplied date pattern.
     *
     * @param pattern The pattern used to create SimpleDateFormat. The pattern can use literal symbols
     *                from java.text.SimpleDateFormat.
     * @return String representation of this time stamp.
     */
    public String format(String pattern) {
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // One Date per instance is reused and reset to millis on each call.
        if (cachedDate == null) {
            cachedDate = new Date(millis);
        } else {
            cachedDate.setTime(millis);
        }
        return simpleDateFormat.format(cachedDate);
    }

    /**
     * To check this time stamp is after another time stamp.
     *
     * @param other Another time stamp.
     * @return true if this time stamp is after the other.
     */
    public boolean isAfter(TimeStamp other) {
        // Strict comparison: equal millis give false, and a null other throws
        // NullPointerException.
        return this.millis > other.getMillis();
    }

    @Override
    public String toString() {
        return format("yyyy-MM-dd HH:mm:ss");
    }
}
