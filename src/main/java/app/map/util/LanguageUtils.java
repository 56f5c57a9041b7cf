/*
 * Reads the default locale and switches a context's resource configuration to another language.
 */
package app.map.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtils {

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** Switches the context's resources to English when language is "English", else to locale. */
    public static void setLanguage(Context context, Locale locale, String language) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Only the exact text "English" selects English; any other value, null included, uses the
        // given locale.
        config.setLocale("English".equals(language) ? Locale.ENGLISH : locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
