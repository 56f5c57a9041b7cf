/*
 * Fetches WMS GetMap images as AMap tiles. The constructor fixes every request parameter except
 * the bbox into fullUrl. getTile appends the tile's bbox from TileMath, tries MapLayerManager's
 * stored tiles first, and only then requests over OkHttp. Tiles below zoom 5, failed requests and
 * replies that are not images all become NO_TILE.
 */
package app.map.util;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WmsTileProvider implements TileProvider {
    /**
     * Defaults are replaced only by constructor arguments that are neither null nor empty.
     */
    private String baseUrl = DownloadUtils.GEOSERVER_URL + "/geoserver/seg/wms";
    protected String fullUrl;
    private String layerName = "seg:zhibeitu";
    private String styles = "";
    private String service = "WMS";
    private String version = "1.1.0";
    private String cqlLayerId = "";
    private String cacheTag = null;
    private static int tileSize = TileMath.TILE_SIZE;  // in pixels   默认256
    MapLayerManager tileCache = new MapLayerManager(MyApplication.getApp());
    private OkHttpClient httpClient;

    /**
     * cacheTag is stored as given, even when null, and it keys every cache lookup in getTile.
     */
    public WmsTileProvider( Context mContext,  String url, String baseUrl, String layerName, String styles, String service, String version, String cqlLayerId, String cacheTag) {
        // url 不参与请求地址的拼接
        if (baseUrl != null && baseUrl.length() != 0) {
            this.baseUrl = baseUrl;
        }
        if (layerName != null && layerName.length() != 0) {
            this.layerName = layerName;
        }
        if (styles != null && styles.length() != 0) {
            this.styles = styles;
        }
        if (service != null && service.length() != 0) {
            this.service = service;
        }
        if (version != null && version.length() != 0) {
            this.version = version;
        }
        if (cqlLayerId != null && cqlLayerId.length() != 0) {
            this.cqlLayerId = cqlLayerId;
        }
        this.cacheTag = cacheTag;
        // 设置url值
        this.fullUrl = this.baseUrl;
        this.fullUrl += "?";
        this.fullUrl += "service=";
        this.fullUrl += this.service;
        this.fullUrl += "&version=";
        this.fullUrl += this.version;
        this.fullUrl += "&request=GetMap&layers=";
        this.fullUrl += this.layerName;
        this.fullUrl += "&styles=";
        this.fullUrl += this.styles;
        // The cql_filter clause is added only when a non-empty cqlLayerId was passed; the default
        // empty value is skipped. The id is wrapped in single quotes inside the URL.
        if (this.cqlLayerId != null && this.cqlLayerId != "") {
            this.fullUrl += "&cql_filter=layer_id=";
            this.fullUrl += "'" + this.cqlLayerId + "'";
        }
        // fullUrl ends with bbox=, so appending getBboxParam's text completes the query. EPSG:4326
        // matches that text's longitude and latitude degrees, given longitude first.
        this.fullUrl += "&srs=EPSG:4326&format=image%2Fpng&transparent=true&bbox=";

        // A request that stalls past these timeouts throws an IOException, which getTile catches
        // before returning NO_TILE.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        this.httpClient = clientBuilder.build();
    }

    @Override
    public Tile getTile(int tileX, int tileY, int zoom) {
        // Zoom levels below 5 get no tile without any cache lookup or network call.
        if (zoom < 5) {
            return NO_TILE;
        }
        byte[] data = tileCache.loadTile(tileX, tileY, zoom, cacheTag);
        if (null != data) {
            return Tile.obtain(getTileWidth(), getTileHeight(), data);
        }
        String url = fullUrl + TileMath.getBboxParam(tileX, tileY, zoom);//getBboxParam = array.join(",")的url拼接形式
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        try {
            // execute is synchronous, so the calling thread waits up to the timeouts.
            Response response = this.httpClient.newCall(request).execute();
            byte[] resultData = response.body().bytes();
            // An error status or a service-exception document is no tile image.
            if (null != resultData && response.isSuccessful() && String.valueOf(response.header("Content-Type")).startsWith("image")) {
                return Tile.obtain(getTileWidth(), getTileHeight(), resultData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return NO_TILE;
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
