/*
 * Wraps one SQLite database, reached through DatabaseHelper, that holds the app's local map data.
 * Downloaded tiles are keyed by column, row, zoom and layer. Saved download areas are stored as
 * WKB polygons, and TileQuery rebuilds their tile lists on each read. Recorded tracks live in the
 * trajectory table and PNG avatars are keyed by uuid. No connection is kept: each call asks the
 * helper for the writable database again, so the methods need no call order. Track inserts and
 * updates share one ContentValues builder, insertTrajectory fills in the GeoJSON line and the
 * style before storing, and POI updates and local record descriptions go to other DAOs.
 */
package app.map.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.map.common.lib.db.PoiDao;
import app.map.db.DbManager;

import com.example.cugxy.vegetationresearch2.entity.DownloadMap;
import com.example.cugxy.vegetationresearch2.entity.DownloadMapRecord;
import com.example.cugxy.vegetationresearch2.entity.LocalRecordDao;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local store on DatabaseHelper: offline tiles and their areas, tracks, POI display
 * flags and cached avatars; also the description of a local record (DbManager's table).
 */
public class MapLayerManager {

    /**
     * Name and version passed to DatabaseHelper.getInstance with every request for the database.
     */
    public static final String DB_NAME = "vegetation.db";
    public static final int DB_VERSION = 6;

    private final Context context;

    public MapLayerManager(Context context) {
        // Keeps the application context, so a manager made from an activity does not hold on to
        // that activity after it closes.
        this.context = context.getApplicationContext();
    }

    /**
     * Each method calls this anew rather than keeping the database in a field, so the manager
     * carries no open database of its own.
     */
    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(context, DB_NAME, DB_VERSION).getWritableDatabase();
    }

    /**
     * The four columns that identify one tile. tileArgs gives the matching values in the same
     * order (x, y, z, layerId), so the two must change together.
     */
    private static final String TILE_WHERE = "tile_x=? AND tile_y=? AND zoom_z=? AND layerId=?";

    private static String[] tileArgs(int x, int y, int z, String layerId) {
        return new String[]{String.valueOf(x), String.valueOf(y), String.valueOf(z), layerId};
    }

    public boolean hasTile(int x, int y, int z, String layerId) {
        // Only whether a row exists matters, so a single small column is selected instead of the
        // tile blob.
        Cursor c = db().query("download_map_data", new String[]{"zoom_z"}, TILE_WHERE, tileArgs(x, y, z, layerId), null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public boolean saveTile(int x, int y, int z, String layerId, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("tile_x", x);
        values.put("tile_y", y);
        values.put("zoom_z", z);
        values.put("layerId", layerId);
        values.put("tile_data", data);
        values.put("reference", 1);
        // With CONFLICT_REPLACE, a row that clashes with this one under the table's unique
        // constraints is removed before the insert instead of failing it. An insert result of -1
        // means failure and gives false.
        return db().insertWithOnConflict("download_map_data", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** A null layer id means the layer keeps no tiles: null is returned. */
    public byte[] loadTile(int x, int y, int z, String layerId) {
        // Android refuses to bind a null selection argument, so the null case must be answered
        // before the query is built.
        if (layerId == null) return null;
        Cursor c = db().query("download_map_data", new String[]{"tile_data"}, TILE_WHERE, tileArgs(x, y, z, layerId), null, null, null);
        try {
            // The blob of the first matching row, or null when the tile was never saved.
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    /** Deletes the tiles under layerId, or under each tile's own layer when layerId is null. */
    public void deleteTiles(List<DownloadMap> tiles, String layerId) {
        SQLiteDatabase db = db();
        // All deletes run in one transaction. An exception in the loop skips
        // setTransactionSuccessful, and endTransaction then rolls back every delete already done.
        db.beginTransaction();
        try {
            for (DownloadMap tile : tiles) {
                // Example: with layerId null, a tile whose own layerId is "a" is deleted from
                // layer "a"; with layerId "b", the tile's own layer is ignored.
                db.delete("download_map_data", TILE_WHERE, tileArgs(tile.x, tile.y, tile.z, layerId != null ? layerId : tile.layerId));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Returns 1 when the area is stored. */
    public int insertRecord(DownloadMapRecord record) {
        ContentValues values = new ContentValues();
        values.put("uuid", record.uuid);
        values.put("name", record.name);
        values.put("layerId", record.layerId);
        values.put("createtime", record.createTime);
        values.put("maxLevel", record.maxLevel);
        // The polygon is kept as a WKB blob, which getRecords turns back into a Polygon with
        // WKBReader.
        values.put("geometry", new WKBWriter().write(record.polygon));
        // A plain insert, not a replace, so a row the table refuses yields 0.
        return db().insert("download_map", null, values) != -1 ? 1 : 0;
    }

    /**
     * The stored areas of a layer, oldest first, each with the tiles it covers from minLevel up
     * to its own maxLevel.
     */
    public List<DownloadMapRecord> getRecords(String layerId, int minLevel) {
        List<DownloadMapRecord> records = new ArrayList<>();
        // Sorted by the createtime text exactly as stored.
        Cursor c = db().query("download_map", new String[]{"uuid", "name", "createtime", "maxLevel", "geometry"},
                "layerId=?", new String[]{layerId}, null, null, "createtime");
        try {
            while (c.moveToNext()) {
                DownloadMapRecord record = new DownloadMapRecord();
                record.uuid = c.getString(0);
                record.name = c.getString(1);
                record.createTime = c.getString(2);
                record.maxLevel = c.getInt(3);
                record.layerId = layerId;
                // The blob was written from a Polygon by insertRecord, hence the cast.
                record.polygon = (Polygon) new WKBReader().read(c.getBlob(4));
                // Tiles are not stored with the area. They are worked out again from the polygon
                // on every call, from minLevel through this area's own maxLevel, and for an area
                // spanning many tiles the list grows about fourfold per extra level.
                record.downloadMapList = new TileQuery().getTiles(minLevel, record.maxLevel, record.polygon, layerId);
                records.add(record);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return records;
    }

    public int updatePoi(POI poi) {
        return PoiDao.getInstance().update(poi);
    }

    /**
     * Shared by insertRecord and updateRecord so both write the same columns. The update also
     * rewrites uuid with the same value it matches on.
     */
    private static ContentValues trackValues(TrajectoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("uuid", record.getUuid());
        values.put("user_id", record.getUserId());
        values.put("start_point", record.getStartPoints());
        values.put("finish_point", record.getFinishPoints());
        values.put("line", record.getLine());
        // create_time is stored as epoch milliseconds, and a missing time as SQL NULL; queryTracks
        // reads it back into a Date.
        values.put("create_time", record.getCreateTime() == null ? null : record.getCreateTime().getTime());
        values.put("map_load", record.getLoadMap());
        values.put("data_info", record.getDataInfo());
        values.put("sync", record.getSync());
        values.put("name", record.getName());
        values.put("description", record.getDescription());
        values.put("geomJson", record.getGeomJson());
        return values;
    }

    /** Returns 1 when the track is stored. */
    public int insertRecord(TrajectoryRecord record) {
        return db().insert("trajectory", null, trackValues(record)) != -1 ? 1 : 0;
    }

    public int updateRecord(TrajectoryRecord record) {
        // Returns the number of rows changed, 0 when no track has this uuid.
        return db().update("trajectory", trackValues(record), "uuid=?", new String[]{record.getUuid()});
    }

    /**
     * Stores a track drawn point by point, whose points are a Gson list of LatLng in line. The
     * readers of tracks (list, map, share, upload) take the GeoJSON line and the style in
     * dataInfo, so both are filled from it when missing: the drawn red line 4 wide, and the
     * start and end places.
     */
    public boolean insertTrajectory(TrajectoryRecord record) {
        try {
            if (record.getGeomJson() == null) {
                // line is read as a JSON array of objects that carry latitude and longitude keys.
                JSONArray points = new JSONArray(record.getLine());
                JSONArray coordinates = new JSONArray();
                for (int i = 0; i < points.length(); i++) {
                    JSONObject p = points.getJSONObject(i);
                    // GeoJSON puts longitude first: {"latitude":30.5,"longitude":114.4} becomes
                    // [114.4,30.5].
                    coordinates.put(new JSONArray().put(p.getDouble("longitude")).put(p.getDouble("latitude")));
                }
                record.setGeomJson(new JSONObject().put("type", "LineString").put("coordinates", coordinates).toString());
            }
            // An existing non-empty dataInfo is kept as it is; only a null or empty one gets the
            // default style.
            if (record.getDataInfo() == null || record.getDataInfo().isEmpty()) {
                record.setDataInfo(new JSONObject().put("start", record.getStartPoints()).put("end", record.getFinishPoints())
                        .put("linear", 0).put("color", new JSONArray().put(0xDB).put(0x12).put(0x1F)).put("line_width", 4).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable points, or a point missing a coordinate, return false before anything is
            // inserted.
            return false;
        }
        // The record object passed in now carries the filled geomJson and dataInfo, whether or not
        // the insert succeeds.
        return insertRecord(record) == 1;
    }

    /** Returns null when no track has this uuid. */
    public TrajectoryRecord getRecordByUuid(String uuid) {
        List<TrajectoryRecord> records = queryTracks("uuid=?", uuid);
        // Results are ordered by create_time, so if several tracks share a uuid the earliest one
        // is returned.
        return records.isEmpty() ? null : records.get(0);
    }

    /** The user's tracks, oldest first; the list may be added to. */
    public List<TrajectoryRecord> getTrajectories(String userId) {
        return queryTracks("user_id=?", userId);
    }

    /**
     * Builds each TrajectoryRecord from all columns, looked up by name so their order in the table
     * does not matter, with results sorted by create_time.
     */
    private List<TrajectoryRecord> queryTracks(String where, String arg) {
        List<TrajectoryRecord> records = new ArrayList<>();
        Cursor c = db().query("trajectory", null, where, new String[]{arg}, null, null, "create_time");
        try {
            while (c.moveToNext()) {
                TrajectoryRecord record = new TrajectoryRecord();
                record.setUuid(c.getString(c.getColumnIndex("uuid")));
                record.setUserId(c.getString(c.getColumnIndex("user_id")));
                record.setStartPoints(c.getString(c.getColumnIndex("start_point")));
                record.setFinishPoints(c.getString(c.getColumnIndex("finish_point")));
                record.setLine(c.getString(c.getColumnIndex("line")));
                record.setCreateTime(new Date(c.getLong(c.getColumnIndex("create_time"))));
                record.setLoadMap(c.getInt(c.getColumnIndex("map_load")));
                record.setDataInfo(c.getString(c.getColumnIndex("data_info")));
                record.setSync(c.getInt(c.getColumnIndex("sync")));
                record.setName(c.getString(c.getColumnIndex("name")));
                record.setDescription(c.getString(c.getColumnIndex("description")));
                record.setGeomJson(c.getString(c.getColumnIndex("geomJson")));
                records.add(record);
            }
        } finally {
            c.close();
        }
        return records;
    }

    public int deleteRecords(List<String> uuids) {
        // Counts the rows actually deleted, so a uuid with no track adds 0. Each delete is its own
        // statement with no transaction, so one that throws leaves the earlier ones done.
        int count = 0;
        for (String uuid : uuids) {
            count += db().delete("trajectory", "uuid=?", new String[]{uuid});
        }
        return count;
    }

    public int updateOverayShowOnMap(String uuid, boolean show) {
        ContentValues values = new ContentValues();
        // map_load holds the show flag as 1 or 0, the same column that trackValues fills from
        // getLoadMap.
        values.put("map_load", show ? 1 : 0);
        return db().update("trajectory", values, "uuid=?", new String[]{uuid});
    }

    /** Returns null when no avatar is cached under this uuid. */
    public Bitmap getBitmap(String uuid) {
        // Checked first because a null selection argument cannot be bound.
        if (uuid == null) return null;
        Cursor c = db().query("avatar", new String[]{"img_data"}, "uuid=?", new String[]{uuid}, null, null, null);
        try {
            if (!c.moveToFirst()) return null;
            byte[] data = c.getBlob(0);
            // decodeByteArray yields null when the stored bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            c.close();
        }
    }

    public void putBitmap(String uuid, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("img_data", out.toByteArray());
        // Time of caching, in epoch milliseconds.
        values.put("time", System.currentTimeMillis());
        // A row clashing under the table's unique constraints is replaced. The result of the
        // insert is not checked.
        db().insertWithOnConflict("avatar", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Local records live in DbManager's table; returns 1 when the record was found. */
    public int updateDescription(String uuid, String description) {
        LocalRecordDao dao = DbManager.getInstance().getDaoSession().getLocalRecordDao();
        // Loaded by its key, the uuid; null means there is no such local record and nothing is
        // written.
        LocalRecord record = dao.load(uuid);
        if (record == null) return 0;
        record.setMDesc(description);
        // Writes the whole loaded record back with only the description changed.
        dao.update(record);
        return 1;
    }
}
