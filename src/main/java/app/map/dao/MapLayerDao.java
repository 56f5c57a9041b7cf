/*
 * Saves and loads MapLayer objects in the map_layer table of the shared DatabaseHelper database,
 * keyed by layer_id. values flattens a layer for insert and update, and getAll reads the same
 * columns back by position. The column list in the query and the indexes read from it must
 * therefore stay in step. The layer type is stored as its enum constant's name and checked as 1/0.
 */
package app.map.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.map.util.DatabaseHelper;
import app.map.util.MapLayerManager;

import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.MapLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The map_layer table of DatabaseHelper. bbox holds [lng1, lat1, lng2, lat2], the order the
 * layer list reads it in.
 */
public class MapLayerDao {
    private static MapLayerDao instance;

    public static synchronized MapLayerDao getInstance() {
        if (instance == null) {
            instance = new MapLayerDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(MyApplication.getApp(), MapLayerManager.DB_NAME, MapLayerManager.DB_VERSION).getWritableDatabase();
    }

    public List<MapLayer> getAll() {
        List<MapLayer> layers = new ArrayList<>();
        // Read by position below: 0–3 the text fields, 4–7 the bbox, 8 checked, 9 type; with no
        // ORDER BY the row order is whatever SQLite returns.
        Cursor cursor = db().rawQuery("SELECT layer_id, layer_name, name, url, bbox_lng1, bbox_lat1, bbox_lng2, bbox_lat2, checked, type FROM map_layer", null);
        try {
            while (cursor.moveToNext()) {
                MapLayer layer = new MapLayer();
                layer.layer_id = cursor.getString(0);
                layer.layer_name = cursor.getString(1);
                layer.name = cursor.getString(2);
                layer.url = cursor.getString(3);
                // Only non-null bbox columns are appended, so a layer saved with fewer than four
                // values gets back a shorter list in the same order.
                for (int i = 4; i < 8; i++) {
                    if (!cursor.isNull(i)) {
                        layer.mBbox.add(cursor.getDouble(i));
                    }
                }
                layer.checked = cursor.getInt(8) == 1;
                // values stores name(), so valueOf reads it back; renaming a LayerType constant
                // would make valueOf throw for old rows.
                layer.type = LayerType.valueOf(cursor.getString(9));
                layers.add(layer);
            }
        } finally {
            cursor.close();
        }
        return layers;
    }

    /**
     * Returns 1 when the row was added, 0 when it was not (e.g. the layer_id is already stored).
     */
    public int insert(MapLayer layer) {
        return db().insert("map_layer", null, values(layer)) == -1 ? 0 : 1;
    }

    public int update(MapLayer layer) {
        // Returns the number of rows changed, 0 when no row has this layer_id.
        return db().update("map_layer", values(layer), "layer_id = ?", new String[]{layer.layer_id});
    }

    public void deleteByIds(List<String> ids) {
        for (String id : ids) {
            // One statement per id; ids that match no row are passed over silently.
            db().delete("map_layer", "layer_id = ?", new String[]{id});
        }
    }

    private ContentValues values(MapLayer layer) {
        ContentValues values = new ContentValues();
        values.put("layer_id", layer.layer_id);
        values.put("layer_name", layer.layer_name);
        values.put("name", layer.name);
        values.put("url", layer.url);
        String[] bboxColumns = {"bbox_lng1", "bbox_lat1", "bbox_lng2", "bbox_lat2"};
        // At most four values are copied; missing ones leave their columns out, so an insert
        // stores NULL there and an update keeps what was stored.
        for (int i = 0; i < bboxColumns.length && i < layer.mBbox.size(); i++) {
            values.put(bboxColumns[i], layer.mBbox.get(i));
        }
        values.put("checked", layer.checked ? 1 : 0);
        values.put("type", layer.type.name());
        return values;
    }
}
