/*
 * Exercises the tracks list screen against tracks written straight into the local database.
 * openTracks logs a user in, stores two of that user's tracks and one under nologin with
 * increasing create times, then opens TracksActivity. The helpers read list rows and tab titles,
 * pull the list to refresh or load more, and upload everything through edit mode's sync button
 * while waiting for the summary toast. The tests cover the local and cloud tabs and edit-mode
 * selection with its modify, navigate and share actions. They also cover downloading, deleting,
 * opening the map at a shown track and drawing a track by tapping the map.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.map.util.DatabaseHelper;
import app.map.util.MapLayerManager;

import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.activity.record.SaveTrajectoryActivity;
import com.example.cugxy.vegetationresearch2.activity.record.TrajectoryActivity;
import com.example.cugxy.vegetationresearch2.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.widget.TabHostView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The tracks screen (issue 7 jobs 3-8): lists, edit mode, sync both ways, delete, show and jump, drawing a track. */
@RunWith(RobolectricTestRunner.class)
public class TrackScreensTest extends AppTestBase {

    /** A track as SaveTrajectoryActivity stores it, starting at (30.5, 114.3). */
    static void storedTrack(String uuid, String userId, String name, long seconds) throws Exception {
        // The geometry is a GeoJSON LineString in [longitude, latitude] order, so its first point,
        // the track's start, is latitude 30.5, longitude 114.3. The create time is given in
        // seconds and stored as a Date in milliseconds.
        TrajectoryRecord track = new TrajectoryRecord();
        track.setUuid(uuid);
        track.setUserId(userId);
        track.setName(name);
        track.setDescription("");
        track.setCreateTime(new Date(seconds * 1000));
        track.setGeomJson("{\"type\":\"LineString\",\"coordinates\":[[114.3,30.5],[114.31,30.51]]}");
        // The start label is 起点 followed by the track name, which lets the tests tell rows apart
        // by their second text line.
        track.setDataInfo(new JSONObject().put("start", "起点" + name).put("end", "终点").put("linear", 0)
                .put("color", new org.json.JSONArray("[255,53,53]")).put("line_width", 15).toString());
        new MapLayerManager(app()).insertRecord(track);
    }

    static TracksActivity openTracks(String userId) throws Exception {
        PoiScreensTest.login(userId);
        // The assertions show the rows listed newest first: row 0 is the nologin track
        // (1700000200), row 1 is 山脊 (_2) and row 2 is 溪边 (_1). The local tab counts all three,
        // including the nologin one.
        storedTrack(userId + "_1", userId, "溪边", 1700000000L);
        storedTrack(userId + "_2", userId, "山脊", 1700000100L);
        storedTrack(userId + "_n", "nologin", "未登录时", 1700000200L);
        return Robolectric.buildActivity(TracksActivity.class).setup().get();
    }

    static ListView rows(TracksActivity tracks) {
        ListView list = tracks.findViewById(R.id.list_view_date);
        // populateItems lays out the adapter's rows so getChildAt returns row views; it runs on
        // every call because the adapter's contents change between steps.
        shadowOf(list).populateItems();
        return list;
    }

    static String tab(TracksActivity tracks, int position) {
        return ((TabHostView) tracks.findViewById(R.id.tab_host)).getTab(position).getText().toString();
    }

