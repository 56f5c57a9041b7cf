/*
 * Supplies AMap overlay tiles from a URL prefix. getTile first asks MapLayerManager for bytes
 * stored under cacheTag. Failing that, it appends the tile's bbox from TileMath to baseUrl,
 * downloads the response with URL.openStream, and reads it fully with readAllBytes. Any exception
 * on that path returns NO_TILE.
 */
package app.map.util;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlTileProvider implements TileProvider {
    protected String baseUrl;  // 瓦片请求的基础地址，后接 bbox 参数
    private String cacheTag = null;
    /**
     * Static, so every instance reports the same width and height.
     */
    private static int tileSize = TileMath.TILE_SIZE;  // in pixels
    /**
     * Each provider builds its own MapLayerManager on the application object for cache lookups.
     */
    MapLayerManager tileCache = new MapLayerManager(MyApplication.getApp());

    /**
     * Keeps url and cacheTag (the layer id the tiles are stored under); responseHandler is not used.
     */
    public UrlTileProvider(JsonHttpResponseHandler responseHandler, String url, String cacheTag) {
        baseUrl = url;
        this.cacheTag = cacheTag;
    }

    /**
     * Returns null when baseUrl plus the bbox text is not a valid URL. getTile then fails on
     * openStream and returns NO_TILE.
     */
    public URL buildTileUrl( int x, int y, int zoom){

        String bboxParam = TileMath.getBboxParam(x,y,zoom);
        URL tileUrl;
        String url = this.baseUrl + bboxParam;
        try {
            tileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        return tileUrl;
    }
    /**
     * Reads all remaining bytes from an input stream.
     */
    public byte[] readAllBytes(InputStream inputStream) {

        final byte[] chunk = new byte[4096];
        byte[] buffer = null;
        try {
            while (true) {
                int read = inputStream.read(chunk);
                if (read == -1) {
                    break;
                }
                // Each chunk allocates a new array and copies all the bytes so far. Example: reads
                // of 4096, 4096 and 1808 bytes allocate arrays of 4096, 8192 and 10000 bytes.
                final byte[] newBuf = new byte[buffer == null ? read : buffer.length + read];

                if (buffer != null) {
                    System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
                    System.arraycopy(chunk, 0, newBuf, buffer.length, read);
                } else {
                    System.arraycopy(chunk, 0, newBuf, 0, read);
                }
                buffer = newBuf;
            }
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        }
        // Null for an empty stream or after a read error.
        return buffer;
    }

    @Override
    public Tile getTile(int tileX, int tileY, int zoom) {

        try {

            // Stored bytes are used first, and a cache hit never opens a connection.
            byte[] data = tileCache.loadTile(tileX, tileY, zoom, cacheTag);
            if (null != data) {
                return Tile.obtain(getTileWidth(), getTileHeight(), data);
            }
            URL url = this.buildTileUrl( tileX, tileY, zoom);
            InputStream imgsource = url.openStream();
            byte[] img_arrays = readAllBytes(imgsource);
            // readAllBytes returns null instead of throwing on a read error, so this close still
            // runs.
            StreamUtil.closeQuietly(imgsource);
            return Tile.obtain(getTileWidth(), getTileHeight(), img_arrays);
        } catch (Exception e) {
            e.printStackTrace();
            return NO_TILE;
        }

    }

    @Override
    public int getTileHeight() {
        return tileSize;
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }
}
