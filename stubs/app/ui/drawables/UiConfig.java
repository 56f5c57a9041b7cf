// Stand-in for the UI widget library's start-up. The widget stand-ins need no set-up, so init and
// setDebug only log.
package app.ui.drawables;

import android.content.Context;
import android.util.Log;

public class UiConfig {
    public static void init(Context context) {
        Log.i("UiConfig", "init");
    }

    public static void setDebug(boolean debug) {
        Log.i("UiConfig", "setDebug: " + debug);
    }
}
