package app.map.util;

/**
 * 记录
 * Data structure for string label and numeric count.
 */
public class LabelCount {

    /**
     * Plain mutable pair; label starts null and count starts at 0.
     */
    public String label;
    public int count;

}
