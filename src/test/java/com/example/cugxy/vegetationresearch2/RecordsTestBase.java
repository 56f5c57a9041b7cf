package com.example.cugxy.vegetationresearch2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;

import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.map.util.LocationHelper;
import app.map.util.SharedPreferencesUtil;
import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the records tests: a signed-in user, the server's records page, photos and the location. */
public abstract class RecordsTestBase extends AppTestBase {

    /** FileProvider keeps its roots in a static cache, which would point at an earlier test's storage. */
    @Before
    public void clearFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Signs in through the server as the app's login does: session, user and LOGIN_TYPE. */
    protected static User login(String userId) throws Exception {
        seed("{\"users\":[{\"user_id\":\"" + userId + "\",\"password\":\"pw123456\"}]}");
        final JSONObject[] reply = new JSONObject[1];
        ApiClient.login(app(), userId, "pw123456", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }
        });
        assertTrue(waitFor(() -> reply[0] != null));
        User user = new User();
        user.fromJSON(reply[0].getJSONObject("data").getJSONObject("user"));
        app().setUser(user);
        new SharedPreferencesUtil(app()).putString("LOGIN_TYPE", LoginType.LT_User.toString());
        return user;
    }

    /** The reply of the server's records page for the user (ApiClient.getRecords). */
    protected static JSONObject serverPage(String userId, int page) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        ApiClient.getRecords(app(), page, userId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }
        });
        assertTrue(waitFor(() -> reply[0] != null));
        return reply[0];
    }

    /** The row a list shows for an adapter position, once a frame has laid the list out. */
    protected static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The device's last fix (null: none), as the location helper reads it. */
    protected static void setLocation(Double lat, Double lng) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (lat != null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lng);
        }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A 40x20 JPEG of one colour, optionally with EXIF GPS (N/E) and an EXIF orientation (0 = none). */
    protected static File photo(File file, int color, double[] gps, int orientation) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        if (gps != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, LocationHelper.latitudeToExif(gps[0]));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, LocationHelper.longitudeToExif(gps[1]));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        }
        if (orientation != 0) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        }
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 09:30:00");
        exif.saveAttributes();
        return file;
    }

    protected static final int GREEN = Color.rgb(40, 160, 50);
    protected static final int RED = Color.rgb(200, 30, 30);
}
