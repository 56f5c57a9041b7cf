/*
 * Sends each server call as a static method that builds form fields with params and posts them
 * through post. The caller's JsonHttpResponseHandler gets the asynchronous result. Most methods
 * return nothing; the three record-upload steps return their RequestHandle. When a file part
 * cannot be opened, the handler gets a failure and no request is sent.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import app.map.util.DownloadUtils;

/**
 * The app's calls to its server: each posts its arguments as form fields (files as multipart
 * parts) to DownloadUtils.BASE_URL + "/api/...". The server answers a JSON object with "status",
 * "msg" and "data"; the session cookie it sets at login carries the user into later calls.
 */
public class ApiClient {

    /**
     * The address is BASE_URL + "/api/" + path, so "user/login" goes to BASE_URL/api/user/login.
     * The context ties the request to that Context in the client; modifyPassword and the two
     * expert calls that pass null have no such link.
     */
    private static RequestHandle post(Context context, String path, RequestParams params, JsonHttpResponseHandler handler) {
        return DownloadUtils.getHttpClient().post(context, DownloadUtils.BASE_URL + "/api/" + path, params, handler);
    }

    /**
     * Arguments come in key, value pairs. A null value is left out, so the server gets no field
     * rather than the text "null". Other values are sent as String.valueOf: page 3 becomes "3",
     * and a JSONObject becomes its JSON text. For example, params("user_id", "u1", "username",
     * null) sends only user_id. An odd count, or a key that is not a String, throws.
     */
    private static RequestParams params(Object... keysAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                params.put((String) keysAndValues[i], String.valueOf(value));
            }
        }
        return params;
    }

    /**
     * Joins the numbers with commas and no spaces, as Java prints doubles: corners(114.3, 30.5)
     * gives "114.3,30.5"; no numbers gives "".
     */
    private static String corners(double... lngLat) {
        StringBuilder sb = new StringBuilder();
        for (double d : lngLat) {
            sb.append(sb.length() == 0 ? "" : ",").append(d);
        }
        return sb.toString();
    }

    // ---- accounts ----

    public static void login(Context context, String userId, String password, JsonHttpResponseHandler handler) {
        post(context, "user/login", params("user_id", userId, "password", password), handler);
    }

    public static void loginWithOpenId(Context context, String type, String openId, JsonHttpResponseHandler handler) {
        post(context, "user/login_openid", params("type", type, "open_id", openId), handler);
    }

    public static void queryBindingStatus(Context context, String userId, String platform, JsonHttpResponseHandler handler) {
        post(context, "user/binding", params("user_id", userId, "platform", platform), handler);
    }

    public static void bindThirdAccount(Context context, String userId, String platform, String openId, JsonHttpResponseHandler handler) {
        post(context, "user/bind", params("user_id", userId, "platform", platform, "open_id", openId), handler);
    }

    public static void unbindThirdAccount(Context context, String userId, String platform, JsonHttpResponseHandler handler) {
        post(context, "user/unbind", params("user_id", userId, "platform", platform), handler);
    }

    /** Sends the SMS code to a phone number. */
    public static void sendCaptcha(Context context, String phone, JsonHttpResponseHandler handler) {
        post(context, "sms/send", params("phone", phone), handler);
    }

    /**
     * Checks the code sent to the phone; a match lets this session bind the phone (bindThirdAccount with
     * platform "Phone") or reset the password of the account bound to it (resetPassword).
     */
    public static void checkCaptcha(Context context, String phone, String code, JsonHttpResponseHandler handler) {
        post(context, "sms/check", params("phone", phone, "code", code), handler);
    }

    /** Name and/or avatar (a local image file); a null one stays as it is. */
    public static void updateUser(Context context, String userId, String username, String avatarFilePath, JsonHttpResponseHandler handler) {
        // A null username is left out by params; the avatar part is added only when a path is
        // given.
        RequestParams params = params("user_id", userId, "username", username);
        if (avatarFilePath != null) {
            try {
                // RequestParams.put throws FileNotFoundException when the file does not exist.
                params.put("avatar", new File(avatarFilePath), "image/jpeg");
            } catch (FileNotFoundException e) {
                // The failure reaches the handler with status 0 and no headers, and the method
                // returns before anything is posted.
                handler.sendFailureMessage(0, null, null, e);
                return;
            }
        }
        post(context, "user/update", params, handler);
    }

    /** Description and sex of the logged-in user. */
    public static void updateProfile(Context context, String desc, String sex, JsonHttpResponseHandler handler) {
        post(context, "user/profile", params("desc", desc, "sex", sex), handler);
    }

    public static void modifyPassword(String userId, String oldPassword, String newPassword, JsonHttpResponseHandler handler) {
        post(null, "user/password", params("user_id", userId, "old_password", oldPassword, "new_password", newPassword), handler);
    }

    public static void resetPasswordByEmail(Context context, String userName, String email, JsonHttpResponseHandler handler) {
        post(context, "user/reset_email", params("user_id", userName, "email", email), handler);
    }

    /** New password for the account of the phone whose SMS code this session has checked. */
    public static void resetPassword(Context context, String newPassword, JsonHttpResponseHandler handler) {
        post(context, "user/reset_password", params("password", newPassword), handler);
    }

    public static void requestUserRank(Context context, String userId, JsonHttpResponseHandler handler) {
        post(context, "rank/user", params("user_id", userId), handler);
    }

    public static void requestLeaderboardPage(Context context, String userId, int page, JsonHttpResponseHandler handler) {
        post(context, "rank/page", params("user_id", userId, "page", page), handler);
    }

    public static void requestAvatar(Context context, String userId, String avatarUuid, JsonHttpResponseHandler handler) {
        post(context, "user/avatar", params("user_id", userId, "avatar_uuid", avatarUuid), handler);
    }

    // ---- help, feedback, expert accounts, app ----

    /** The feedback text with the log file, or with the files of the log directory. */
    public static void feedback(Context context, String userId, String deviceInfo, String logDir, JsonHttpResponseHandler handler) {
        RequestParams params = params("user_id", userId, "device_info", deviceInfo);
        File log = logDir == null ? null : new File(logDir);
        // A path to a file sends that file alone, and a directory sends the files listed in it. A
        // path that does not exist, or an empty directory, attaches nothing, but the feedback is
        // still posted.
        File[] logs = log == null ? null : log.isFile() ? new File[]{log} : log.listFiles();
        if (logs != null && logs.length > 0) {
            try {
                params.put("logs", logs);
            } catch (FileNotFoundException e) {
                handler.sendFailureMessage(0, null, null, e);
                return;
            }
        }
        post(context, "feedback", params, handler);
    }

    public static void getFaqList(Context context, JsonHttpResponseHandler handler) {
        // No fields: the request is a post with an empty form.
        post(context, "faq", params(), handler);
    }

    public static void applyExpertAccount(String uid, String expertInfo, JsonHttpResponseHandler handler) {
        post(null, "expert/apply", params("user_id", uid, "remarks", expertInfo), handler);
    }

    /** The user's latest expert application in data (none: status 0). */
    public static void queryExpertAccount(Context context, String uid, JsonHttpResponseHandler handler) {
        post(context, "expert/query", params("user_id", uid), handler);
    }

    public static void cancelExpertAccount(String uid, String applyId, JsonHttpResponseHandler handler) {
        post(null, "expert/cancel", params("user_id", uid, "apply_id", applyId), handler);
    }

    public static void checkUpdate(Context context, JsonHttpResponseHandler handler) {
        post(context, "app/version", params(), handler);
    }

    public static void getInformUrl(Context context, JsonHttpResponseHandler handler) {
        post(context, "app/inform", params(), handler);
    }

    /** Confirms for the user the web login waiting under the uuid of a scanned QR code. */
    public static void confirmWebLogin(Context context, String userId, String uuid, JsonHttpResponseHandler handler) {
        post(context, "qr/confirm", params("uuid", uuid, "user_id", userId), handler);
    }

    // ---- map ----

    public static void getRecordsInView(Context context, String userId, double nearLeftLng, double nearLeftLat,
                                        double nearRightLng, double nearRightLat, double farRightLng, double farRightLat,
                                        double farLeftLng, double farLeftLat, int hSize, int vSize, JsonHttpResponseHandler handler) {
        // Corners go in the order near-left, near-right, far-right, far-left, each as longitude
        // then latitude: eight numbers in one field.
        post(context, "record/in_view", params("user_id", userId, "corners", corners(nearLeftLng, nearLeftLat,
                nearRightLng, nearRightLat, farRightLng, farRightLat, farLeftLng, farLeftLat), "h_size", hSize, "v_size", vSize), handler);
    }

    /** URL prefixes (ending in "bbox=") of the vege50 tiles covering the view. */
    public static void getMapLayersInRange(Context context, double nearLeftLng, double nearLeftLat,
                                           double nearRightLng, double nearRightLat, double farRightLng, double farRightLat,
                                           double farLeftLng, double farLeftLat, JsonHttpResponseHandler handler) {
        post(context, "layer/in_range", params("corners", corners(nearLeftLng, nearLeftLat,
                nearRightLng, nearRightLat, farRightLng, farRightLat, farLeftLng, farLeftLat)), handler);
    }

    public static void getAltitude(Context context, double latitude, double longitude, JsonHttpResponseHandler handler) {
        // Latitude before longitude here, unlike the corner lists.
        post(context, "altitude", params("lat", latitude, "lng", longitude), handler);
    }

    public static void getFormations(Context context, JsonHttpResponseHandler handler) {
        post(context, "formations", params(), handler);
    }

    public static void getLayers(Context context, String userId, JsonHttpResponseHandler handler) {
        post(context, "layer/list", params("user_id", userId), handler);
    }

    public static void deleteLayer(Context context, String userId, String layerId, JsonHttpResponseHandler handler) {
        post(context, "layer/delete", params("user_id", userId, "layer_id", layerId), handler);
    }

    // ---- POIs and tracks ----

    public static void uploadPOI(Context context, String uuid, String userId, String name, String desc, long createTime,
                                 double lat, double lng, String dataInfo, JsonHttpResponseHandler handler) {
        post(context, "poi/upload", params("uuid", uuid, "user_id", userId, "name", name, "description", desc,
                "create_time", createTime, "lat", lat, "lng", lng, "data_info", dataInfo), handler);
    }

    public static void addShare(Context context, JSONObject share, JsonHttpResponseHandler handler) {
        // The whole share object travels as JSON text in the single field "share".
        post(context, "share/add", params("share", share), handler);
    }

    public static void getTrackList(Context context, String userId, int page, int pageSize, JsonHttpResponseHandler handler) {
        post(context, "track/list", params("user_id", userId, "page", page, "page_size", pageSize), handler);
    }

    public static void uploadTrack(Context context, String userId, String name, String description, long createTime,
                                   JSONObject dataInfo, JSONObject geojson, JsonHttpResponseHandler handler) {
        // dataInfo and geojson are each sent as JSON text, and a null one is left out.
        post(context, "track/upload", params("user_id", userId, "name", name, "description", description,
                "create_time", createTime, "data_info", dataInfo, "geojson", geojson), handler);
    }

    public static void deleteTrack(Context context, String userId, String trackId, JsonHttpResponseHandler handler) {
        post(context, "track/delete", params("user_id", userId, "id", trackId), handler);
    }

    // ---- survey records ----

    /** Token for the plant recognition service (DownloadUtils.RECOGNITION_URL), in api_token. */
    public static void requestToken(Context context, JsonHttpResponseHandler handler) {
        post(context, "plant/token", params(), handler);
    }

    public static void recognizePlant(Context context, String base64, String organ, JsonHttpResponseHandler handler) {
        post(context, "plant/recognize", params("base64", base64, "organ", organ), handler);
    }

    public static void getCustomGroups(Context context, String userId, JsonHttpResponseHandler handler) {
        post(context, "record/groups", params("user_id", userId), handler);
    }

    /** First of the three upload steps: the record without images; data.img_uuid names it in the next two. */
    public static RequestHandle commitRecordInfo(Context context, String uuid, String community, String otherDescription,
                                                 int vegetationType, int reviewState, double latitude, double longitude,
                                                 double altitude, long recordTime, String gpsInfo, int imgNum,
                                                 JsonHttpResponseHandler handler) {
        // Some field names differ from the parameters: community goes in review_result,
        // otherDescription in description, and recordTime in img_time.
        return post(context, "record/commit", params("uuid", uuid, "review_result", community, "description", otherDescription,
                "vegetation_type", vegetationType, "review_state", reviewState, "latitude", latitude, "longitude", longitude,
                "altitude", altitude, "img_time", recordTime, "gps_info", gpsInfo, "img_num", imgNum), handler);
    }

    public static RequestHandle uploadImage(Context context, String imgUuid, String filePath, JsonHttpResponseHandler handler) {
        RequestParams params = params("img_uuid", imgUuid);
        try {
            params.put("image", new File(filePath), "image/jpeg");
        } catch (FileNotFoundException e) {
            handler.sendFailureMessage(0, null, null, e);
            // With the image missing, the caller still gets a handle, but it wraps no request.
            return new RequestHandle(null);
        }
        return post(context, "record/image", params, handler);
    }

    public static RequestHandle finishCommit(Context context, String imgUuid, JsonHttpResponseHandler handler) {
        return post(context, "record/finish", params("img_uuid", imgUuid), handler);
    }

    public static void updateRecord(Context context, String recordId, String userId, String otherDescription,
                                    double latitude, double longitude, double altitude, String community,
                                    JsonHttpResponseHandler handler) {
        post(context, "record/update", params("record_id", recordId, "user_id", userId, "description", otherDescription,
                "latitude", latitude, "longitude", longitude, "altitude", altitude, "review_result", community), handler);
    }

    public static void getRecords(Context context, int page, String userId, JsonHttpResponseHandler handler) {
        post(context, "record/list", params("page", page, "user_id", userId), handler);
    }

    public static void deleteRecords(Context context, List<String> recordIds, String userId, JsonHttpResponseHandler handler) {
        // Record ids are sent comma-joined: ["a", "b"] becomes "a,b", and an empty list sends "".
        post(context, "record/delete", params("record_ids", TextUtils.join(",", recordIds), "user_id", userId), handler);
    }

    public static void getRecordImage(Context context, String imgUuid, String userId, int size, JsonHttpResponseHandler handler) {
        post(context, "record/image_data", params("img_uuid", imgUuid, "user_id", userId, "size", size), handler);
    }
}
