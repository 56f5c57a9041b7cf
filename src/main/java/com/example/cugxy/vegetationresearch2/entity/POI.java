/*
 * Holds one map point: its ids, name, description, time, coordinates and type, plus a
 * string-to-string attribute map that carries the styling under "color" and "point_size". A colour
 * is stored in that map as JSON array text such as "[255,128,0]". setColor writes that text from a
 * PoiColor's resolved resource colour, and getColor reads it back by packing the channels and
 * matching them against each PoiColor. check() validates the record one field at a time, and
 * getmDataInfoJson() turns the string map into typed JSON. The colour and size accessors all read
 * or write mDataInfo, so it must be set before any of them is called.
 */
package com.example.cugxy.vegetationresearch2.entity;

import android.content.Context;
import android.util.Log;

import app.map.util.CoordinateConverter;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI implements Serializable {
    private static final String TAG = "POI";
    private static final long serialVersionUID = 882997562122048334L;

    /**
     * Fixed palette of point colours. Each constant holds an Android colour resource ID, not an
     * ARGB value, so callers resolve it through getColor before comparing or drawing with it.
     */
    public enum PoiColor {
        RED(R.color.red),
        PURPLE(R.color.purple),
        BLUE(R.color.blue),
        ORANGE(R.color.orange),
        GREEN(R.color.green2);

        public int color;

        PoiColor(int c) {
            this.color = c;
        }



        /**
         * Maps a resource ID back to its constant by exact ID. Any ID other than the five listed
         * logs a warning and yields null.
         */
        public static PoiColor fromColor(int c) {
            switch (c) {
                case R.color.red:
                    return RED;
                case R.color.purple:
                    return PURPLE;
                case R.color.blue:
                    return BLUE;
                case R.color.orange:
                    return ORANGE;
                case R.color.green2:
                    return GREEN;
            }

            Log.w(TAG, "PoiColor.fromColor() failed");

            return null;
        }

        /**
         * Compares a packed 0xRRGGBB value with each constant's resolved colour after masking off
         * the alpha byte. It returns the first match in declaration order, or null if none match.
         * For example, a resource colour of 0xFFFF8000 compares as 0xFF8000.
         */
        public static PoiColor fromColorValue(int v) {
            for (PoiColor c : values()) {
                if (v == (MyApplication.getApp().getColor(c.color) & 0x00FFFFFF))
                    return c;
            }

            Log.w(TAG, "PoiColor.fromColorValue() failed");

            return null;
        }
    }

    public enum PoiType {
        OTHER,
        CROSS,  // 转弯
        RALLY,  // 会集
        START,  // 起点
        END;    // 终点

        /**
         * Maps the stored integers 0 to 4 to the constants in declaration order. Any other value
         * falls back to OTHER rather than null, unlike the colour lookups.
         */
        public static PoiType fromValue(int v) {
            switch (v) {
                case 0:
                    return OTHER;
                case 1:
                    return CROSS;
                case 2:
                    return RALLY;
                case 3:
                    return START;
                case 4:
                    return END;
            }

            return OTHER;
        }
    }

    /**
     * Returns resource IDs, not resolved colours, in the order of PoiColor.values(), so position i
     * pairs with values()[i].
     */
    public static int[] getColors(Context ctx) {
        PoiColor[] cs = PoiColor.values();
        int[] ret = new int[cs.length];

        for (int i = 0; i < ret.length; ++i)
            ret[i] = cs[i].color;

        return ret;
    }

    private String mUuid;
    private String mUserId;
    private String mName;
    private String mDesc;
    private Date mCreateTime;
    private double mLat;
    private double mLng;
    /**
     * Free-form attributes kept as strings. "color" holds JSON array text and "point_size" holds a
     * decimal integer.
     */
    private Map<String, String> mDataInfo;
    private Boolean mSync;
    private Boolean mMapLoad ;
    private PoiType mType;

    public Boolean checked = false;

    /**
     * Leaves mDataInfo and mType null, so the colour and size methods need setmDataInfo to be
     * called first. check() on a fresh object returns -1 because the uuid is null.
     */
    public POI() {
        mUuid = mUserId = mName = mDesc = null;
        mCreateTime = null;
        mLat = 128;
        mLng = 256;
        mDataInfo = null;
        mSync = false;
        mMapLoad = false;
    }

    public POI(String uuid, String userId, String name, String desc,
               Date createTime, double lat, double lng, Map<String, String> dataInfo, Boolean sync, Boolean mapLoad,PoiType type) {
        mUuid = uuid;
        mUserId = userId;
        mName = name;
        mDesc = desc;
        mCreateTime = createTime;
        mLat = lat;
        mLng = lng;
        mDataInfo = dataInfo;
        mSync = sync;
        mMapLoad = mapLoad;
        mType = type;
    }

    /**
     * Returns the code of the first rule that fails, tested in this order: -1 uuid empty, -2 user
     * id empty, -3 no time, -4 coordinates rejected by CoordinateConverter, -5 no type, -6 no
     * colour, -7 no size. It returns 0 when every rule passes.
     */
    public int check() {
        if (mUuid == null || mUuid.isEmpty())
            return -1;

        if (mUserId == null || mUserId.isEmpty())
            return -2;

        if (mCreateTime == null)
            return -3;

        if (!CoordinateConverter.isValid(mLat, mLng))
            return -4;

        if (mType == null)
            return -5;

        if (!mDataInfo.containsKey("color"))
            return -6;

        if (!mDataInfo.containsKey("point_size"))
            return -7;

        return 0;
    }

    /**
     * Reads three channels from the stored array and packs them as 0xRRGGBB. For example,
     * [255,128,0] gives ((255<<8|128)<<8)|0 = 0xFF8000, which fromColorValue then looks up. A
     * malformed array is caught and logged, and the method returns null.
     */
    public PoiColor getColor() {
        if (mDataInfo.containsKey("color")) {
            try {
                JSONArray cj = new JSONArray(mDataInfo.get("color"));
                int r = cj.getInt(0);
                int g = cj.getInt(1);
                int b = cj.getInt(2);

                return PoiColor.fromColorValue(
                        ((((r & 0x00FF) << 8) | g) << 8) | b
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Defaults to 10 when no size is stored. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getSize() {
        if (mDataInfo.containsKey("point_size"))
            return Integer.valueOf(mDataInfo.get("point_size"));

        return 10;
    }

    public PoiType getType() {
        return mType;
    }

    public Date getmCreateTime() {
        return mCreateTime;
    }

    public Map<String, String> getmDataInfo() {
        return mDataInfo;
    }

    /**
     * Builds typed JSON from the string map: "color" becomes an array, "point_size" an integer,
     * "altitude" a float, and every other key stays a string. A key whose value fails JSON parsing
     * is logged and left out, but a NumberFormatException from the number parses is not caught.
     * Returns null when the map is null.
     */
    public JSONObject getmDataInfoJson() {
        if (mDataInfo != null) {
            JSONObject ret = new JSONObject();

            for (String key : mDataInfo.keySet()) {
                String v = mDataInfo.get(key);

                try {
                    if (key.equals("color")) {
                        ret.put("color", new JSONArray(v));
                    } else if (key.equals("point_size")) {
                        ret.put("point_size", Integer.valueOf(v));
                    } else if (key.equals("altitude")) {
                        ret.put("altitude", Float.valueOf(v));
                    } else {
                        ret.put(key, v);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return ret;
        }

        return null;
    }

    public String getmDesc() {
        return mDesc;
    }

    public double getmLat() {
        return mLat;
    }

    public double getmLng() {
        return mLng;
    }

    public Boolean getmMapLoad() {
        return mMapLoad;
    }

    public String getmName() {
        return mName;
    }

    public Boolean getmSync() {
        return mSync;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmUuid() {
        return mUuid;
    }

    /**
     * Resolves the resource to ARGB, keeps only the low three bytes (dropping alpha) and stores
     * them as "[r,g,b]" text, the layout getColor parses. For example, 0xFFFF8000 is stored as
     * "[255,128,0]".
     */
    public void setColor(PoiColor c) {
        int cv = MyApplication.getApp().getColor(c.color);
        int r = (cv >> 16) & 0x00FF;
        int g = (cv >> 8) & 0x00FF;
        int b = (cv) & 0x00FF;
        JSONArray colorJson = new JSONArray();

        colorJson.put(r).put(g).put(b);
        mDataInfo.put("color", colorJson.toString());
    }

    /**
     * Stored as decimal text so getSize and getmDataInfoJson can parse it back as an integer.
     */
    public void setSize(int size) {
        mDataInfo.put("point_size", String.valueOf(size));
    }

    public void setType(PoiType type) {
        mType = type;
    }

    public void setmCreateTime(Date mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setmDataInfo(Map<String, String> mDataInfo) {
        this.mDataInfo = mDataInfo;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setmLat(double mLat) {
        this.mLat = mLat;
    }

    public void setmLng(double mLng) {
        this.mLng = mLng;
    }

    public void setmMapLoad(Boolean mMapLoad) {
        this.mMapLoad = mMapLoad;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmSync(Boolean mSync) {
        this.mSync = mSync;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
