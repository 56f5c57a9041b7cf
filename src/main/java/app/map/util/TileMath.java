/*
 * Turns a map tile address into the bbox text of a WMS request. Tile corners become pixel
 * positions, then spherical Mercator meters, then longitude and latitude. Both corners then pass
 * through CoordinateConverter before being joined.
 */
package app.map.util;

import com.amap.api.maps.model.LatLng;

public class TileMath {

    public static int TILE_SIZE = 256;

    public static String getBboxParam(int tileX, int tileY, int zoom) {
        // Tile rows count downward while Mercator y grows northward, so y is negated and the
        // tile's top edge gives maxY. Example for tile (0,0) at zoom 0: x and y span about
        // -20037508.34 to +20037508.34, giving longitudes -180 to 180 and latitudes of about
        // ±85.05.
        double minX = pixelToMercator(tileX * TILE_SIZE, zoom);
        double maxY = -pixelToMercator(tileY * TILE_SIZE, zoom);
        double maxX = pixelToMercator((tileX + 1) * TILE_SIZE, zoom);
        double minY = -pixelToMercator((tileY + 1) * TILE_SIZE, zoom);
        double minLng = metersToDegrees(minX);
        double minLat = mercatorYToLat(minY);
        double maxLng = metersToDegrees(maxX);
        double maxLat = mercatorYToLat(maxY);
        // Both corners pass from map (GCJ-02) to GPS (WGS-84) coordinates before formatting.
        LatLng minCorner = CoordinateConverter.mapToGps(new LatLng(minLat, minLng));
        minLat = minCorner.latitude;
        minLng = minCorner.longitude;

        LatLng maxCorner = CoordinateConverter.mapToGps(new LatLng(maxLat, maxLng));
        maxLat = maxCorner.latitude;
        maxLng = maxCorner.longitude;
        // Values are in longitude, latitude order and the size text follows them, so the caller's
        // prefix must end in bbox=.
        return Double.toString(minLng) + "," + Double.toString(minLat) + "," + Double.toString(maxLng) + "," + Double.toString(maxLat) + "&" + "width=256&height=256";
    }


    /**
     * Subtracting half of 256 times the zoom-0 resolution centres the range on zero: pixel 0 maps
     * to -20037508.34.
     */
    private static double pixelToMercator(int pixel, int zoom) {
        return pixel * resolutionForZoom(zoom) - 2.0037508342789244E7D;
    }

    private static double metersToDegrees(double meters) {
        return meters * 8.983152841195214E-6D;
    }

    private static double mercatorYToLat(double mercatorY) {
        // Converts y to degrees, then to radians, computes 2·atan(e^y) − π/2, and returns degrees;
        // y = 0 gives latitude 0.
        return (Math.atan(Math.exp(mercatorY * 8.983152841195214E-6D * 0.017453292519943295D)) * 2.0D - 1.5707963267948966D) * 57.29577951308232D;
    }

    private static double resolutionForZoom(int zoom) {
        // Each zoom step halves the meters per pixel.
        return 156543.03392804062D / Math.pow(2.0D, zoom);
    }

}
