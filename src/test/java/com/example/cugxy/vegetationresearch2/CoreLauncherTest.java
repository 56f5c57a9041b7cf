/*
 * Tests the launcher's start paths. These cover the first-launch guide and its permission request,
 * and the English guide images. They also cover the per-group permission dialogs on a later start,
 * and where the launcher goes next. That choice depends on the saved account, the login type, the
 * server's reply, the network state and the session cookie. The tests use launch and nextStarted
 * from the base class. Tests that take the replacement server down restart it on the same port in
 * a finally block, so later tests reach it again.
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.util.DownloadUtils;

import com.example.cugxy.vegetationresearch2.activity.login.LauncherActivity;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.PersistentCookieStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import server.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreLauncherTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideAndTheJumpButtonAsksAllPermissions() throws Exception {
        // No preferences are set beforehand, so this is the first launch with the guide.
        LauncherActivity launcher = launch();
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(R.mipmap.start_1, pageImage(pager, 0));
        assertEquals(View.VISIBLE, launcher.mJumpBtn.getVisibility());

        launcher.mJumpBtn.performClick();
        // assertArrayEquals also checks the order of the asked permissions.
        assertArrayEquals(PERMISSIONS, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);

        // The second launch runs on the state the first one left, and shows no jump button and no
        // guide pages.
        LauncherActivity later = launch();
        assertEquals(View.GONE, later.mJumpBtn.getVisibility());
        assertNull(((ViewPager) later.findViewById(R.id.viewPager)).getAdapter());
    }

    @Test
    public void englishGuideAndReachingTheLastPageStartsThePermissionFlow() throws Exception {
        // The language preference "en" selects the English guide images.
        prefs().putString("language", "en");
        LauncherActivity launcher = launch();
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.viewPager);
        assertEquals(R.mipmap.start_1_en, pageImage(pager, 0));
        assertNull(shadowOf(launcher).getLastRequestedPermission());

        // Index 3 is the last of the four pages; false makes the change immediate, with no scroll
        // animation.
        pager.setCurrentItem(3, false);
        assertEquals(PERMISSIONS.length, shadowOf(launcher).getLastRequestedPermission().requestedPermissions.length);

        // Dragging on at the last page asks nothing more.
        pager.beginFakeDrag();
        // A negative drag pulls toward a next page, which does not exist past the last one.
        pager.fakeDragBy(-40);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void eachMissingGroupGetsItsDialogAndCancelClosesTheApp() throws Exception {
        // Same two settings as grantAndSkipGuide but with nothing granted, so every permission
        // group is missing.
        app().getSharedPreferences("SHARE_APP_TAG", 0).edit().putBoolean("FIRSTStart", false).commit();
        prefs().putString("persions", "1");
        LauncherActivity launcher = launch();

        // The camera dialog comes first, and its positive button asks for CAMERA alone.
        assertDialogMessage(R.string.camera_permission_not_granted).findViewById(R.id.confirm_dialog_positive).performClick();
        assertEquals(Arrays.asList(android.Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));

        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        // The arrays are empty, yet the storage dialog follows because camera is now granted on
        // the shadow application.
        launcher.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertDialogMessage(R.string.storage_permission_not_granted).findViewById(R.id.confirm_dialog_negative).performClick();
        // Lets the posted work from the negative button run before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void allGrantedWithoutASavedAccountOpensLogin() throws Exception {
        grantAndSkipGuide();
        // No User is saved, so the launcher goes to login.
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void savedAccountLogsInAndOpensTheMainScreen() throws Exception {
        Intent main = launchToMain("zhang", "pw1");
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        User saved = new User();
        assertTrue(saved.read());
        assertEquals("zhang", saved.getmUserid());
        assertEquals("pw1", saved.getmPassword());
    }

    @Test
    public void wrongSavedPasswordOrNoLoginTypeOpenLogin() throws Exception {
        // The server knows "right" while the saved user holds "wrong", so the stored login is
        // refused.
        seed("{\"users\": [{\"user_id\": \"li\", \"password\": \"right\", \"username\": \"li\"}]}");
        new User("li", "wrong").save();
        grantAndSkipGuide();
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());

        saveLogin("li", "right");
        // Even with a valid saved account, the LT_NoLogin type sends the launcher to login.
        prefs().putString("LOGIN_TYPE", LoginType.LT_NoLogin.toString());
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());

        // A gateway's error page in place of the server's reply opens login too.
        prefs().putString("LOGIN_TYPE", LoginType.LT_User.toString());
        // Removes everything up to the last colon, so a url ending in ":8080" gives 8080.
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        // Binding the freed loopback port makes the app's requests reach this gateway instead of
        // the server.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        } finally {
            gateway.stop(0);
            // Restarts the server on the same port and reassigns the field, so later tests and
            // teardown use the live one.
            server = AppServer.start(port);
        }
    }

    @Test
    public void savedThirdPartyLoginGoesThroughItsOpenId() throws Exception {
        // The qq entry links open id qq-open-1 to user wang, which the saved third-party login
        // below resolves to.
        seed("{\"users\": [{\"user_id\": \"wang\", \"password\": \"pw\", \"username\": \"wang\", \"qq\": \"qq-open-1\"}]}");
        prefs().putString("LOGIN_TYPE", "QQ");
        prefs().putString("LOGIN_OPEN_ID", "qq-open-1");
        grantAndSkipGuide();
        assertEquals(MainActivity2.class.getName(), nextStarted(launch()).getComponent().getClassName());
        User saved = new User();
        saved.read();
        // The user saved after the open-id login is the one the server matched, not a name taken
        // from preferences.
        assertEquals("wang", saved.getmUserid());

        // With the server down the open-id login fails, and the login screen opens.
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        try {
            assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        } finally {
            server = AppServer.start(port);
        }
    }

    @Test
    public void withoutNetworkTheSavedUserIsUsedUntilItsSessionLapses() throws Exception {
        launchToMain("offline-user", "pw");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        restart();
        assertEquals(MainActivity2.class.getName(), nextStarted(launch()).getComponent().getClassName());

        // The saved session lapses (the server gives 7 days) before the next start.
        PersistentCookieStore cookies = new PersistentCookieStore(app());
        // The cookie uses the app's session cookie name and the server's host, so the next start
        // treats it as the saved session.
        BasicClientCookie session = new BasicClientCookie(DownloadUtils.SESSION_COOKIE, "lapsing");
        session.setDomain("127.0.0.1");
        // It expires 500 ms ahead, and the 600 ms sleep guarantees it has lapsed before the
        // restart.
        session.setExpiryDate(new Date(System.currentTimeMillis() + 500));
        cookies.addCookie(session);
        Thread.sleep(600);
        restart();
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    /** A new process: the application starts again on the data the last one left. */
    private void restart() throws Exception {
        // No activity is involved; only the application's startup reruns after the singletons are
        // dropped.
        dropSingletons();
        ((MyApplication) app()).onCreate();
    }

    private static int pageImage(ViewPager pager, int page) {
        // The pager's children are taken as its pages in order, so child 0 is the first page; the
        // shadow reports which resource the drawable came from.
        ImageView image = (ImageView) pager.getChildAt(page);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static Dialog assertDialogMessage(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, and its message must equal the given string
        // resource.
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(message), ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString());
        return dialog;
    }
}
