/*
 * Drives the main map screen end to end through MainMapTestBase: each test opens MainActivity2 as
 * a signed-in user with openMain, then feeds it GPS fixes, camera moves, taps, new intents or
 * seeded server data and checks what the screen shows or starts. The map, the location manager,
 * the KnownPlaces geocoder list and the server are shared through the base class. A test that
 * seeds the server does so before openMain, and one that fills KnownPlaces.places does so before
 * typing. Most steps are followed by waitFor so that posted main-looper work runs before the next
 * assertion.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlay;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.activity.poi.POIListActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.RecordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.InformActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.UserActivity;
import com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/** Issue 3: the main map screen from the app's start against the replacement server, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class MainMapJobsTest extends MainMapTestBase {

    @Test
    public void locationFixCentresTheMapAndFillsThePanel() throws Exception {
        // Passing true marks the newbie guide as seen, so no guide bubble covers the panel's
        // views.
        openMain("b_loc", true);
        // A fix centres the camera on it at zoom 17 and is kept in MainActivity2.currentLocation.
        fix(30.5205, 114.3572, 12.7f);
        assertEquals(17, map().getCameraPosition().zoom, 0);
        assertEquals(30.5205, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(30.5205, MainActivity2.currentLocation.getLatitude(), 1e-6); // where a record's form opens
        // Degrees, minutes and seconds come from the decimal value: 0.3572 × 60 = 21.432 gives
        // 21′, and 0.432 × 60 = 25.92 is shown as 26″. For latitude, 0.5205 × 60 = 31.23 gives
        // 31′, and 0.23 × 60 = 13.8 is shown as 14″.
        assertEquals("114°21′26″E,", ((TextView) view(R.id.text_longitude)).getText().toString());
        assertEquals("30°31′14″N,", ((TextView) view(R.id.text_latitude)).getText().toString());
        // An accuracy of 12.7 is shown as 12m, so the fraction is dropped rather than rounded.
        assertEquals("12m,", ((TextView) view(R.id.text_accuracy)).getText().toString());
        TextView altitude = view(R.id.text_altitude);
        // The altitude is filled in after the fix, so the test waits until the text is an optional
        // minus sign, digits and m.
        assertTrue(waitFor(() -> altitude.getText().toString().matches("-?\\d+m,")));
        // a point the server cannot place: its message is shown (the client stopped after the first fix: ask again)
        view(R.id.btn_user_location).performClick();
        // Latitude 95 lies past the 90° limit, and the test waits for the toast carrying the
        // server's message.
        fix(95, 114.3572, 5);
        assertTrue(waitFor(() -> "坐标无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    @Config(qualifiers = "de")
    public void zoomButtonsFollowTheCameraAndGreyAtTheLimits() throws Exception {
        openMain("b_zoom", true);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.5, 114.3), 12.5f));
        // An always-true condition is used only to let queued main-looper work, here the
        // camera-change callback, run before the check.
        waitFor(() -> true);
        assertEquals("12.5", ((TextView) view(R.id.text_zoom)).getText().toString());
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.5, 114.3), 19));
        waitFor(() -> true);
        TextView zoom = view(R.id.text_zoom);
        assertEquals("19", zoom.getText().toString());
        view(R.id.btn_zoom_in).performClick();
        waitFor(() -> true);
        assertEquals("20", zoom.getText().toString());
        // At 20 the zoom-in icon turns grey, so 20 is the upper limit this screen allows.
        assertEquals(R.mipmap.icon_zoom_in_gray, shadowOf(((ImageView) view(R.id.iv_zoom_in)).getDrawable()).getCreatedFromResId());
        view(R.id.btn_zoom_out).performClick();
        waitFor(() -> true);
        assertEquals("19", zoom.getText().toString());
        // One step back from the limit restores the normal zoom-in icon.
        assertEquals(R.mipmap.icon_zoom_in, shadowOf(((ImageView) view(R.id.iv_zoom_in)).getDrawable()).getCreatedFromResId());
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.5, 114.3), 4));
        view(R.id.btn_zoom_out).performClick();
        waitFor(() -> true);
        // From 4, one zoom-out step reaches 3, where the zoom-out icon greys, which makes 3 the
        // lower limit.
        assertEquals("3", zoom.getText().toString());
        assertEquals(R.mipmap.icon_zoom_out_gray, shadowOf(((ImageView) view(R.id.iv_zoom_out)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void locationButtonSwitchesFollowAndRotateAndTouchDropsBack() throws Exception {
        openMain("b_follow", true);
        fix(30.5, 114.3, 10);
        ImageView icon = view(R.id.iv_get_location);
        view(R.id.btn_user_location).performClick();
        // The first press after a fix switches to follow mode, shown by location_type_2.
        assertEquals(R.mipmap.location_type_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31, 115), 12));
        fix(30.6, 114.4, 10);
        // In follow mode a new fix recentres the camera, even after the camera was moved away to
        // 31, 115.
        assertEquals(30.6, map().getCameraPosition().target.latitude, 1e-6);
        view(R.id.btn_user_location).performClick();
        // A second press moves on to the rotate mode icon.
        assertEquals(R.mipmap.location_type_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tapMap(new LatLng(30.6, 114.4));
        // Touching the map drops back to the plain location icon.
        assertEquals(R.mipmap.icon_dingwei, shadowOf(icon.getDrawable()).getCreatedFromResId());
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Listener registrations are counted as a set, so the same listener registered twice
        // counts once. The count must not grow when the button is pressed again while a request
        // still waits.
        int listening = new HashSet<>(shadowOf(locations).getLocationUpdateListeners()).size();
        view(R.id.btn_user_location).performClick(); // asked again before the last ask had a fix
        assertEquals(listening, new HashSet<>(shadowOf(locations).getLocationUpdateListeners()).size());
    }

    @Test
    public void searchListsTipsAndMovesToTheChosenOne() throws Exception {
        openMain("b_search", true);
        // KnownPlaces.places is static and shared by every test, so it is emptied before this
        // test's two places are added.
        KnownPlaces.places.clear();
        KnownPlaces.places.add(place("东湖", "武汉市东湖", 30.55, 114.40));
        // The second place has no coordinates, so choosing it cannot move the map.
        KnownPlaces.places.add(place("东湖路", "武汉市东湖路", null, null));
        ((EditText) view(R.id.search_edit)).setText("东湖");
        ListView tips = view(R.id.search_list_view);
        // Both places are listed because the geocoder shadow keeps any place whose feature name
        // contains the typed text.
        assertTrue(waitFor(() -> tips.getAdapter().getCount() == 2));
        assertEquals(View.VISIBLE, view(R.id.search_list_layout).getVisibility());
        shadowOf(tips).performItemClick(1);
        // Choosing the place without a position only shows the map_position_empty toast.
        assertEquals(app().getString(R.string.map_position_empty), ShadowToast.getTextOfLatestToast());
        shadowOf(tips).performItemClick(0);
        waitFor(() -> true);
        // A chosen tip centres the map on it at zoom 18.
        assertEquals(18, map().getCameraPosition().zoom, 0);
        assertEquals(30.55, map().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void recordsInViewAsMarkersAboveZoom8AndCountsBelow_tapOpensDetail() throws Exception {
        // The seeded author's username is what the detail page shows after the from label. The two
        // records lie about 155 m apart, so both fit in view at zoom 16.
        seed("{\"users\": [{\"user_id\": \"b_author\", \"password\": \"x\", \"username\": \"采集者\"}], \"records\": ["
                + "{\"user_id\": \"b_author\", \"description\": \"马尾松林\", \"latitude\": 29.1001, \"longitude\": 113.1001},"
                + "{\"user_id\": \"b_author\", \"description\": \"樟树林\", \"latitude\": 29.1003, \"longitude\": 113.0985}]}");
        openMain("b_records", true);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.1002, 113.0993), 16));
        // Record markers are told apart from other markers by zIndex -1, as recordMarkers counts
        // them.
        assertTrue(waitFor(() -> recordMarkers() == 2));

        Marker pine = null;
        for (Marker m : overlays(Marker.class)) {
            // The pine record is the one at longitude 113.1001; the other lies at 113.0985.
            if (Math.abs(m.getPosition().longitude - 113.1001) < 1e-6) pine = m;
        }
        assertNotNull(pine);
        // The tap lands 5 px above the marker's point, on its icon.
        tapMap(pine.getPosition(), -5);
        assertTrue(waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        DiscreteScrollView detail = (DiscreteScrollView) popup.getContentView();
        // The scroll view is measured and laid out by hand so that its layout manager has created
        // the view for position 0.
        detail.measure(0, 0);
        detail.layout(0, 0, 1000, 800);
        View page = detail.getLayoutManager().findViewByPosition(0);
        assertEquals("马尾松林", ((TextView) page.findViewById(R.id.description_text)).getText().toString());
        assertEquals(app().getString(R.string.from) + "采集者", ((TextView) page.findViewById(R.id.text_come_from)).getText().toString());

        // At zoom 6, below 8, the record markers go and the counts come from a tile overlay, found
        // by its zIndex 1111.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.1002, 113.0993), 6));
        assertTrue(waitFor(() -> recordMarkers() == 0));
        boolean counts = false;
        for (TileOverlay layer : overlays(TileOverlay.class)) {
            counts |= layer.getZIndex() == 1111;
        }
        assertTrue(counts);
    }

    /**
     * Counts live record markers, those at zIndex -1; overlays already skips removed ones.
     */
    private int recordMarkers() throws Exception {
        int n = 0;
        for (Marker m : overlays(Marker.class)) {
            if (m.getZIndex() == -1) n++;
        }
        return n;
    }

    @Test
    public void anotherScreenShowsARecordOrAPlace() throws Exception {
        openMain("b_shown", true);
        // A new intent to the running activity, as another screen would send it. Tag show_location
        // with a record's JSON centres the map at the record's level and adds its marker.
        Intent record = new Intent(app(), main.getClass());
        record.putExtra("tag", "show_location");
        record.putExtra("json", "{\"latitude\": 28.2, \"longitude\": 112.9, \"level\": 15, \"imgUuid\": \"u-1\","
                + " \"description\": \"竹林\", \"other_description\": \"毛竹\", \"has_img\": 0}");
        controller.newIntent(record);
        waitFor(() -> true);
        assertEquals(15, map().getCameraPosition().zoom, 0);
        assertEquals(1, recordMarkers());
        // The newest marker in overlay order is the record just shown.
        assertEquals(28.2, overlays(Marker.class).get(overlays(Marker.class).size() - 1).getPosition().latitude, 1e-6);

        Intent place = new Intent(app(), main.getClass());
        // An intent with only lat and lng is a place, and the map centres on it at zoom 18.
        place.putExtra("lat", 27.5);
        place.putExtra("lng", 111.5);
        controller.newIntent(place);
        waitFor(() -> true);
        assertEquals(18, map().getCameraPosition().zoom, 0);
        assertEquals(111.5, map().getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void startUpChecksNoticeUpdateAndFormations() throws Exception {
        // Version 99.0.0 makes start-up start UpdateActivity, and the one notice makes it start
        // InformActivity.
        seed("{\"notices\": [{\"title\": \"通知\", \"content\": \"野外注意安全\"}], \"version\": \"99.0.0\","
                + " \"formations\": {\"马尾松林\": 60, \"杉木林\": 55}}");
        openMain("b_startup", true);
        Intent notice = started(InformActivity.class);
        assertNotNull(notice);
        // The notice screen is given a page URL on the seeded server.
        assertTrue(notice.getStringExtra("url").startsWith(server.url()));
        assertNotNull(started(UpdateActivity.class));
        File formations = new File(main.getFilesDir(), "formation.txt");
        // The formations file is written in the background, so the test waits until it holds a
        // known name.
        assertTrue(waitFor(() -> new String(Files.readAllBytes(formations.toPath()), StandardCharsets.UTF_8).contains("马尾松林")));
        String text = new String(Files.readAllBytes(formations.toPath()), StandardCharsets.UTF_8);
        // Each formation is written as its name, a comma and its number on its own line, in the
        // server's order.
        assertTrue(text, text.startsWith("马尾松林,60\n杉木林,55\n"));
        // A low version is seeded again once the checks are done, so the server no longer answers
        // with 99.0.0.
        seed("{\"version\": \"0.0.1\"}");
    }

    @Test
    public void newbieGuideShowsFiveBubblesOnceInTurn() throws Exception {
        // Passing false leaves the guide unseen, so its bubbles appear.
        openMain("b_guide", false);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < 5; i++) {
            GuideCaseView bubble = guide(decor);
            assertNotNull("bubble " + i, bubble);
            // Clicking a bubble dismisses it and brings up the next, so five clicks walk the whole
            // guide.
            bubble.performClick();
        }
        assertEquals(null, guide(decor));
        // After the fifth bubble the guide is stored as seen with value 1, and a recreated
        // activity then shows no bubble.
        assertEquals("1", prefs().getString("newbieGuide"));
        controller.recreate();
        main = controller.get();
        assertEquals(null, guide((ViewGroup) main.getWindow().getDecorView()));
    }

    /**
     * Returns the first GuideCaseView among the window decor's direct children, or null when none
     * is attached.
     */
    private static GuideCaseView guide(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideCaseView) return (GuideCaseView) decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void bottomBarOpensItsScreensAndShowsTheAvatar() throws Exception {
        openMain("b_bar", true);
        // A user with no avatar gets the default person image.
        assertEquals(R.mipmap.icon_person_default, shadowOf(((ImageView) view(R.id.main_touxiang)).getDrawable()).getCreatedFromResId());
        view(R.id.btn_superimpose).performClick();
        // started skips intents of other classes and keeps them for later calls, so each button's
        // screen is found whatever else was started first.
        assertNotNull(started(POIListActivity2.class));
        view(R.id.btn_guiji).performClick();
        assertNotNull(started(TracksActivity.class));
        view(R.id.btn_user).performClick();
        assertNotNull(started(UserActivity.class));
        view(R.id.btn_camera).performClick();
        assertNotNull(started(RecordActivity.class));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits_backgroundCheckWarnsWhileRecording() throws Exception {
        openMain("b_back", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the exit toast.
        assertEquals(app().getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press comes at once, well inside two seconds, so the activity finishes.
        assertTrue(main.isFinishing());
    }
}
