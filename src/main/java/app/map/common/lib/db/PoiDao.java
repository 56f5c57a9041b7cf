/*
 * Stores and reads POI objects in the poi table of the shared DatabaseHelper database, one row per
 * uuid. toValues flattens a POI into columns: the string map as JSON text, the date as
 * milliseconds, the two flags as 1/0 and the type as its ordinal. fromCursor rebuilds the POI from
 * those columns, so the two methods must change together. Every read goes through query, which
 * orders rows by create_time, and every write matches rows by uuid. The class is a lazily created
 * singleton, and each call fetches the database from the helper again.
 */
package app.map.common.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.map.util.DatabaseHelper;
import app.map.util.MapLayerManager;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.POI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The POIs in DatabaseHelper's poi table; data_info holds the POI's string map as JSON text and
 * create_time the milliseconds.
 */
public class PoiDao {

    private static PoiDao instance;

    private PoiDao() {
    }

    private static SQLiteDatabase db() {
        return DatabaseHelper.getInstance(MyApplication.getApp(), MapLayerManager.DB_NAME, MapLayerManager.DB_VERSION).getWritableDatabase();
    }

    public static synchronized PoiDao getInstance() {
        if (instance == null) {
            instance = new PoiDao();
        }
        return instance;
    }

    private static ContentValues toValues(POI poi) {
        ContentValues values = new ContentValues();
        values.put("uuid", poi.getmUuid());
        values.put("user_id", poi.getmUserId());
        values.put("name", poi.getmName());
        values.put("description", poi.getmDesc());
        // A null date is stored as NULL, which fromCursor turns back into null; in ascending
        // create_time order SQLite puts such rows first.
        values.put("create_time", poi.getmCreateTime() == null ? null : poi.getmCreateTime().getTime());
        values.put("lat", poi.getmLat());
        values.put("lng", poi.getmLng());
        values.put("data_info", poi.getmDataInfo() == null ? null : new JSONObject(poi.getmDataInfo()).toString());
        // A null flag is written as 0 and so reads back as false, not null; the same holds for
        // map_load.
        values.put("sync", poi.getmSync() != null && poi.getmSync() ? 1 : 0);
        // Rows keep the ordinal, which depends on the order of the PoiType constants, so
        // reordering them changes what stored rows mean.
        values.put("type", poi.getType() == null ? null : poi.getType().ordinal());
        values.put("map_load", poi.getmMapLoad() != null && poi.getmMapLoad() ? 1 : 0);
        return values;
    }

    private static POI fromCursor(Cursor c) {
        Map<String, String> dataInfo = null;
        String json = c.getString(c.getColumnIndex("data_info"));
        if (json != null) {
            // The map exists before parsing, so malformed JSON leaves the keys read before the
            // error (possibly none) rather than null; getString turns non-string JSON values into
            // their text.
            dataInfo = new HashMap<>();
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    dataInfo.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Looked up once because the index is used twice, for the null check and for the value.
        int type = c.getColumnIndex("type");
        return new POI(c.getString(c.getColumnIndex("uuid")), c.getString(c.getColumnIndex("user_id")),
                c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("description")),
                c.isNull(c.getColumnIndex("create_time")) ? null : new Date(c.getLong(c.getColumnIndex("create_time"))),
                c.getDouble(c.getColumnIndex("lat")), c.getDouble(c.getColumnIndex("lng")), dataInfo,
                c.getInt(c.getColumnIndex("sync")) == 1, c.getInt(c.getColumnIndex("map_load")) == 1,
                c.isNull(type) ? null : POI.PoiType.fromValue(c.getInt(type)));
    }

    private List<POI> query(String where, String arg) {
        List<POI> pois = new ArrayList<>();
        if (arg == null) { // a column equal to null matches no row (and SQLite can't bind one)
            return pois;
        }
        Cursor c = db().query("poi", null, where, new String[]{arg}, null, null, "create_time");
        try {
            while (c.moveToNext()) {
                pois.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return pois;
    }

    /** The user's POIs, oldest first. */
    public List<POI> getPoiList(String userId) {
        return query("user_id=?", userId);
    }

    /** Returns null when no POI has this uuid. */
    public POI queryByUuid(String uuid) {
        List<POI> pois = query("uuid=?", uuid);
        // Should two rows share a uuid, the one with the earliest create_time is returned.
        return pois.isEmpty() ? null : pois.get(0);
    }

    /** Returns 1 when the POI is stored. */
    public int insert(POI poi) {
        // SQLiteDatabase.insert returns -1 instead of throwing when the row can't be added, for
        // example on a constraint conflict.
        return db().insert("poi", null, toValues(poi)) != -1 ? 1 : 0;
    }

    /** Returns 1 when the POI was found and changed. */
    public int update(POI poi) {
        // Every column is overwritten from the POI, so its null fields clear the stored values;
        // returns 0 when no row has this uuid.
        return db().update("poi", toValues(poi), "uuid=?", new String[]{poi.getmUuid()});
    }

    /** Returns the number of POIs deleted. */
    public int deleteByUuids(List<String> uuids) {
        int count = 0;
        for (String uuid : uuids) {
            // Each uuid gets its own statement; a uuid listed twice counts once because the second
            // delete finds nothing, and an empty list returns 0.
            count += db().delete("poi", "uuid=?", new String[]{uuid});
        }
        return count;
    }
}
