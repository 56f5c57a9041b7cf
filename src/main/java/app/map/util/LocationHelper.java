/*
 * Keeps one registration on the system's GPS and network positions for the whole application. The
 * constructor registers for updates, and onLocationChanged stores each fix and passes it to the
 * single listener. Until a fix arrives, getLastLocation falls back to the system's last known
 * positions. stop unregisters and clears the singleton, so the next getInstance registers again.
 * The static toDms and toExif helpers turn decimal degrees into degree, minute and second values
 * and EXIF text.
 */
package app.map.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 系统定位（GPS 与网络）的单例封装：保存最近一次位置，并通知监听者
 */
public class LocationHelper implements LocationListener {
    private static LocationHelper instance;
    private final Context context;
    private LocationManager locationManager;
    private LocationChangeListener listener;
    private Location lastLocation;

    private LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Updates come at most every 1000 ms with no minimum distance, on the main thread;
                // each provider is tried on its own, so a failing one leaves the other registered.
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // 无定位权限或设备没有该定位方式
                e.printStackTrace();
            }
        }
    }

    /**
     * listener 为 null 时保留原来的监听者
     */
    public static synchronized LocationHelper getInstance(Context context, LocationChangeListener listener) {
        // 应用换了（例如重新启动）时重建，否则会留着旧应用的 LocationManager
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationHelper(context.getApplicationContext());
        }
        if (listener != null) {
            // Only one listener is kept: a new one replaces the old, which gets no further
            // positions.
            instance.listener = listener;
        }
        return instance;
    }

    /**
     * 最近收到的位置；还没有时取系统记录的最后位置（GPS 优先），都没有返回 null
     */
    public Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 最近位置的来源、精度（米）、海拔（米）与时间（毫秒），没有位置时为 ""
     */
    public String getLocationInfo() {
        Location location = getLastLocation();
        if (location == null) {
            return "";
        }
        // For example "provider=gps,accuracy=5.0,altitude=30.2,time=" followed by the fix time in
        // milliseconds; accuracy and altitude keep one decimal.
        return String.format(Locale.US, "provider=%s,accuracy=%.1f,altitude=%.1f,time=%d", location.getProvider(),
                location.getAccuracy(), location.getAltitude(), location.getTime());
    }

    public void stop() {
        locationManager.removeUpdates(this);
        synchronized (LocationHelper.class) {
            // Cleared under the class lock, like the synchronized getInstance; the listener goes
            // away with the old instance.
            instance = null;
        }
    }

    /**
     * 十进制度转为 [度, 分, 秒]（取绝对值，方向由调用者标注）
     */
    public static ArrayList<Float> toDms(double value) {
        // 先取到毫秒角，免得 114.3 这样的值因浮点误差变成 17′60″
        double totalSeconds = Math.round(Math.abs(value) * 3600 * 1000) / 1000.0;
        // Worked example: 30.5125 gives 109845 s, so 30°, then (109845 − 108000) / 60 = 30′,
        // leaving 45″.
        int degrees = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds - degrees * 3600) / 60);
        ArrayList<Float> dms = new ArrayList<>();
        dms.add((float) degrees);
        dms.add((float) minutes);
        dms.add((float) (totalSeconds - degrees * 3600 - minutes * 60));
        return dms;
    }

    /**
     * EXIF 的 GPS 写法 "度/1,分/1,秒*1000/1000"
     */
    public static String longitudeToExif(double longitude) {
        return toExif(longitude);
    }

    public static String latitudeToExif(double latitude) {
        return toExif(latitude);
    }

    private static String toExif(double value) {
        ArrayList<Float> dms = toDms(value);
        // Seconds are rounded to thousandths, so 30.5125 gives "30/1,30/1,45000/1000"; the sign is
        // dropped because toDms takes the absolute value.
        return dms.get(0).intValue() + "/1," + dms.get(1).intValue() + "/1," + Math.round(dms.get(2) * 1000) + "/1000";
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the listener runs, so a listener that calls getLastLocation sees this fix.
        lastLocation = location;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
