package app.map.util;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** True for a non-empty run of digits 0-9. */
    public static boolean isNumeric(String s) {
        return isNotEmpty(s) && s.matches("[0-9]+");
    }
}
