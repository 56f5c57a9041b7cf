package app.map.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's one preferences store (file SHARE_APP_TAG); every value is kept as a string.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "SHARE_APP_TAG";

    private final SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, "" when missing. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /** Flags are stored as the string "1" (or "true"). */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** Writes all values at once; a null value removes its key. */
    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
