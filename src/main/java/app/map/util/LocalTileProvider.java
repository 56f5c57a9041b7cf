/*
 * Serves the map only the tiles stored under layer "google" through MapLayerManager, without
 * fetching anything.
 */
package app.map.util;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

/**
 * Serves the Google layer's tiles downloaded for offline use (layer id "google"), with no network.
 */
public class LocalTileProvider implements TileProvider {

    private final MapLayerManager tileStore;

    public LocalTileProvider(Context context) {
        tileStore = new MapLayerManager(context);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] data = tileStore.loadTile(x, y, zoom, "google");
        // A tile that was never downloaded gives NO_TILE, and no request is made for it.
        return data == null ? NO_TILE : Tile.obtain(getTileWidth(), getTileHeight(), data);
    }

    @Override
    public int getTileWidth() {
        return TileMath.TILE_SIZE;
    }

    @Override
    public int getTileHeight() {
        return TileMath.TILE_SIZE;
    }
}
