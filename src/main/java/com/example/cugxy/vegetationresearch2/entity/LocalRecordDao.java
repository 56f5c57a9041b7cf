/*
 * Maps LocalRecord objects to rows of one SQLite table for greenDAO: it creates the table, binds
 * an entity's fields to statement slots and reads cursor columns back into an entity. The column
 * order is fixed by Properties, and the same order runs through createTable, bindValues and
 * readEntity, so adding or moving a field means changing all four together.
 */
package com.example.cugxy.vegetationresearch2.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the locally saved survey records, keyed by the record's uuid. The table is
 * SURVEY_RECORD in its own database file, apart from DatabaseHelper's older local_record table.
 * The list's selection state (checked) is not stored.
 */
public class LocalRecordDao extends AbstractDao<LocalRecord, String> {

    /**
     * createTable and dropTable write the table name out literally, so a rename must change them
     * too.
     */
    public static final String TABLENAME = "SURVEY_RECORD";

    /**
     * Each Property's ordinal is its column index: bind slots are ordinal + 1 and cursor columns
     * are offset + ordinal. Only MImgUuid is the primary key.
     */
    public static class Properties {
        public final static Property MImgUuid = new Property(0, String.class, "mImgUuid", true, "MIMG_UUID");
        public final static Property MUserId = new Property(1, String.class, "mUserId", false, "MUSER_ID");
        public final static Property MDesc = new Property(2, String.class, "mDesc", false, "MDESC");
        public final static Property MOther = new Property(3, String.class, "mOther", false, "MOTHER");
        public final static Property MVegeType = new Property(4, int.class, "mVegeType", false, "MVEGE_TYPE");
        public final static Property MReviewState = new Property(5, int.class, "mReviewState", false, "MREVIEW_STATE");
        public final static Property MgpsLat = new Property(6, double.class, "mgpsLat", false, "MGPS_LAT");
        public final static Property MgpsLng = new Property(7, double.class, "mgpsLng", false, "MGPS_LNG");
        public final static Property MStrImgTime = new Property(8, String.class, "mStrImgTime", false, "MSTR_IMG_TIME");
        public final static Property MGpsInfo = new Property(9, String.class, "mGpsInfo", false, "MGPS_INFO");
        public final static Property ImagePath1 = new Property(10, String.class, "imagePath1", false, "IMAGE_PATH1");
        public final static Property ImagePath2 = new Property(11, String.class, "imagePath2", false, "IMAGE_PATH2");
        public final static Property ImagePath3 = new Property(12, String.class, "imagePath3", false, "IMAGE_PATH3");
        public final static Property ImagePathMore = new Property(13, String.class, "imagePathMore", false, "IMAGE_PATH_MORE");
        public final static Property IsPoint = new Property(14, boolean.class, "isPoint", false, "IS_POINT");
    }

    public LocalRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * OpenHelper.onCreate passes false, so there the statement fails if the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The primitive fields (ints, doubles, the boolean) are NOT NULL; every text column except
        // the key may hold NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SURVEY_RECORD\" ("
                + "\"MIMG_UUID\" TEXT PRIMARY KEY NOT NULL, \"MUSER_ID\" TEXT, \"MDESC\" TEXT, \"MOTHER\" TEXT,"
                + " \"MVEGE_TYPE\" INTEGER NOT NULL, \"MREVIEW_STATE\" INTEGER NOT NULL, \"MGPS_LAT\" REAL NOT NULL,"
                + " \"MGPS_LNG\" REAL NOT NULL, \"MSTR_IMG_TIME\" TEXT, \"MGPS_INFO\" TEXT, \"IMAGE_PATH1\" TEXT,"
                + " \"IMAGE_PATH2\" TEXT, \"IMAGE_PATH3\" TEXT, \"IMAGE_PATH_MORE\" TEXT, \"IS_POINT\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SURVEY_RECORD\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, LocalRecord entity) {
        // Statements are reused and bindString skips nulls, so without this clear a null field
        // would keep the previous entity's value.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getMImgUuid());
        bindString(stmt, 2, entity.getMUserId());
        bindString(stmt, 3, entity.getMDesc());
        bindString(stmt, 4, entity.getMOther());
        stmt.bindLong(5, entity.getMVegeType());
        stmt.bindLong(6, entity.getMReviewState());
        // Coordinates are stored as REAL, so a record whose coordinates were never set keeps 0.0
        // here rather than NULL.
        stmt.bindDouble(7, entity.getMgpsLat());
        stmt.bindDouble(8, entity.getMgpsLng());
        bindString(stmt, 9, entity.getMStrImgTime());
        bindString(stmt, 10, entity.getMGpsInfo());
        bindString(stmt, 11, entity.getImagePath1());
        bindString(stmt, 12, entity.getImagePath2());
        bindString(stmt, 13, entity.getImagePath3());
        bindString(stmt, 14, entity.getImagePathMore());
        // The boolean is stored as 1 or 0 and is read back as true for any non-zero value.
        stmt.bindLong(15, entity.getIsPoint() ? 1L : 0L);
    }

    /**
     * A null leaves the slot unbound, which after clearBindings writes SQL NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalRecord entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset; a NULL there reads as null.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public LocalRecord readEntity(Cursor cursor, int offset) {
        LocalRecord entity = new LocalRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalRecord entity, int offset) {
        // Columns are read from offset onward in Properties order, so a query that puts these
        // columns after others passes a non-zero offset.
        entity.setMImgUuid(readString(cursor, offset));
        entity.setMUserId(readString(cursor, offset + 1));
        entity.setMDesc(readString(cursor, offset + 2));
        entity.setMOther(readString(cursor, offset + 3));
        entity.setMVegeType(cursor.getInt(offset + 4));
        entity.setMReviewState(cursor.getInt(offset + 5));
        entity.setMgpsLat(cursor.getDouble(offset + 6));
        entity.setMgpsLng(cursor.getDouble(offset + 7));
        entity.setMStrImgTime(readString(cursor, offset + 8));
        entity.setMGpsInfo(readString(cursor, offset + 9));
        entity.setImagePath1(readString(cursor, offset + 10));
        entity.setImagePath2(readString(cursor, offset + 11));
        entity.setImagePath3(readString(cursor, offset + 12));
        entity.setImagePathMore(readString(cursor, offset + 13));
        entity.setIsPoint(cursor.getShort(offset + 14) != 0);
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final String updateKeyAfterInsert(LocalRecord entity, long rowId) {
        // The key is the uuid the entity already carries, not the SQLite rowId, so the entity is
        // left unchanged; a null uuid is rejected by the NOT NULL key column.
        return entity.getMImgUuid();
    }

    @Override
    public String getKey(LocalRecord entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getMImgUuid() : null;
    }

    @Override
    public boolean hasKey(LocalRecord entity) {
        // Unlike getKey, a null entity throws here.
        return entity.getMImgUuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write values back into an existing LocalRecord, as the three-argument
        // readEntity does.
        return true;
    }
}
