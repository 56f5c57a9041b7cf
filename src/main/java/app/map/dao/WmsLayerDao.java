/*
 * Saves and loads WMSLayer objects in the wms_layer table of the shared DatabaseHelper database,
 * matched by uuid. toValues writes a layer's fields and getAll rebuilds layers from the same
 * columns. The class is a lazily made singleton that fetches the database anew on every call.
 */
package app.map.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.map.util.DatabaseHelper;
import app.map.util.MapLayerManager;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.WMSLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's WMS layers in DatabaseHelper's wms_layer table; the bbox list is
 * [minLng, minLat, maxLng, maxLat] = [bbox_lng1, bbox_lat1, bbox_lng2, bbox_lat2].
 */
public class WmsLayerDao {

    private static WmsLayerDao instance;

    private WmsLayerDao() {
    }

    private static SQLiteDatabase db() {
        return DatabaseHelper.getInstance(MyApplication.getApp(), MapLayerManager.DB_NAME, MapLayerManager.DB_VERSION).getWritableDatabase();
    }

    public static synchronized WmsLayerDao getInstance() {
        if (instance == null) {
            instance = new WmsLayerDao();
        }
        return instance;
    }

    private static ContentValues toValues(WMSLayer layer) {
        ContentValues values = new ContentValues();
        values.put("uuid", layer.getmUuid());
        values.put("name", layer.getmName());
        values.put("url", layer.getmUrl());
        List<Double> bbox = layer.getmBbox();
        // The box is written only when it has exactly four values, all four together, which lets
        // getAll test one column for the whole box; otherwise the columns are left out (NULL on
        // insert, unchanged on update).
        if (bbox != null && bbox.size() == 4) {
            values.put("bbox_lng1", bbox.get(0));
            values.put("bbox_lat1", bbox.get(1));
            values.put("bbox_lng2", bbox.get(2));
            values.put("bbox_lat2", bbox.get(3));
        }
        values.put("map_load", layer.getmMapLoad() ? 1 : 0);
        return values;
    }

    /** Returns 1 when the layer is stored. */
    public int insert(WMSLayer layer) {
        return db().insert("wms_layer", null, toValues(layer)) != -1 ? 1 : 0;
    }

    public int update(WMSLayer layer) {
        // Returns the rows changed: 0 when no stored layer has this uuid.
        return db().update("wms_layer", toValues(layer), "uuid=?", new String[]{layer.getmUuid()});
    }

    public int deleteByIds(List<String> uuids) {
        int count = 0;
        for (String uuid : uuids) {
            // Sums the rows removed; a uuid that is not stored, or is listed a second time, adds
            // 0.
            count += db().delete("wms_layer", "uuid=?", new String[]{uuid});
        }
        return count;
    }

    /** Every WMS layer, in the order they were added. */
    public List<WMSLayer> getAll() {
        List<WMSLayer> layers = new ArrayList<>();
        Cursor c = db().query("wms_layer", new String[]{"uuid", "url", "name", "bbox_lng1", "bbox_lat1", "bbox_lng2", "bbox_lat2", "map_load"},
                null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                // Only bbox_lng1 is tested for NULL, relying on toValues writing the four columns
                // together.
                List<Double> bbox = c.isNull(3) ? null : new ArrayList<>(Arrays.asList(c.getDouble(3), c.getDouble(4), c.getDouble(5), c.getDouble(6)));
                layers.add(new WMSLayer(c.getString(0), c.getString(1), c.getString(2), bbox, c.getInt(7) == 1));
            }
        } finally {
            c.close();
        }
        return layers;
    }
}
