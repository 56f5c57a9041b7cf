/*
 * Exercises the main map's tools popup and the modes it starts: point record, navigation, route
 * planning, and area and distance measuring. Each test signs in through MainMapTestBase and opens
 * the map with openAt. It picks an entry with tool, taps the map, then checks overlays by kind and
 * zIndex, the result text, the toasts and the intents started.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.map.util.CoordinateConverter;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.example.cugxy.vegetationresearch2.activity.record.RecordDescActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.CompassActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.EmergencyActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.TransformActivity;
import com.example.cugxy.vegetationresearch2.util.qrcode.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Issue 4: the main map's tools from the app's start, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class MainMapToolsTest extends MainMapTestBase {
    /**
     * The GPS fix every test starts from; tests centre the camera on it or near it.
     */
    private static final LatLng HOME = new LatLng(30.5, 114.3);

    /**
     * A fix recentres the camera, so the move to the wanted centre and zoom comes after it.
     */
    private void openAt(String user, LatLng centre, float zoom) throws Exception {
        openMain(user, true);
        fix(HOME.latitude, HOME.longitude, 8);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(centre, zoom));
        waitFor(() -> true);
    }

    /**
     * Opens the tools popup, clicks one entry and checks that the entry closes the popup.
     */
    private void tool(int id) throws Exception {
        view(R.id.btn_tools).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> true);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void pointRecordShowsTheCentreAndOpensTheRecordForm() throws Exception {
        // The known place sits at the centre, so the reverse lookup, which matches within 0.001°,
        // returns its address line.
        LatLng centre = new LatLng(30.505, 114.305);
        KnownPlaces.places.clear();
        KnownPlaces.places.add(place("洪山", "湖北省武汉市洪山区", 30.505, 114.305));
        openAt("b_point", centre, 17);
        view(R.id.btn_point).performClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, view(R.id.main_addpoint_container).getVisibility());
        LatLng gps = CoordinateConverter.mapToGps(map().getCameraPosition().target);
        // The panel shows the centre converted to GPS, longitude then latitude, as Double.toString
        // text.
        assertEquals(String.valueOf(gps.longitude), text(R.id.add_text1));
        assertEquals(String.valueOf(gps.latitude), text(R.id.add_text2));
        assertEquals("湖北省武汉市洪山区", text(R.id.target_address));
        assertEquals("734m", text(R.id.add_text3));
        assertEquals("45°", text(R.id.add_text4));
        // Exactly one polyline at zIndex 5000 is drawn along with the panel.
        assertEquals(1, zIndexed(Polyline.class, 5000));
        // a camera stop refreshes the point; no address is known there
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.52, 114.32), 17));
        waitFor(() -> true);
        // No known place lies within 0.001° of the new centre, so get_location_failed replaces the
        // address.
        assertEquals(app().getString(R.string.get_location_failed), text(R.id.target_address));
        LatLng picked = CoordinateConverter.mapToGps(map().getCameraPosition().target);

        view(R.id.ok_btn).performClick();
        Intent form = started(RecordDescActivity.class);
        // the pin stands 16 px below the centre it marks
        assertEquals(picked.latitude, form.getDoubleExtra("latitude", 0), 0.0005);
        assertEquals(picked.longitude, form.getDoubleExtra("longitude", 0), 1e-6);
        // The form is told this is a point record, with type -1, review state 1 and the main map
        // as its caller.
        assertTrue(form.getBooleanExtra("ispoint", false));
        assertEquals(-1, form.getIntExtra("vegetation_type", 0));
        assertEquals(1, form.getIntExtra("review_state", 0));
        assertEquals("MainActivity2", form.getStringExtra("activity_from"));
        assertEquals(View.INVISIBLE, view(R.id.main_addpoint_container).getVisibility());

        view(R.id.btn_point).performClick();
        // Entering point mode again places a marker at zIndex 4000; cancel removes it and brings
        // back the point button.
        assertEquals(1, zIndexed(Marker.class, 4000));
        view(R.id.cancel_btn).performClick();
        assertEquals(0, zIndexed(Marker.class, 4000));
        assertEquals(View.VISIBLE, view(R.id.btn_point).getVisibility());
    }

    /**
     * Counts live overlays of one kind whose zIndex equals z exactly.
     */
    private int zIndexed(Class<? extends com.amap.api.maps.model.BaseOverlay> kind, float z) throws Exception {
        int n = 0;
        for (com.amap.api.maps.model.BaseOverlay o : overlays(kind)) {
            if (o.getZIndex() == z) n++;
        }
        return n;
    }

    @Test
    public void toolsPopupEntriesEachCloseItAndStartTheirJob() throws Exception {
        openAt("b_tools", HOME, 15);
        view(R.id.btn_tools).performClick();
        ViewGroup items = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup holds eight entries. It is dismissed here so that tool can open it fresh for
        // each entry checked below.
        assertEquals(8, items.getChildCount());
        shadowOf(app()).getLatestPopupWindow().dismiss();
        tool(R.id.tools_compass);
        assertNotNull(started(CompassActivity.class));
        tool(R.id.tools_emergency);
        assertNotNull(started(EmergencyActivity.class));
        tool(R.id.tools_transform);
        assertNotNull(started(TransformActivity.class));
        tool(R.id.tools_scan);
        assertNotNull(started(QRCodeActivity.class));
        tool(R.id.tools_ranging);
        assertEquals(View.VISIBLE, view(R.id.rl_tools_area_calc).getVisibility());
        // Ranging opens the measuring panel with its prompt to pick a start and an end.
        assertEquals(app().getString(R.string.click_choose_start_end), text(R.id.tv_area_result));
    }

    @Test
    public void navigationOffersTheMapAppsForThePickedPoint() throws Exception {
        LatLng target = new LatLng(30.51, 114.31);
        openAt("b_nav", target, 16);
        tool(R.id.tools_destination);
        // The destination tool reuses the point panel, with its OK button relabelled.
        assertEquals("导航", ((Button) view(R.id.ok_btn)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.main_addpoint_container).getVisibility());
        view(R.id.ok_btn).performClick();
        waitFor(() -> true);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog lists three map apps in a fixed order, and item 1 is tried first while that
        // app is missing.
        assertEquals(Arrays.asList("百度地图", "高德地图", "腾讯地图"), Arrays.asList(dialog.getItems()).stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
        dialog.clickOnItem(1);
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        // With the app missing, a toast names it and a market link to its package is started.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(app()).getNextStartedActivity().getDataString());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once the package is installed, the same item launches the app's navigation URI instead.
        shadowOf(app().getPackageManager()).installPackage(amap);
        view(R.id.ok_btn).performClick();
        waitFor(() -> true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String uri = shadowOf(app()).getNextStartedActivity().getDataString();
        // the map's own (GCJ-02) point, latitude first; the pin stands 16 px below the centre
        assertTrue(uri, uri.startsWith("androidamap://navi?") && uri.contains("&lon=" + target.longitude + "&"));
        // The latitude is pulled out of the lat query parameter by a regex and compared with a
        // loose tolerance.
        double lat = Double.parseDouble(uri.replaceAll(".*&lat=([0-9.]+)&.*", "$1"));
        assertEquals(target.latitude, lat, 0.0005);
    }

    @Test
    public void routePlanningNeedsTwoPointsThenDrawsTheRoute() throws Exception {
        openAt("b_route", HOME, 14);
        tool(R.id.tools_planning);
        // Route planning shows the transport tabs, and a tab press plans a route between the
        // tapped start and end.
        assertEquals(View.VISIBLE, view(R.id.tcv_transportation).getVisibility());
        ViewGroup tabs = view(R.id.tcv_transportation);
        LatLng start = new LatLng(30.495, 114.295);
        LatLng end = new LatLng(30.505, 114.308);
        tapMap(start);
        tabs.getChildAt(1).performClick();
        waitFor(() -> true);
        // With only a start set, a tab press shows a toast and draws nothing.
        assertEquals("起点或终点未设置", ShadowToast.getTextOfLatestToast());
        tapMap(end);
        tapMap(new LatLng(30.5, 114.31));
        tabs.getChildAt(0).performClick();
        waitFor(() -> true);
        List<Polyline> lines = overlays(Polyline.class);
        assertEquals(1, lines.size());
        // start and end icons, the map cleared of the tapped vertices
        assertEquals(2, overlays(Marker.class).size());
        // The camera is centred on the midpoint of start and end, within 0.001°.
        LatLng middle = map().getCameraPosition().target;
        assertEquals((start.latitude + end.latitude) / 2, middle.latitude, 0.001);
        assertEquals((start.longitude + end.longitude) / 2, middle.longitude, 0.001);
        tabs.getChildAt(2).performClick();
        waitFor(() -> true);
        // Tab 2 replaces the route rather than adding one, so one polyline remains.
        assertEquals(1, overlays(Polyline.class).size());
    }

    @Test
    public void areaFromThreeTapsInSquareMetres() throws Exception {
        openAt("b_area", HOME, 16);
        tool(R.id.tools_area_calc);
        // Before three points the area panel shows the map_confrom_area prompt.
        assertEquals(app().getString(R.string.map_confrom_area), text(R.id.tv_area_result));
        List<LatLng> corners = Arrays.asList(new LatLng(30.499, 114.299), new LatLng(30.499, 114.301), new LatLng(30.501, 114.301));
        tapMap(corners.get(0));
        tapMap(corners.get(1));
        // Two vertices draw only a line; the third closes a polygon.
        assertEquals(1, overlays(Polyline.class).size());
        assertEquals(0, overlays(Polygon.class).size());
        tapMap(corners.get(2));
        assertEquals(1, overlays(Polygon.class).size());
        String result = text(R.id.tv_area_result);
        assertTrue(result, result.endsWith("㎡"));
        float expected = AMapUtils.calculateArea(corners);
        // Taps reach the map through screen pixels, so the shown area may be 2% off
        // AMapUtils.calculateArea on the exact corners.
        assertEquals(expected, Float.parseFloat(result.replace("㎡", "")), expected * 0.02);
    }

    @Test
    public void distanceInMetresThenKilometres() throws Exception {
        openAt("b_ranging", HOME, 15);
        tool(R.id.tools_ranging);
        tapMap(new LatLng(30.495, 114.3));
        // One point gives no distance yet, so the prompt stays.
        assertEquals(app().getString(R.string.click_choose_start_end), text(R.id.tv_area_result));
        tapMap(new LatLng(30.499, 114.3));
        // 0.004 degrees of latitude: about 445 m
        assertTrue(text(R.id.tv_area_result), text(R.id.tv_area_result).matches("4[34]\\dm"));
        tapMap(new LatLng(30.50434, 114.3));
        // 0.00934 degrees in all: about 1039 m
        assertEquals("1.0Km", text(R.id.tv_area_result));
    }

    @Test
    public void measurementBarUndoesClearsAndFinishes() throws Exception {
        openAt("b_bar2", HOME, 16);
        tool(R.id.tools_area_calc);
        tapMap(new LatLng(30.499, 114.299));
        tapMap(new LatLng(30.499, 114.301));
        tapMap(new LatLng(30.501, 114.301));
        // Each vertex has its own marker, so three taps give three.
        assertEquals(3, overlays(Marker.class).size());
        view(R.id.btn_area_previous).performClick();
        // Butter Knife's listener takes one click per main-looper turn
        waitFor(() -> true);
        // Undo drops the last vertex: the polygon goes, the line between the first two stays and
        // the prompt returns.
        assertEquals(0, overlays(Polygon.class).size());
        assertEquals(1, overlays(Polyline.class).size());
        assertEquals(2, overlays(Marker.class).size());
        assertEquals(app().getString(R.string.map_confrom_area), text(R.id.tv_area_result));
        view(R.id.btn_area_clear).performClick();
        waitFor(() -> true);
        // Clear removes every vertex marker and line.
        assertEquals(0, overlays(Marker.class).size());
        assertEquals(0, overlays(Polyline.class).size());
        view(R.id.btn_area_next).performClick();
        // Next closes both measuring bars, shows the point button again and restores the
        // follow-mode icon.
        assertEquals(View.GONE, view(R.id.rl_tools_area_calc).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_tools_area_bottom).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_point).getVisibility());
        assertEquals(R.mipmap.location_type_2, shadowOf(((ImageView) view(R.id.iv_get_location)).getDrawable()).getCreatedFromResId());
    }
}
