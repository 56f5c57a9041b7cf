/*
 * Keeps one account's profile, password, avatar bitmap and permission list. fromJSON fills the
 * fields from a JSON object; save() writes them as strings, with the password Base64-encoded from
 * UTF-8, and read() reverses that. read() returns false early when the stored user id or password
 * is empty. havaAction checks permission codes, which only fromJSON loads.
 */
package com.example.cugxy.vegetationresearch2.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.map.util.ImageUtils;
import app.map.util.SharedPreferencesUtil;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account data. fromJSON fills it from a JSON object, and read and save round-trip it through
 * SharedPreferencesUtil.
 */
public class User {
    private static final String TAG = "User";
    /**
     * JSON key names read by fromJSON. read() and save() use the same text as literal preference
     * keys.
     */
    public static final String USER_ID = "user_id";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String SCORES = "scores";
    public static final String DESC = "desc";
    public static final String AVATAR_UUID = "avatar_uuid";
    public static final String AVATAR_URL = "avatar_url";
    public static final String AVATAR_IMG_DATA = "avatar_img_data";
    public static final String DATA_INFO = "data_info";
    public static final String SEX = "sex";
    public static final String ACTION = "actions";
    /**
     * Filled only by fromJSON when "actions" is present, and null otherwise, which havaAction
     * treats as having no permissions.
     */
    private List<Permission> actions;

    private String mUserid = "";
    private String mPassword = "";
    private String mUserName = "";
    /**
     * Unlike the other strings, this starts as null rather than empty.
     */
    private String mSex;

    private int mScores = 0;
    private String mAvatarUuid = "";
    private String mAvatarUrl = "";
    private String mDesc = "";
    // Left out of the user's Gson form (MainActivity2.initUser logs it): a bitmap's colour space refers back to itself.
    private transient Bitmap mAvatarImgData;


    public User() {
    }


    public User(String userid, String password) {
        mUserid = userid;
        mPassword = password;
    }


    /**
     * The six top-level keys read with getString or getInt are required: a missing one throws
     * JSONException, and fields assigned before it stay changed. The method always returns true
     * when it completes.
     */
    public boolean fromJSON(JSONObject json) throws JSONException {
        mUserid = json.getString(USER_ID);
        mUserName = json.getString(USERNAME);
        mScores = json.getInt(SCORES);
        mAvatarUuid = json.getString(AVATAR_UUID);
        mAvatarUrl = json.getString(AVATAR_URL);

        // The data_info block is optional. An absent key is skipped, and a parse error inside the
        // block is logged without stopping the rest.
        try {
            if (json.has(DATA_INFO)) {
                JSONObject data_info = json.getJSONObject(DATA_INFO);

                if (data_info.has(DESC))
                    mDesc = data_info.getString(DESC);

                if (data_info.has(SEX))
                    mSex = data_info.getString(SEX);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 头像图片
        String imgData = json.getString(AVATAR_IMG_DATA);

        // An empty string keeps the current bitmap. BitmapFactory returns null for bytes it cannot
        // decode.
        if (imgData.length() > 0) {
            byte[] bytes = Base64.decode(imgData, Base64.DEFAULT);
            mAvatarImgData = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        if(json.has(ACTION)){
            String actionStr = json.getString(ACTION);
            // The actions value is read as text and passed to Gson, which parses it as a JSON list
            // of Permission.
            actions = new Gson().fromJson(actionStr, new TypeToken<List<Permission>>(){}.getType());
        }

        return true;
    }

    public String getMDesc() {
        return mDesc;
    }

    public Bitmap getmAvatarImgData() {
        return mAvatarImgData;
    }

    public String getmAvatarUrl() {
        return mAvatarUrl;
    }

    public String getmAvatarUuid() {
        return mAvatarUuid;
    }

    public String getmPassword() {
        return mPassword;
    }

    public int getmScores() {
        return mScores;
    }

    public String getmSex() {
        return mSex;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmUserid() {
        return mUserid;
    }

    /**
     * Case-sensitive exact match of code against each permission's code, checked in list order.
     */
    public boolean havaAction(String code){
        //防止没有action出现的异常，没有就没有。
        if(actions == null)
            return false;
        for(Permission permission : actions){
            if(code.equals(permission.getCode()))
                return true;
        }
        return false;
    }

    public boolean read() {
        try {
            SharedPreferencesUtil prefs = new SharedPreferencesUtil(MyApplication.getApp());

            mUserid = prefs.getString("user_id");
            if (mUserid == null || mUserid.length() == 0)
                return false;

            String pwd = prefs.getString("password");
            if (pwd == null || pwd.length() == 0)
                return false;

            // Reverses save(): decodes Base64 without line wraps, then turns the UTF-8 bytes into
            // text.
            mPassword = new String(Base64.decode(pwd, Base64.NO_WRAP), "utf-8");

            mUserName = prefs.getString("username");

            mDesc = prefs.getString("desc");

            mSex = prefs.getString("sex");

            // The score is stored as decimal text. When it is absent, mScores keeps its previous
            // value.
            String score = prefs.getString("scores");
            //防止没有score出现异常
            if (score != null && score.length() != 0)
                mScores = Integer.parseInt(score);

            mAvatarUuid = prefs.getString("avatar_uuid");

            mAvatarUrl = prefs.getString("avatar_url");

            String avatarImg = prefs.getString("avatar_img_data");

            if (avatarImg != null && avatarImg.length() != 0) {
                mAvatarImgData = ImageUtils.base64ToBitmap(avatarImg);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Actions are not written, so read() cannot restore them. A null password is stored as null
     * rather than encoded.
     */
    public boolean save() {
        // Only UnsupportedEncodingException is caught here, so any other exception reaches the
        // caller.
        try {
            SharedPreferencesUtil prefs = new SharedPreferencesUtil(MyApplication.getApp());
            HashMap<String, String> data = new HashMap<>();

            data.put("user_id", mUserid);

            if (mPassword != null)
                data.put("password",
                        Base64.encodeToString(mPassword.getBytes("utf-8"), Base64.NO_WRAP));
            else
                data.put("password", null);

            data.put("username", mUserName);
            data.put("desc", mDesc);
            data.put("sex", mSex);
            // Stored as text, so 42 becomes "42", which read() parses back with Integer.parseInt.
            data.put("scores", String.valueOf(mScores));
            data.put("avatar_uuid", mAvatarUuid);
            data.put("avatar_url", mAvatarUrl);
            // The avatar goes through ImageUtils so that read() can decode it with the same
            // codec.
            data.put("avatar_img_data", ImageUtils.bitmapToBase64(mAvatarImgData));

            prefs.putAll(data);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setmAvatarImgData(Bitmap mAvatarImgData) {
        this.mAvatarImgData = mAvatarImgData;
    }

    public void setmAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public void setmAvatarUuid(String mAvatarUuid) {
        this.mAvatarUuid = mAvatarUuid;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setmScores(int mScores) {
        this.mScores = mScores;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setmUserid(String mUserid) {
        this.mUserid = mUserid;
    }

}