    /**
     * Drags a finger vertically from (100, 300): a positive dy pulls down, which the tests use to
     * refresh, and a negative dy pulls up to load more. The two-second idle lets the layout's
     * delayed work run.
     */
    static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Uploads every row of the current tab: enters manage mode, selects all and presses sync, then
     * waits (bounded) for a toast with exactly this summary of succeeded, existing and failed
     * counts.
     */
    static void syncAll(TracksActivity tracks, String summary) throws Exception {
        PoiSaveTest.click(tracks, R.id.tv_manage);
        PoiSaveTest.click(tracks, R.id.tv_select_all);
        PoiSaveTest.click(tracks, R.id.btn_sync);
        assertTrue(waitFor(() -> summary.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void listsLocalTracksAndTheCloudOnesWithRefreshAndMore() throws Exception {
        // An app with database version 4 (tracks without name, description and geometry) is updated.
        DatabaseHelper.getInstance(app(), MapLayerManager.DB_NAME, MapLayerManager.DB_VERSION).close();
        // The helper's cached instance is closed first so the file can be deleted and rebuilt with
        // the version-4 tables. Opening the tracks screen must then upgrade it and still list the
        // three stored tracks.
        app().deleteDatabase(MapLayerManager.DB_NAME);
        SQLiteDatabase old = app().openOrCreateDatabase(MapLayerManager.DB_NAME, 0, null);
        old.execSQL("CREATE TABLE trajectory (uuid VARCHAE(36) PRIMARY KEY, user_id VARCHAE(64), start_point VARCHAE(64),"
                + " finish_point VARCHAE(64), line TEXT, create_time INT, map_load INT, data_info TEXT, sync INT)");
        old.execSQL("CREATE TABLE poi (uuid VARCHAE(36) PRIMARY KEY, user_id VARCHAE(64), name VARCHAE(64), description TEXT,"
                + " create_time INT, lat DOUBLE, lng DOUBLE, data_info DOUBLE, sync INT, map_load INT)");
        old.setVersion(4);
        old.close();
        TracksActivity tracks = openTracks("c_track_list");
        assertEquals("本地(3)", tab(tracks, 0));
        assertEquals("未登录时", ((TextView) rows(tracks).getChildAt(0).findViewById(R.id.overay_text1)).getText().toString());
        assertEquals("起点溪边", ((TextView) rows(tracks).getChildAt(2).findViewById(R.id.overay_text2)).getText().toString());
        // All three local rows upload, the nologin one included.
        syncAll(tracks, "数据上传结束,成功3条;已存在0条;失败0条");

        ((TabHostView) tracks.findViewById(R.id.tab_host)).getTab(1).performClick();
        // The cloud count comes from an asynchronous server reply, hence the wait.
        assertTrue(waitFor(() -> tab(tracks, 1).equals("云端(3)")));
        // A pull down refreshes and keeps the count at 3; the pull up that follows loads more
        // without adding rows, leaving 3.
        pull(tracks.findViewById(R.id.sss), 400);
        assertTrue(waitFor(() -> tab(tracks, 1).equals("云端(3)")));
        pull(tracks.findViewById(R.id.sss), -400);
        assertTrue(waitFor(() -> rows(tracks).getAdapter().getCount() == 3));
        // Cloud rows hide the show-on-map switch.
        assertEquals(View.GONE, rows(tracks).getChildAt(0).findViewById(R.id.overay_switch).getVisibility());
    }

    @Test
    public void editModeSelectsModifiesNavigatesAndShares() throws Exception {
        TracksActivity tracks = openTracks("c_track_edit");
        // Manage mode shows the bottom bar. With all rows selected, the button turns to unselect
        // all and share is hidden; with only row 2 (溪边) selected, share shows.
        PoiSaveTest.click(tracks, R.id.tv_manage);
        assertEquals(View.VISIBLE, tracks.findViewById(R.id.edit_bottom_view).getVisibility());
        PoiSaveTest.click(tracks, R.id.tv_select_all);
        assertEquals(tracks.getString(R.string.unselect_all), ((TextView) tracks.findViewById(R.id.tv_select_all)).getText().toString());
        assertEquals(View.GONE, tracks.findViewById(R.id.btn_share).getVisibility());
        PoiSaveTest.click(tracks, R.id.tv_select_all);
        shadowOf(rows(tracks)).performItemClick(2);
        assertEquals(View.VISIBLE, tracks.findViewById(R.id.btn_share).getVisibility());

        // Modify opens SaveTrajectoryActivity with the selected record's uuid. After the cancelled
        // result (code 0), the test enters manage mode again and reselects row 2 before the next
        // action.
        PoiSaveTest.click(tracks, R.id.btn_modify);
        Intent modify = shadowOf(tracks).getNextStartedActivity();
        assertEquals(SaveTrajectoryActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("c_track_edit_1", modify.getStringExtra("uuid"));
        shadowOf(tracks).receiveResult(modify, 0, null);
        PoiSaveTest.click(tracks, R.id.tv_manage);
        shadowOf(rows(tracks)).performItemClick(2);

        // The navigation dialog receives the track's start, the first coordinate of its geometry.
        PoiSaveTest.click(tracks, R.id.btn_navigation);
        DialogFragment navigation = (DialogFragment) tracks.getFragmentManager().findFragmentByTag("dialog_navigation");
        assertEquals(30.5, navigation.getArguments().getDouble("latitude"), 1e-9);
        assertEquals(114.3, navigation.getArguments().getDouble("longitude"), 1e-9);
        navigation.dismiss();

        // Sharing is asynchronous: the clipboard gets a text starting with type:1?shareId:, and
        // pending fragment transactions are run so that the share dialog can be found by its tag.
        PoiSaveTest.click(tracks, R.id.btn_share);
        ClipboardManager clipboard = (ClipboardManager) tracks.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(waitFor(() -> clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("type:1?shareId:")));
        tracks.getFragmentManager().executePendingTransactions();
        assertNotNull(tracks.getFragmentManager().findFragmentByTag("share_track_dialog"));
    }

    @Test
    public void cloudTracksDownloadUnlessTheTimeExistsLocally() throws Exception {
        TracksActivity tracks = openTracks("c_track_down");
        syncAll(tracks, "数据上传结束,成功3条;已存在0条;失败0条");
        // The second upload finds all three tracks already on the server.
        syncAll(tracks, "数据上传结束,成功0条;已存在3条;失败0条");
        PoiSaveTest.click(tracks, R.id.tv_manage);
        // Row 0 is the nologin track; deleting it locally leaves two.
        shadowOf(rows(tracks)).performItemClick(0);
        PoiSaveTest.click(tracks, R.id.btn_record_delete);
        assertEquals("本地(2)", tab(tracks, 0));

        ((TabHostView) tracks.findViewById(R.id.tab_host)).getTab(1).performClick();
        assertTrue(waitFor(() -> tab(tracks, 1).equals("云端(3)")));
        // Sharing from the cloud tab is refused with a toast.
        PoiSaveTest.click(tracks, R.id.btn_share);
        assertEquals("云端轨迹无法分享！", ShadowToast.getTextOfLatestToast());
        // Syncing from the cloud tab downloads only the track missing locally; the two still
        // stored locally count as existing. The check sums both user ids' tracks to get back to 3.
        syncAll(tracks, "数据同步结束,成功1条;已存在2条;失败0条");
        assertEquals(3, new MapLayerManager(app()).getTrajectories("c_track_down").size()
                + new MapLayerManager(app()).getTrajectories("nologin").size());
    }

    @Test
    public void deletesLocalTracksAndCloudTracks() throws Exception {
        TracksActivity tracks = openTracks("c_track_delete");
        syncAll(tracks, "数据上传结束,成功3条;已存在0条;失败0条");
        PoiSaveTest.click(tracks, R.id.tv_manage);
        // Rows 1 and 2 are the user's own two tracks, so after deleting them only the nologin row
        // remains and the user has no local tracks left.
        shadowOf(rows(tracks)).performItemClick(1);
        shadowOf(rows(tracks)).performItemClick(2);
        PoiSaveTest.click(tracks, R.id.btn_record_delete);
        assertEquals("数据删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(tracks).getAdapter().getCount());
        assertEquals(0, new MapLayerManager(app()).getTrajectories("c_track_delete").size());

        ((TabHostView) tracks.findViewById(R.id.tab_host)).getTab(1).performClick();
        assertTrue(waitFor(() -> tab(tracks, 1).equals("云端(3)")));
        PoiSaveTest.click(tracks, R.id.tv_manage);
        // Deleting a cloud row reports a summary toast and drops the cloud count from 3 to 2; both
        // come from server replies, hence the waits.
        shadowOf(rows(tracks)).performItemClick(0);
        PoiSaveTest.click(tracks, R.id.btn_record_delete);
        assertTrue(waitFor(() -> "数据删除结束,成功1条;已存在0条;失败0条".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> tab(tracks, 1).equals("云端(2)")));
    }

    @Test
    public void aShownTrackOpensTheMapAtItsStart() throws Exception {
        TracksActivity tracks = openTracks("c_track_show");
        // Tapping a row whose show switch is off only toasts. Turning the switch on stores
        // load_map 1 on the record, and the next tap opens MainActivity2 at the track's start and
        // finishes the tracks screen.
        shadowOf(rows(tracks)).performItemClick(2);
        assertEquals("请先打开显示开关!", ShadowToast.getTextOfLatestToast());
        rows(tracks).getChildAt(2).findViewById(R.id.overay_switch).performClick();
        assertEquals(1, new MapLayerManager(app()).getRecordByUuid("c_track_show_1").getLoadMap());
        shadowOf(rows(tracks)).performItemClick(2);
        Intent map = shadowOf(tracks).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), map.getComponent().getClassName());
        assertEquals(114.3, map.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(30.5, map.getDoubleExtra("lat", 0), 1e-9);
        assertTrue(tracks.isFinishing());
    }

    @Test
    @Config(shadows = TrackSaveTest.UnnamedPlaceGeocoder.class)
    public void aTrackDrawnByTapsIsStoredAndListed() throws Exception {
        TracksActivity tracks = openTracks("c_track_draw");
        // A long click on add opens TrajectoryActivity for drawing, while the short click opens
        // the recording map.
        tracks.findViewById(R.id.tv_add).performLongClick();
        Intent draw = shadowOf(tracks).getNextStartedActivity();
        assertEquals(TrajectoryActivity.class.getName(), draw.getComponent().getClassName());
        TrajectoryActivity trajectory = Robolectric.buildActivity(TrajectoryActivity.class, draw).setup().get();
        View map = trajectory.findViewById(R.id.map);
        // One tapped point is not enough for a track, so next only toasts. After two more taps and
        // one previous step, the confirmation dialog's positive button stores a geometry with two
        // coordinates.
        LayerOfflineAreaTest.tap(map, 100, 100);
        PoiSaveTest.click(trajectory, R.id.btn_next);
        assertEquals(trajectory.getString(R.string.trajectory_no_point), ShadowToast.getTextOfLatestToast());
        LayerOfflineAreaTest.tap(map, 300, 150);
        LayerOfflineAreaTest.tap(map, 200, 400);
        PoiSaveTest.click(trajectory, R.id.btn_previous);
        PoiSaveTest.click(trajectory, R.id.btn_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();

        // The list holds the user's two seeded tracks plus the drawn one, which is third in it and
        // carries the default 未命名 name.
        List<TrajectoryRecord> mine = new MapLayerManager(app()).getTrajectories("c_track_draw");
        assertEquals(3, mine.size());
        assertEquals(2, new JSONObject(mine.get(2).getGeomJson()).getJSONArray("coordinates").length());
        assertTrue(mine.get(2).getName().matches("未命名-c_track_draw-\\d{14}"));
        ((TabHostView) tracks.findViewById(R.id.tab_host)).getTab(0).performClick();
        assertEquals("本地(4)", tab(tracks, 0));
        assertEquals("起点未登录时", text(rows(tracks).getChildAt(0), R.id.overay_text2));
        PoiSaveTest.click(tracks, R.id.tv_manage);
        shadowOf(rows(tracks)).performItemClick(0);
        PoiSaveTest.click(tracks, R.id.btn_record_delete);
        // The drawn track's start has no address (the geocoder's address has no lines): its row, now first, shows none.
        assertEquals(mine.get(2).getName(), text(rows(tracks).getChildAt(0), R.id.overay_text1));
        assertEquals("", text(rows(tracks).getChildAt(0), R.id.overay_text2));
        // The three remaining local rows, including the drawn one, all upload.
        syncAll(tracks, "数据上传结束,成功3条;已存在0条;失败0条");
    }
}
