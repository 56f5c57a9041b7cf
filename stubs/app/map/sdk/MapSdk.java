// Stand-in for the map SDK's start-up. The AMap stand-in in stubs/com/amap needs no set-up, so
// init only logs.
package app.map.sdk;

import android.app.Application;
import android.util.Log;

public class MapSdk {
    private static final MapSdk instance = new MapSdk();

    public static MapSdk getInstance() {
        return instance;
    }

    public void init(Application application) {
        Log.i("MapSdk", "init: " + application.getPackageName());
    }
}
