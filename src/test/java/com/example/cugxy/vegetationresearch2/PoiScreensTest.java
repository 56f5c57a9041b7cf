/*
 * Exercises the POI list, the map pick screen and the detail screen under Robolectric, with login
 * and storedPoi preparing a signed-in user and rows in PoiDao. Each test uses its own user id and
 * uuids, which keeps the rows it queries apart from those of other tests. The list test goes
 * through showing, toggling map display, opening, adding and deleting in manage mode. The pick
 * test checks the Intent handed to SavePOIActivity and that RESULT_OK closes the pick screen. The
 * detail tests check the shown text, locating, navigation, toggling, surviving a deleted row,
 * editing, uploading twice and deleting.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.map.common.lib.db.PoiDao;
import app.map.util.CoordinateConverter;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.poi.AddPOIActivity;
import com.example.cugxy.vegetationresearch2.activity.poi.POIDetailActivity;
import com.example.cugxy.vegetationresearch2.activity.poi.POIListActivity2;
import com.example.cugxy.vegetationresearch2.activity.poi.SavePOIActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.entity.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The POI screens (issue 6 jobs 1, 2, 4): the list, picking a point on the map, the detail. */
@RunWith(RobolectricTestRunner.class)
public class PoiScreensTest extends AppTestBase {

    /**
     * saveLogin records the credentials, and setUser puts the same user on MyApplication; both use
     * the password "pw".
     */
    static void login(String userId) {
        saveLogin(userId, "pw");
        ((MyApplication) app()).setUser(new User(userId, "pw"));
    }

    /** A POI as SavePOIActivity stores it: blue, a start point, 20mm, shown on the map. */
    static POI storedPoi(String uuid, String userId, String name, long time) {
        // The address stored here is what the detail test later expects as the text of
        // text_address.
        Map<String, String> info = new HashMap<>();
        info.put("address", "湖北省武汉市洪山区");
        info.put("altitude", "0.0");
        // Latitude 30.5 and longitude 114.3 come out in the list row as "114.300000 30.500000":
        // longitude first, with six decimals.
        POI poi = new POI(uuid, userId, name, "说明" + name, new Date(time), 30.5, 114.3, info, false, true, POI.PoiType.START);
        poi.setColor(POI.PoiColor.BLUE);
        poi.setSize(20);
        // Inserting straight through PoiDao lets the screens find the POI without going through
        // SavePOIActivity.
        PoiDao.getInstance().insert(poi);
        return poi;
    }

    @Test
    public void theListShowsSwitchesOpensAndDeletesTheUsersPois() {
        login("c_poi_list");
        storedPoi("c_poi_list_1", "c_poi_list", "泉眼", 1700000000000L);
        storedPoi("c_poi_list_2", "c_poi_list", "古树", 1700000100000L);
        POIListActivity2 list = Robolectric.buildActivity(POIListActivity2.class).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        // populateItems lays out the adapter's rows so getChildAt can reach each row's views. It
        // is called again after manage mode is entered, so the rows reflect that mode.
        shadowOf(rows).populateItems();
        // Row 0 holds 泉眼, the POI stored first and with the earlier time.
        assertEquals(2, rows.getChildCount());
        assertEquals("泉眼", ((TextView) rows.getChildAt(0).findViewById(R.id.overay_text1)).getText().toString());
        assertEquals("位置：114.300000 30.500000", ((TextView) rows.getChildAt(0).findViewById(R.id.overay_text2)).getText().toString());

        // The switch in row 1 turns map display off for c_poi_list_2, and the change is visible at
        // once through PoiDao.
        rows.getChildAt(1).findViewById(R.id.overay_switch).performClick();
        assertFalse(PoiDao.getInstance().queryByUuid("c_poi_list_2").getmMapLoad());
        // Tapping a row starts an activity whose Intent carries that row's uuid as poi_uuid, the
        // same extra POIDetailActivity is opened with below.
        shadowOf(rows).performItemClick(0);
        assertEquals("c_poi_list_1", shadowOf(list).getNextStartedActivity().getStringExtra("poi_uuid"));
        list.findViewById(R.id.btn_poi_add).performClick();
        assertEquals(AddPOIActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Manage mode shows a checkbox on each row. Checking row 0 and confirming the delete
        // dialog removes c_poi_list_1 from PoiDao and from the adapter, leaving 1 item, and
        // editMode goes back to false.
        list.findViewById(R.id.btn_poi_manage).performClick();
        shadowOf(rows).populateItems();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.overay_checkbox).getVisibility());
        rows.getChildAt(0).findViewById(R.id.overay_checkbox).performClick();
        list.findViewById(R.id.btn_poi_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        assertNull(PoiDao.getInstance().queryByUuid("c_poi_list_1"));
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(list.editMode);
    }

