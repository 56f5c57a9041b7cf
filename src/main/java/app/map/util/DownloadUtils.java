package app.map.util;

import android.content.Context;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Date;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.protocol.RequestProxyAuthentication;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

/**
 * The app's one HTTP client and the server addresses. The system property "vegetation.server"
 * (e.g. "http://127.0.0.1:8080"), read once when this class loads, points every address below at
 * that server; unset, they keep the real hosts.
 */
public class DownloadUtils {

    private static final String SERVER = System.getProperty("vegetation.server");

    /** The app's server. */
    public static final String BASE_URL = SERVER == null ? "https://203.0.113.10" : SERVER;
    /** Geoserver of the seg/vege WMS layers and the vege50 WMTS layer. */
    public static final String GEOSERVER_URL = SERVER == null ? "http://203.0.113.10:9003" : SERVER;
    /** Second geoserver, showing the vege layer on the maps. */
    public static final String GEOSERVER2_URL = SERVER == null ? "http://203.0.113.18:9003" : SERVER;
    /** Google satellite tiles, to be filled with x, y, z. */
    public static final String GOOGLE_TILE_URL = (SERVER == null ? "https://mt3.google.cn" : SERVER)
            + "/maps/vt?lyrs=y@194&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d";
    /** Plant recognition service. */
    public static final String RECOGNITION_URL = (SERVER == null ? "https://ai.iplant.cn" : SERVER) + "/stuapi/api";

    /** Name of the cookie in which the server keeps the login session. */
    public static final String SESSION_COOKIE = "session";

    private static AsyncHttpClient httpClient = newClient();

    private static AsyncHttpClient newClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new BasicCookieStore());
        return client;
    }

    /** The client keeps its cookies in the app's preferences, so that the login session outlives a restart. */
    public static void setHttpClient(AsyncHttpClient client) {
        client.setCookieStore(new PersistentCookieStore(MyApplication.getApp()) {
            // loopj drops expired cookies (on load too); an expired session stays, so that isLoginExpired tells it.
            @Override
            public boolean clearExpired(Date date) {
                return false;
            }
        });
        // Concurrent calls share the client's one HttpContext, where each call puts its connection; this
        // interceptor, the only one that reads it, could meet another call's connection already released
        // ("Connection has been shut down"). The app sets no proxy, so there is no proxy login to send.
        ((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        httpClient = client;
    }

    public static AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    private static CookieStore cookieStore() {
        return (CookieStore) httpClient.getHttpContext().getAttribute("http.cookie-store");
    }

    private static Cookie sessionCookie() {
        for (Cookie cookie : cookieStore().getCookies()) {
            if (SESSION_COOKIE.equals(cookie.getName())) {
                return cookie;
            }
        }
        return null;
    }

    /** Whether the server has put this client in a login session, so that its calls rest on one. */
    public static boolean needsLogin() {
        return sessionCookie() != null;
    }

    /** Whether the login session is gone or past the expiry the server gave it. */
    public static boolean isLoginExpired() {
        Cookie cookie = sessionCookie();
        return cookie == null || cookie.isExpired(new Date());
    }

    public static void download(Context context, String url, BinaryHttpResponseHandler handler) {
        httpClient.get(context, url, handler);
    }

    public static void downloadFile(Context context, String url, FileAsyncHttpResponseHandler handler) {
        httpClient.get(context, url, handler);
    }

    public static void cancelRequestsByTag(Object tag, boolean mayInterruptIfRunning) {
        httpClient.cancelRequestsByTAG(tag, mayInterruptIfRunning);
    }
}
