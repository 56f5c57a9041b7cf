// Stand-in for the analytics SDK's start-up: nothing is collected or sent; init only logs.
package app.analytics.core;

import android.util.Log;

public class Analytics {
    public static void init(AnalyticsConfig config) {
        Log.i("Analytics", "init: analytics stand-in, nothing is sent");
    }
}
