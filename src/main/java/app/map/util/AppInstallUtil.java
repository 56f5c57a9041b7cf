/*
 * Reports whether the Amap app is installed by checking whether its data directory exists under
 * /data/data.
 */
package app.map.util;

import java.io.File;

public class AppInstallUtil {

    public static boolean isAmapInstalled() {
        return hasAppDataDir("com.autonavi.minimap");
    }

    private static boolean hasAppDataDir(String packageName) {
        return (new File("/data/data/" + packageName)).exists();
    }
}
