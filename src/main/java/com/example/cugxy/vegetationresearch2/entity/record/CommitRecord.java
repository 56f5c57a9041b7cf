/*
 * Models one committed record read from a JSON object: image id, record id, user, score,
 * coordinates, take and commit times, review flags and paired image and thumbnail URL lists. The
 * public string constants are the JSON keys, and fromJSON reads most of them into the private
 * fields. The bitmap and location string come only from the long constructor or their setters.
 * compareByCommitTime orders two records by commit time, and the other methods are plain
 * accessors, several pairs of which read or write the same field.
 */
package com.example.cugxy.vegetationresearch2.entity.record;

import android.graphics.Bitmap;

import app.map.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitRecord {
    private static final String TAG = "CommitRecord";
    /**
     * JSON key names used by fromJSON; DESCRIPTION maps to the key review_result and OTHERDES to
     * the key description, so a constant's name and its key text differ.
     */
    public static final String ID = "record_id";
    public static final String IMG_UUID = "img_uuid";
    public static final String DESCRIPTION = "review_result";
    public static final String OTHERDES = "description";
    public static final String USERID = "user_id";
    public static final String BITMAP = "img_data";
    public static final String IMGURLS = "img_urls";
    public static final String thumbURLS = "thumbnail_urls_600";
    public static final String SCORE = "score";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TAKETIME = "img_time";
    public static final String COMMITTIME = "commit_time";
    public static final String HASIMG = "has_img";
    public static final String REVIEWSTATE = "review_state";
    public static final String CANDEL = "can_del";
    public static final String CANEDIT = "can_edit";


    private Bitmap mImage;                   //图片数据
    private String mUUid;                    //图片全局ID
    private String mUserId;                  //用户ID
    private int mScore;                      //分数
    private String mRecordId;                //记录ID
    private String mDescription;             //植物类型
    private String mOtherDes;                //用户自定义类型
    private String mLocationStr;             //GPS位置
    private double mLatitude;                //纬度
    private double mLongitude;               //经度
    private TimeStamp mCommitTime;           //提交时间
    private TimeStamp mTakeTime;             //图片拍摄时间
    private int hasImg;                      //是否有图片
    private int reviewState;                 //当前审核状态
    /**
     * Filled in parallel by fromJSON so that index i in img_urls and thumb_urls refers to the same
     * image; both are public and start empty.
     */
    public List<String> img_urls = new ArrayList<>();
    public List<String> thumb_urls = new ArrayList<>();
    private boolean can_del;
    private boolean can_edit;

    public boolean isCan_del() {
        return can_del;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public CommitRecord() {

    }
    /**
     * Returns true when this record's commit time is not after the other's, so equal times also
     * give true. If this record's mCommitTime or record itself is null, the resulting exception is
     * logged and true is returned as well.
     */
    public boolean compareByCommitTime(CommitRecord record) {
        try {
            return !mCommitTime.isAfter(record.getmCommitTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public CommitRecord(String muuid, String mdescription, String mOtherDes, String muserid, Bitmap mImage,
                        String mUserId, int mScore, String mLocationStr, TimeStamp mTakeTime, TimeStamp mCommitTime, String mRecordId,
                        double latitude, double longitude, int hasImg) {
        this.mUUid = muuid;
        this.mDescription = mdescription;
        this.mOtherDes = mOtherDes;
        this.mUserId = muserid;
        this.mImage = mImage;
        this.mUserId = mUserId;
        this.mScore = mScore;
        this.mLocationStr = mLocationStr;
        this.mTakeTime = mTakeTime;
        this.mCommitTime = mCommitTime;
        this.mRecordId = mRecordId;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.hasImg = hasImg;
    }

    /**
     * Required keys are read in order. A missing or mistyped key stops the read there, so fields
     * before it are already overwritten and fields after it keep their old values; the result is
     * then false.
     */
    public boolean fromJSON(JSONObject jsonObject) {
        String desc;
        try {
            mUUid = jsonObject.getString(IMG_UUID);
            mRecordId = jsonObject.getString(ID);
            desc = jsonObject.getString(DESCRIPTION);
            // The review result is an empty string, the literal text null, or a nested JSON object
            // serialized as a string, and only its formation value is kept. A string that is not
            // valid JSON throws JSONException and ends the read with false.
            if (desc.isEmpty() || desc.equals("null")) {
                mDescription = "";
            } else {
                JSONObject result = new JSONObject(desc);
                mDescription = result.getString("formation");
            }
            mOtherDes = jsonObject.getString(CommitRecord.OTHERDES);
            mUserId = jsonObject.getString(USERID);
            // Both JSON times are multiplied by 1000 before reaching TimeStamp, so 1500000000 in
            // the input becomes 1500000000000.
            mTakeTime = new TimeStamp(jsonObject.getLong(TAKETIME) * 1000);
            mCommitTime = new TimeStamp(jsonObject.getLong(COMMITTIME) * 1000);
            mScore = jsonObject.getInt(SCORE);
            mLatitude = jsonObject.getDouble(LATITUDE);
            mLongitude = jsonObject.getDouble(LONGITUDE);
            hasImg = jsonObject.getInt(HASIMG);
            reviewState = jsonObject.getInt(REVIEWSTATE);
            can_del = jsonObject.getBoolean(CANDEL);
            can_edit = jsonObject.getBoolean(CANEDIT);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The URL arrays are optional: a missing or bad array is only logged and the method still
        // returns true. Entries are appended without clearing first, so a second fromJSON call on
        // the same object adds to the lists from the first call.
        try {
            JSONArray img_urls = jsonObject.getJSONArray(CommitRecord.IMGURLS);
            JSONArray thumb_urls = jsonObject.getJSONArray(thumbURLS);
            // Only pairs present in both arrays are copied, e.g. 3 images and 2 thumbnails give 2
            // entries in each list. If getString fails partway through, img_urls can end one entry
            // longer than thumb_urls.
            int size = img_urls.length() < thumb_urls.length() ? img_urls.length() : thumb_urls.length();
            for (int i = 0; i < size; i++) {
                this.img_urls.add(img_urls.getString(i));
                this.thumb_urls.add(thumb_urls.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public int gethasImg() {
        return hasImg;
    }

    public int getreviewState() {
        return reviewState;
    }

    public String getMUserId() {
        return mUserId;
    }

    public String getmDescription() {
        return mDescription;
    }

    public Bitmap getmImage() {
        return mImage;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    /**
     * Returns the location text, which fromJSON never sets; it comes only from the long
     * constructor or setmLocation.
     */
    public String getmLocation() {
        return mLocationStr;
    }

    public String getmOtherDes() {
        return mOtherDes;
    }

    public int getmScore() {
        return mScore;
    }

    public String getmUserid() {
        return mUserId;
    }

    public String getmUuid() {
        return mUUid;
    }

    public TimeStamp getmCommitTime() {
        return mCommitTime;
    }

    public TimeStamp getmTakeTime() {
        return mTakeTime;
    }

    public String getmRecordId() { return mRecordId; }


    public void sethasImg(int hasImg) {
        this.hasImg = hasImg;
    }

    public void setmLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setmLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setmCommitTime(TimeStamp committime) {
        this.mCommitTime = committime;
    }

    public void setmDescription(String type) {
        this.mDescription = type;
    }

    /**
     * Sets the image UUID that getmUuid returns; the record id is set through setmRecordId
     * instead.
     */
    public void setmId(String muuid) {
        this.mUUid = muuid;
    }

    public void setmImage(Bitmap bitmap) {
        this.mImage = bitmap;
    }

    public void setmLocation(String location) {
        this.mLocationStr = location;
    }

    public void setmOtherDes(String desc) {
        this.mOtherDes = desc;
    }

    public void setmScore(int score) {
        this.mScore = score;
    }

    public void setmTakeTime(TimeStamp takeTime) {
        this.mTakeTime = takeTime;
    }

    public void setreviewState(int reviewState) {
        this.reviewState = reviewState;
    }

    /**
     * setmUserId and setmUserid write the same field, which getMUserId and getmUserid both read.
     */
    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmUserid(String muserid) {
        this.mUserId = muserid;
    }

    public void setmRecordId(String recordId) {
        this.mRecordId = recordId;
    }
}