    /**
     * add_text1 is filled later rather than during setup, so waitFor polls until it has text
     * before the add button is pressed.
     */
    @Test
    public void thePinFollowsTheMapAndOpensTheSaveScreen() throws Exception {
        login("c_poi_pick");
        final AddPOIActivity pick = Robolectric.buildActivity(AddPOIActivity.class).setup().get();
        final TextView lng = pick.findViewById(R.id.add_text1);
        assertTrue(waitFor(() -> lng.getText().length() > 0));
        PoiSaveTest.click(pick, R.id.btn_add_poi);
        Intent save = shadowOf(pick).getNextStartedActivity();
        assertEquals(SavePOIActivity.class.getName(), save.getComponent().getClassName());
        POI poi = (POI) save.getSerializableExtra("poi");
        assertEquals("c_poi_pick", poi.getmUserId());
        // Only the first six characters of the six-decimal longitude are compared; 114.3, for
        // example, gives "114.300000" and then "114.30". A shown value that differs in later
        // digits still passes.
        assertTrue(lng.getText().toString().contains(String.format("%.6f", poi.getmLng()).substring(0, 6)));
        // Handing RESULT_OK back from the save screen must make the pick screen finish.
        shadowOf(pick).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(pick.isFinishing());
    }

    /**
     * Checks the name, address and GPS text shown on the detail screen. It then checks locating on
     * the map and the navigation menu, and toggling map display off, after which locating is
     * refused with a toast. Finally it covers coming back after the row was deleted and opening
     * with no uuid at all.
     */
    @Test
    public void theDetailShowsLocatesAndTogglesThePoi() throws Exception {
        login("c_poi_detail");
        storedPoi("c_poi_detail_1", "c_poi_detail", "泉眼", 1700000000000L);
        Intent open = new Intent(app(), POIDetailActivity.class).putExtra("poi_uuid", "c_poi_detail_1");
        ActivityController<POIDetailActivity> shown = Robolectric.buildActivity(POIDetailActivity.class, open).setup();
        POIDetailActivity detail = shown.get();
        assertEquals("泉眼", detail.getTitle().toString());
        assertEquals("湖北省武汉市洪山区", ((TextView) detail.findViewById(R.id.text_address)).getText().toString());
        // poi_position_gt is formatted with 114.3 and then 30.5, so the GPS text also puts
        // longitude first.
        assertEquals(detail.getString(R.string.poi_position_gt, 114.3, 30.5), ((TextView) detail.findViewById(R.id.text_gps)).getText().toString());

        PoiSaveTest.click(detail, R.id.btn_toolbar_location);
        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), show.getComponent().getClassName());
        assertEquals("show_location", show.getStringExtra("tag"));
        // The json extra of the location Intent carries map coordinates: its latitude must equal
        // that of CoordinateConverter.gpsToMap applied to the stored GPS point.
        LatLng onMap = CoordinateConverter.gpsToMap(new LatLng(30.5, 114.3));
        assertEquals(onMap.latitude, new JSONObject(show.getStringExtra("json")).getDouble("latitude"), 1e-9);

        PoiSaveTest.click(detail, R.id.btn_navigation);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the amap item. In this environment the
        // choice ends in the map_without_gaode toast.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.amap));
        assertEquals(detail.getString(R.string.map_without_gaode), ShadowToast.getTextOfLatestToast());

        // Toggling stores false for map display and relabels the button poi_load. Once the POI is
        // hidden, locating toasts user_add_interest_point.
        PoiSaveTest.click(detail, R.id.btn_map_load);
        assertFalse(PoiDao.getInstance().queryByUuid("c_poi_detail_1").getmMapLoad());
        assertEquals(detail.getString(R.string.poi_load), ((Button) detail.findViewById(R.id.btn_map_load)).getText().toString());
        PoiSaveTest.click(detail, R.id.btn_toolbar_location);
        assertEquals(detail.getString(R.string.user_add_interest_point), ShadowToast.getTextOfLatestToast());

        // Deleted elsewhere while the screen is in the background: it comes back without crashing.
        PoiDao.getInstance().deleteByUuids(Collections.singletonList("c_poi_detail_1"));
        // Pausing and then resuming runs the screen's resume path with the row gone; the title
        // keeps the name it already had.
        shown.pause().resume();
        assertEquals("泉眼", detail.getTitle().toString());

        // Opened with no POI named: it starts and shows none.
        POIDetailActivity none = Robolectric.buildActivity(POIDetailActivity.class, new Intent(app(), POIDetailActivity.class)).setup().get();
        // Without a poi_uuid extra the screen still starts, and the name field stays empty.
        assertEquals("", ((TextView) none.findViewById(R.id.text_name)).getText().toString());
    }

    /**
     * Editing opens SavePOIActivity with the Intent the detail screen started. Saving without
     * changes keeps type START and colour BLUE and toasts upload_suc. The first upload sets mSync
     * and toasts backup_suc, and a second one reports poi_exist_point. A confirmed delete removes
     * the row and finishes the detail screen.
     */
    @Test
    public void theDetailEditsKeepingTheStyleUploadsOnceAndDeletes() throws Exception {
        login("c_poi_edit");
        storedPoi("c_poi_edit_1", "c_poi_edit", "古树", 1700000000000L);
        Intent open = new Intent(app(), POIDetailActivity.class).putExtra("poi_uuid", "c_poi_edit_1");
        POIDetailActivity detail = Robolectric.buildActivity(POIDetailActivity.class, open).setup().get();

        PoiSaveTest.click(detail, R.id.btn_edit);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // Robolectric only records started activities, so the save screen is built here from the
        // Intent it captured.
        SavePOIActivity save = Robolectric.buildActivity(SavePOIActivity.class, edit).setup().get();
        assertEquals(detail.getString(R.string.poi_edit_point), save.getTitle().toString());
        PoiSaveTest.click(save, R.id.buttonFunction);
        assertEquals(detail.getString(R.string.upload_suc), ShadowToast.getTextOfLatestToast());
        POI edited = PoiDao.getInstance().queryByUuid("c_poi_edit_1");
        assertEquals(POI.PoiType.START, edited.getType());
        assertEquals(POI.PoiColor.BLUE, edited.getColor());

        PoiSaveTest.click(detail, R.id.btn_upload);
        final String done = detail.getString(R.string.backup_suc);
        // The upload result arrives later, so waitFor polls the latest toast instead of reading it
        // once.
        assertTrue(waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(PoiDao.getInstance().queryByUuid("c_poi_edit_1").getmSync());
        PoiSaveTest.click(detail, R.id.btn_upload);
        final String exists = detail.getString(R.string.poi_exist_point);
        assertTrue(waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast())));

        PoiSaveTest.click(detail, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        assertNull(PoiDao.getInstance().queryByUuid("c_poi_edit_1"));
        assertTrue(detail.isFinishing());
    }
}
