package app.map.util;

import java.math.BigDecimal;

public class MathUtils {

    /** Rounds half up to the given number of decimals. */
    public static double round(double value, int decimals) {
        return new BigDecimal(Double.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
