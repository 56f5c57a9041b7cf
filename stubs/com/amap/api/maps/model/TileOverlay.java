// Stand-in for AMap's SDK (com.amap.api.maps.model.TileOverlay), written from this app's calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.Projection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class TileOverlay extends BaseOverlay {
    private static final Object PENDING = new Object();
    private static final Object EMPTY = new Object();
    private final TileProvider provider;
    /** "z/x/y" -> decoded Bitmap, PENDING while the provider works, EMPTY when it had no image. */
    private final Map<String, Object> tiles = new ConcurrentHashMap<>();
    private int zoom = -1, minX, maxX, minY, maxY;

    public TileOverlay(TileOverlayOptions options, Runnable changed) {
        super(options.zIndex, changed);
        provider = options.tileProvider;
    }

    @Override
    public void remove() {
        super.remove();
        tiles.clear();
    }

    /** Asks the provider, on the executor, for each tile in view at the camera's zoom not yet held. */
    public void load(Projection projection, float cameraZoom, Executor executor) {
        if (isRemoved() || provider == null) {
            return;
        }
        final int z = Math.round(cameraZoom);
        VisibleRegion region = projection.getVisibleRegion();
        minX = tileX(region.farLeft.longitude, z);
        maxX = tileX(region.nearRight.longitude, z);
        minY = tileY(region.farLeft.latitude, z);
        maxY = tileY(region.nearRight.latitude, z);
        // Tiles of other zooms go; out of view ones too once there are four views' worth.
        if (z != zoom || tiles.size() > 4 * (maxX - minX + 1) * (maxY - minY + 1)) {
            tiles.keySet().removeIf(key -> {
                String[] k = key.split("/");
                int x = Integer.parseInt(k[1]), y = Integer.parseInt(k[2]);
                return Integer.parseInt(k[0]) != z || x < minX || x > maxX || y < minY || y > maxY;
            });
            zoom = z;
        }
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                final String key = z + "/" + x + "/" + y;
                final int tx = x, ty = y;
                if (tiles.putIfAbsent(key, PENDING) == null) {
                    executor.execute(() -> fetch(key, tx, ty, z));
                }
            }
        }
    }

    private void fetch(String key, int x, int y, int z) {
        Object value = EMPTY;
        try {
            Tile tile = isRemoved() ? null : provider.getTile(x, y, z);
            if (tile != null && tile.data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                value = bitmap != null ? bitmap : EMPTY;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (tiles.replace(key, PENDING, value)) {
            changed.run();
        }
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        for (int x = minX; zoom >= 0 && x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                Object tile = tiles.get(zoom + "/" + x + "/" + y);
                if (tile instanceof Bitmap) {
                    Point a = projection.toScreenLocation(new LatLng(lat(y, zoom), lng(x, zoom)));
                    Point b = projection.toScreenLocation(new LatLng(lat(y + 1, zoom), lng(x + 1, zoom)));
                    canvas.drawBitmap((Bitmap) tile, null, new Rect(a.x, a.y, b.x, b.y), null);
                }
            }
        }
    }

    private static int tileX(double lng, int z) {
        int n = 1 << z;
        return Math.max(0, Math.min(n - 1, (int) Math.floor((lng + 180) / 360 * n)));
    }

    private static int tileY(double lat, int z) {
        int n = 1 << z;
        double r = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        double y = (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n;
        return Math.max(0, Math.min(n - 1, (int) Math.floor(y)));
    }

    private static double lng(int x, int z) {
        return Math.min(179.9999999, x * 360.0 / (1 << z) - 180);
    }

    private static double lat(int y, int z) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2.0 * y / (1 << z)))));
    }
}
