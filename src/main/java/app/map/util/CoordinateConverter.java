/*
 * Converts positions between the GPS frame and the map's frame. gpsToMap adds a latitude and
 * longitude offset computed by delta, and skips it outside a rectangular box. mapToGps has no
 * closed form, so it repeatedly applies gpsToMap to a guess and subtracts the error.
 */
package app.map.util;

import com.amap.api.maps.model.LatLng;

/**
 * 坐标转换：GPS（WGS-84）与高德地图（GCJ-02）互转。中国境外两者相同，不做偏移。
 */
public class CoordinateConverter {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GPS 坐标转为地图坐标
     */
    public static LatLng gpsToMap(LatLng gps) {
        if (outOfChina(gps.latitude, gps.longitude)) {
            return gps;
        }
        double[] d = delta(gps.latitude, gps.longitude);
        return new LatLng(gps.latitude + d[0], gps.longitude + d[1]);
    }

    /**
     * 地图坐标转为 GPS 坐标：反复修正，直到正算回到原点（误差远小于 1 米）
     */
    public static LatLng mapToGps(LatLng map) {
        double lat = map.latitude;
        double lng = map.longitude;
        // The guess starts at the map point, and each round subtracts the forward error: if the
        // guess maps 0.002° too far north, its latitude drops by 0.002°. It runs at most 10
        // rounds; outside the box the first error is 0, so the input comes back.
        for (int i = 0; i < 10; i++) {
            LatLng back = gpsToMap(new LatLng(lat, lng));
            double dLat = back.latitude - map.latitude;
            double dLng = back.longitude - map.longitude;
            lat -= dLat;
            lng -= dLng;
            // The check comes after the correction, so the last small error is still removed
            // before returning.
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) {
                break;
            }
        }
        return new LatLng(lat, lng);
    }

    /**
     * 纬度在 ±90、经度在 ±180 之内
     */
    public static boolean isValid(double lat, double lng) {
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }

    /**
     * A plain longitude/latitude rectangle, so whether a point is shifted depends on this box
     * alone.
     */
    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] delta(double lat, double lng) {
        // Offsets from 105°E, 35°N, on which both polynomial-and-sine series below depend.
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Turns both series into degrees through a radius that depends on latitude; longitude also
        // divides by cos(latitude), so the same series value gives more degrees of longitude
        // farther north.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
