/*
 * Creates and evolves the app's SQLite schema through SQLiteOpenHelper, shared as one lazily built
 * instance. onCreate runs every table, trigger and index statement inside one transaction.
 * onUpgrade reruns onCreate so that tables missing from an older file appear, then adds columns
 * depending on the versions. The private build methods only return SQL text, and upgradeSchema
 * uses columnExists to add a column to local_record only when a zero-row query shows it is absent.
 * Most statements use IF NOT EXISTS, so running them again on an existing file keeps its tables
 * and rows.
 */
package app.map.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the first helper built by getInstance; every later call returns this same object.
     */
    private static DatabaseHelper instance = null;

    /**
     * Public, so callers can also build helpers apart from the shared instance. The null argument
     * means no CursorFactory, so the platform's default cursors are used.
     */
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers. Only the first
     * call's name and version take effect; a later call with a different name or version still
     * gets the first database.
     */
    public static synchronized DatabaseHelper getInstance(Context context, String name, int version) {
        if (instance == null) {
            instance = new DatabaseHelper(context, name, version);
        }
        return instance;
    }

    private String buildImgCountSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("img_count").append(" ( ");
        builder.append("uuid VARCHAR(36) PRIMARY KEY, ");
        builder.append("count INT);");
        return builder.toString();
    }

    /**
     * The index covers the same four columns as download_map_data's primary key. The statement has
     * no IF NOT EXISTS, so when onUpgrade reruns onCreate it throws. Catching it here keeps it
     * from reaching onCreate's catch, which would skip setTransactionSuccessful and roll back
     * every other statement.
     */
    private void createMapIndex(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE INDEX map_index ON download_map_data");
            builder.append("(tile_x,tile_y,zoom_z,layerId)");
            db.execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查表字段是否存在
     *
     * @param db
     * @param tableName 表
     * @param columnName   字段名
     * @return
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean isExist = false;
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
        // getColumnIndex can test for the column without reading data. An absent column gives -1.
        // A missing table makes rawQuery throw, and that exception is swallowed, so both cases
        // return false.
        try {
            //SQL命令
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            //执行SQL
            cursor = db.rawQuery(sql, null);
            //定位列名
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                isExist = true;
            }
        } catch (Exception e) {
            //ignore
        } finally {
            // Runs after both the found path and the exception path, so the cursor is closed on
            // each.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }


    /**
     * The time column is what the trigger from buildTriggerSql sorts on when it trims this table.
     */
    private String buildAvatarSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("avatar").append(" ( ");
        builder.append("uuid VARCHAR(36) PRIMARY KEY, ");
        builder.append("img_data BLOB, ");
        builder.append("time DATETIME);");
        return builder.toString();
    }


    /**
     * 更新schema
     */
    private void upgradeSchema(SQLiteDatabase db) {
        // ALTER TABLE ADD fails on a column that already exists, so gps_info is added only when
        // columnExists reports it absent. A fresh local_record already has it, so the ALTER is
        // skipped during onCreate. local_record must exist first: without the table, columnExists
        // returns false and the ALTER fails. The three CREATE statements after it add only the
        // tables that are missing.
        String tableName = "local_record";
        String fieldName = "gps_info";
        StringBuilder builder = null;
        if (!columnExists(db, tableName, fieldName)) {
            builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(tableName);
            builder.append(" ADD ");
            builder.append(fieldName);
            builder.append(" VARCHAR(1024);");
        }
        if (null != builder) {
            db.execSQL(builder.toString());
        }

        Log.d("hz","DataBaseUtil-->update");
        db.execSQL(this.buildTrajectorySql());
        db.execSQL(this.buildWmsLayerSql());
        db.execSQL(this.buildMapLayerSql());
    }

    /**
     * After each insert into avatar, when the table holds more than 500 rows, the trigger deletes
     * every row past the first 500 in newest-time-first order, so the 500 newest remain. Example:
     * with 503 rows, LIMIT 503 OFFSET 500 selects the 3 oldest, and those are deleted. The trigger
     * names avatar, so onCreate must create that table before this statement.
     */
    private String buildTriggerSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER IF NOT EXISTS ").append("trigger_delete_top").append(" AFTER INSERT ON ");
        builder.append("avatar").append(" BEGIN delete from ").append("avatar");
        builder.append(" WHERE ( SELECT COUNT( ").append("uuid").append(" ) FROM ").append("avatar").append(" ) > ").append("500").append(" AND ").append("uuid").append(" IN ( SELECT ").append("uuid").append(" FROM ").append("avatar").append(" ORDER BY ").append("time");
        builder.append(" DESC LIMIT (SELECT COUNT( ").append("uuid").append(" ) FROM ").append("avatar").append(" ) OFFSET ").append("500").append(" ); END;");
        return builder.toString();
    }

    /**
     * Like trajectory and wms_layer, this table is created from upgradeSchema rather than directly
     * in onCreate, so both fresh and upgraded databases get it.
     */
    private String buildMapLayerSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS map_layer");
        builder.append(" ( layer_id VARCHAE(36) PRIMARY KEY,");
        builder.append("layer_name VARCHAR(64),");
        builder.append("name TEXT,");
        builder.append("url TEXT,");
        builder.append("bbox_lat1 DOUBLE,");
        builder.append("bbox_lat2 DOUBLE,");
        builder.append("bbox_lng1 DOUBLE,");
        builder.append("bbox_lng2 DOUBLE,");
        builder.append("checked INT,");
        builder.append("type TEXT)");
        return builder.toString();
    }

    /**
     * 下载包每个图片瓦片
     *
     * @return
     */
    private String buildDownloadMapDataSql() {
        // Tiles are keyed by x, y, zoom and layer together, so the same tile coordinates can be
        // stored once per layer. Inserting a second row with all four values equal fails on the
        // primary key.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE  IF NOT EXISTS download_map_data" + " ( ");
        builder.append("tile_x INTEGER , ");
        builder.append("tile_y INTEGER , ");
        builder.append("zoom_z INTEGER , ");
        builder.append("layerId VARCHAR(36),");
        builder.append("tile_data BLOB , ");
        builder.append("reference INTEGER ,");
        builder.append("  PRIMARY KEY ");
        builder.append("(tile_x,tile_y,zoom_z,layerId))");
        return builder.toString();
    }

    /**
     * 下载包
     *
     * @return
     */
    private String buildDownloadMapSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE  IF NOT EXISTS download_map" + " ( ");
        builder.append("uuid VARCHAR(36) PRIMARY KEY, ");
        builder.append("name VARCHAR(200), ");
        builder.append("layerId VARCHAR(36), ");
        builder.append("createtime VARCHAR(32),");
        builder.append("maxLevel INTEGER,");
        builder.append("geometry BLOB);");
        return builder.toString();
    }

    /**
     * Already includes type, the column that onUpgrade adds with ALTER when the target version is
     * 6.
     */
    private String buildPoiSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS poi");
        builder.append(" ( uuid VARCHAE(36) PRIMARY KEY,");
        builder.append("user_id VARCHAE(64),");
        builder.append("name VARCHAE(64),");
        builder.append("description TEXT,");
        builder.append("create_time INT,");
        builder.append("lat DOUBLE,");
        builder.append("lng DOUBLE,");
        builder.append("data_info DOUBLE,");
        builder.append("sync INT,");
        builder.append("type INT,");
        builder.append("map_load INT)");
        return builder.toString();
    }

    /**
     * Already includes gps_info, so upgradeSchema's ALTER only runs on a table that lacks it.
     */
    private String buildLocalRecordSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("local_record").append(" ( ");
        builder.append("uuid").append(" VARCHAR(36) PRIMARY KEY, ");
        builder.append("user_id").append(" VARCHAR(64), ");
        builder.append("description").append(" VARCHAR(1024), ");
        builder.append("review_result").append(" VARCHAR(1024), ");
        builder.append("vege_type").append(" INTEGER, ");
        builder.append("review_state").append(" INTEGER, ");
        builder.append("gps_lat").append(" DOUBLE, ");
        builder.append("gps_lng").append(" DOUBLE, ");
        builder.append("img_time").append(" VARCHAR(32), ");
        builder.append("gps_info").append(" VARCHAR(1024)); ");
        return builder.toString();
    }

    /**
     * name, description and geomJson are the three columns onUpgrade adds by ALTER when the stored
     * version is 4.
     */
    private String buildTrajectorySql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS trajectory");
        builder.append(" ( uuid VARCHAE(36) PRIMARY KEY,");
        builder.append("user_id VARCHAE(64),");
        builder.append("start_point VARCHAE(64),");
        builder.append("finish_point VARCHAE(64),");
        builder.append("line TEXT,");
        builder.append("create_time INT,");
        builder.append("map_load INT,");
        builder.append("data_info TEXT,");
        builder.append("sync INT,");
        builder.append("name VARCHAR(128),");
        builder.append("description VARCHAR(128),");
        builder.append("geomJson MEDIUMTEXT)");
        return builder.toString();
    }

    private String buildWmsLayerSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS wms_layer");
        builder.append(" ( uuid VARCHAE(36) PRIMARY KEY,");
        builder.append("name TEXT,");
        builder.append("url TEXT,");
        builder.append("bbox_lat1 DOUBLE,");
        builder.append("bbox_lat2 DOUBLE,");
        builder.append("bbox_lng1 DOUBLE,");
        builder.append("bbox_lng2 DOUBLE,");
        builder.append("map_load INT)");
        return builder.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statement order matters: avatar comes before its trigger, download_map_data before its
        // index, and local_record before upgradeSchema. If any statement outside createMapIndex
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back this whole
        // run. The exception is only printed.
        db.beginTransaction();
        try {
            Log.d("hz","DataBaseUtil-->onCreate");
            db.execSQL(this.buildAvatarSql());
            db.execSQL(this.buildTriggerSql());
            db.execSQL(this.buildLocalRecordSql());
            db.execSQL(this.buildDownloadMapSql());
            db.execSQL(this.buildDownloadMapDataSql());
            db.execSQL(this.buildPoiSql());

            db.execSQL(this.buildImgCountSql());
            createMapIndex(db);
            upgradeSchema(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d("hz","DataBaseUtil-->onUpgrade--oldVersion --" + oldVersion + "--newVersion" +newVersion);
        // Rerunning onCreate creates any table, trigger or index the older file lacks; IF NOT
        // EXISTS leaves existing tables and their rows alone.
        onCreate(db);
        // Any upgrade from 4 to 5 or later adds these columns. An ALTER on a column that already
        // exists throws, and that exception leaves onUpgrade.
        if(oldVersion==4 && newVersion>=5) {

            db.execSQL("ALTER TABLE trajectory ADD name VARCHAR(128);");
            db.execSQL("ALTER TABLE trajectory ADD description VARCHAR(128);");
            db.execSQL("ALTER TABLE trajectory ADD geomJson MEDIUMTEXT;");
            Log.d("zzz","upgrade database from 4 to 5");
        }
        //5--6 poi表添加type字段
        if (newVersion == 6){
            // Only the target version is checked, so an upgrade from 4 to 6 runs both ALTER
            // blocks.
            db.execSQL("ALTER TABLE poi ADD type INT;");
        }

    }
}
