/*
 * Supplies satellite tiles to the map. Each tile comes from the offline store under layer id
 * "google" when it is there. Otherwise it is fetched synchronously from the tile URL in
 * DownloadUtils.
 */
package app.map.util;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 谷歌卫星影像瓦片：先取离线下载的瓦片（图层 id "google"），没有再从网络取
 */
public class GoogleTileProvider implements TileProvider {
    private final MapLayerManager tileCache;
    private final OkHttpClient httpClient = new OkHttpClient();

    public GoogleTileProvider(Context context) {
        tileCache = new MapLayerManager(context);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        try {
            byte[] data = tileCache.loadTile(x, y, zoom, "google");
            if (data == null) {
                // Locale.US keeps x, y and zoom in ASCII digits whatever the device language.
                Request request = new Request.Builder().url(String.format(Locale.US, DownloadUtils.GOOGLE_TILE_URL, x, y, zoom)).build();
                data = httpClient.newCall(request).execute().body().bytes();
            }
            return Tile.obtain(getTileWidth(), getTileHeight(), data);
        } catch (Exception e) {
            e.printStackTrace();
            return NO_TILE;
        }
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
