/*
 * Serves map tiles that each show how many records fall inside them. getTile turns the tile's
 * column, row and zoom into a longitude-latitude box, asks the server's /record/count endpoint for
 * the number, and draws it as a PNG of a labelled circle. One OkHttpClient is kept per provider
 * and reused for every tile. A tile with no records, a non-success status or any error comes back
 * as NO_TILE, so nothing is drawn there.
 */
package app.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 小比例尺下的记录数量图层：向服务器要瓦片范围内的记录数，在瓦片中央画一个带数字的圆
 */
public class PointCountTileProvider implements TileProvider {
    private final OkHttpClient httpClient = new OkHttpClient();

    public PointCountTileProvider(Context context) {
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        try {
            // At this zoom, n tiles span the world in each direction. The box is west, south,
            // east, north in degrees, and the south edge is the top of row y + 1. At zoom 0 the
            // single tile gives -180, about -85.05, 180, about 85.05.
            double n = Math.pow(2, zoom);
            String bbox = String.format(Locale.US, "%f,%f,%f,%f", x / n * 360 - 180, tileLatitude(y + 1, n),
                    (x + 1) / n * 360 - 180, tileLatitude(y, n));
            Request request = new Request.Builder().url(DownloadUtils.BASE_URL + "/record/count?bbox=" + bbox).build();
            // execute blocks until the reply arrives.
            JSONObject reply = new JSONObject(httpClient.newCall(request).execute().body().string());
            int count = reply.getInt("status") == 1 ? reply.getJSONObject("data").getInt("count") : 0;
            return count > 0 ? Tile.obtain(getTileWidth(), getTileHeight(), drawCount(count)) : NO_TILE;
        } catch (Exception e) {
            e.printStackTrace();
            return NO_TILE;
        }
    }

    /** 瓦片行号 y 的上边缘纬度（Web 墨卡托） */
    private static double tileLatitude(int y, double n) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n))));
    }

    private byte[] drawCount(int count) {
        int size = getTileWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xCC2E7D32);
        // 记录越多圆越大：半径 20 到 60 像素
        canvas.drawCircle(size / 2f, size / 2f, Math.min(60, 20 + 8 * (float) Math.log(count)), paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits 10 px below the centre so the 28 px digits look roughly centred in the
        // circle.
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f + 10, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    public int getTileWidth() {
        // drawCount uses this width for both sides of its square bitmap.
        return TileMath.TILE_SIZE;
    }

    @Override
    public int getTileHeight() {
        return TileMath.TILE_SIZE;
    }
}
