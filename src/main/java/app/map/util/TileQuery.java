/*
 * Lists or counts the map tiles an area needs. For each zoom, the polygon's bounding box is turned
 * into a range of tile columns and rows, and each tile in that range is kept only if its own box
 * intersects the polygon. getTiles and countTiles share one pass, collect, which skips building
 * the list when only counting.
 */
package app.map.util;

import com.example.cugxy.vegetationresearch2.entity.DownloadMap;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the XYZ (Web Mercator) tiles of each zoom level from minZ to maxZ that intersect a
 * polygon given in degrees (x = lng, y = lat).
 */
public class TileQuery {

    private final GeometryFactory factory = new GeometryFactory();

    public List<DownloadMap> getTiles(int minZ, int maxZ, Polygon polygon, String layerId) {
        List<DownloadMap> tiles = new ArrayList<>();
        collect(minZ, maxZ, polygon, layerId, tiles);
        return tiles;
    }

    public long countTiles(int minZ, int maxZ, Polygon polygon, String layerId) {
        return collect(minZ, maxZ, polygon, layerId, null);
    }

    /** Counts the tiles and adds them to tiles unless it is null. */
    private long collect(int minZ, int maxZ, Polygon polygon, String layerId, List<DownloadMap> tiles) {
        long count = 0;
        Envelope bounds = polygon.getEnvelopeInternal();
        for (int z = minZ; z <= maxZ; z++) {
            int minX = tileX(bounds.getMinX(), z), maxX = tileX(bounds.getMaxX(), z);
            // Rows count down from the north, so the north edge (maxY) gives the smallest row.
            int minY = tileY(bounds.getMaxY(), z), maxY = tileY(bounds.getMinY(), z);
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    Envelope tile = new Envelope(lng(x, z), lng(x + 1, z), lat(y + 1, z), lat(y, z));
                    // JTS intersects also holds for tiles that only touch the polygon's boundary,
                    // so those tiles are included.
                    if (!polygon.intersects(factory.toGeometry(tile))) continue;
                    count++;
                    if (tiles != null) tiles.add(new DownloadMap(x, y, z, layerId));
                }
            }
        }
        return count;
    }

    private static int tileX(double lng, int z) {
        int n = 1 << z;
        // Clamped to 0..n-1, so lng 180 falls in the last column instead of column n. Example: at
        // z=1, lng 10 gives floor(190/360*2) = 1.
        return Math.max(0, Math.min(n - 1, (int) Math.floor((lng + 180) / 360 * n)));
    }

    private static int tileY(double lat, int z) {
        int n = 1 << z;
        double rad = Math.toRadians(lat);
        double y = (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n;
        // At z=1 the equator gives y = 1 exactly and lands in row 1. Latitudes beyond about ±85.05
        // are clamped to the first or last row.
        return Math.max(0, Math.min(n - 1, (int) Math.floor(y)));
    }

    private static double lng(int x, int z) {
        return x * 360.0 / (1 << z) - 180;
    }

    private static double lat(int y, int z) {
        // Latitude of the north edge of row y; row y + 1 gives the south edge.
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2.0 * y / (1 << z)))));
    }
}
