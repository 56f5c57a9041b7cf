/*
 * Robolectric tests cover CommitRecordActivity2, which lists uploaded records from the test
 * server, and the editors and image viewers it opens. upload drives the server's three steps in
 * order: record info, one image per photo, then finish. Each step waits for its reply before the
 * next, because the image uuid comes from the first reply. open waits until the list has rows, and
 * row, page and pagePixel idle the main looper before reading views. drag sends a slow synthetic
 * touch sequence for pull-to-refresh and scrolling. The tests cover paging with repeated stops at
 * the bottom, manage-mode deletes, two editing paths, and paging, fetching and downloading photos.
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.CommitRecordActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.ImageViewerActivity;
import com.example.cugxy.vegetationresearch2.activity.record.ShowImageActivity;
import com.example.cugxy.vegetationresearch2.activity.record.RecordDescActivity;
import com.example.cugxy.vegetationresearch2.activity.record.UpdateRecordActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 4-7: the uploaded records list, managing and updating uploaded records, the image viewers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsUploadedListTest extends RecordsTestBase {

    /** Uploads a record of the signed-in user with its photos through the server's three steps. */
    static void upload(String formation, double lat, File... photos) throws Exception {
        // A one-slot array lets the anonymous handler hand its reply out. It is reset to null
        // before each step so waitFor sees that step's reply, not the previous one.
        final JSONObject[] reply = new JSONObject[1];
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }
        };
        // The description is a JSON string holding only the formation; photos.length is sent as
        // the image count, and the commit time is a fixed value.
        ApiClient.commitRecordInfo(app(), "", "{\"formation\":\"" + formation + "\"}", "乔木", 0, 0, lat, 114.25, 20.0,
                1714527000L, "gps", photos.length, handler);
        assertTrue(waitFor(() -> reply[0] != null));
        // img_uuid from the first reply ties the later image uploads and the finish call to this
        // record.
        String imgUuid = reply[0].getJSONObject("data").getString("img_uuid");
        for (File photo : photos) {
            reply[0] = null;
            ApiClient.uploadImage(app(), imgUuid, photo.getPath(), handler);
            assertTrue(waitFor(() -> reply[0] != null));
        }
        reply[0] = null;
        ApiClient.finishCommit(app(), imgUuid, handler);
        // The finish step must report status 1; any other reply makes the wait fail.
        assertTrue(waitFor(() -> reply[0] != null && reply[0].getInt("status") == 1));
    }

    static CommitRecordActivity2 open() throws Exception {
        CommitRecordActivity2 a = Robolectric.buildActivity(CommitRecordActivity2.class,
                new Intent(app(), CommitRecordActivity2.class)).setup().get();
        // The first page arrives asynchronously, so open blocks until at least one row exists.
        assertTrue(waitFor(() -> list(a).getCount() > 0));
        return a;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.commit_record_list_view);
    }

    static View row(Activity a, int i) {
        return row(list(a), i);
    }

    /**
     * Reads the bitmap behind a row's thumbnail view; callers poll it, since the image loads
     * asynchronously.
     */
    static Bitmap thumbnail(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.commit_record_img_view)).getDrawable()).getBitmap();
    }

    /** The image view of the page the gallery shows. */
    static ImageView page(ViewPager pager) {
        // Idles 20 ms so the pager is laid out before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's horizontal
            // scroll; null is returned when none matches.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.touchimageview);
            }
        }
        return null;
    }

    static int pagePixel(ViewPager pager) {
        ImageView page = page(pager);
        // Gives 0 when no page is found. GREEN and RED are opaque, so 0 never matches them and
        // waitFor keeps polling.
        return page == null ? 0 : ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(5, 5);
    }

    /** A finger drag of dy pixels over the view, slow enough not to fling. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 10 px from the top and an upward one 10 px from the bottom, so
        // the whole drag stays on the view.
        float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 100 ms apart cover the distance, e.g. 150 px each for dy 600. The release
        // comes 2000 ms after the touch starts, keeping the speed low.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesNewestFirstWithThumbnailsPagingAndPullToRefresh() throws Exception {
        CommitRecordActivity2 signedOut = Robolectric.buildActivity(CommitRecordActivity2.class,
                new Intent(app(), CommitRecordActivity2.class)).setup().get();
        // With nobody signed in, the refresh runs but loads nothing, so the list stays empty.
        drag(signedOut.findViewById(R.id.pull_to_refresh_record), 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the refresh runs with no user
        assertEquals(0, list(signedOut).getCount());

        String userId = login("uploader1").getmUserid();
        StringBuilder seed = new StringBuilder("{\"records\":[");
        // Eleven seeded records get commit times rising by one. Together with the uploaded one
        // that makes 12, and the first page shows 10, newest first.
        for (int i = 0; i < 11; i++) {
            seed.append(i == 0 ? "" : ",").append("{\"user_id\":\"").append(userId).append("\",\"formation\":\"林").append(i)
                    .append("\",\"latitude\":30,\"longitude\":114,\"commit_time\":").append(1700000000L + i).append("}");
        }
        seed("" + seed.append("]}"));
        upload("马尾松林", 30.5, photo(new File(app().getFilesDir(), "u.jpg"), GREEN, null, 0));

        CommitRecordActivity2 a = open();
        assertEquals(10, list(a).getCount());
        View first = row(a, 0);
        assertEquals("马尾松林", text(first, R.id.commit_record_description));
        // This list formats longitude and latitude as plain numbers separated by two spaces,
        // unlike the local list's four decimals.
        assertEquals("114.25  30.5", text(first, R.id.commit_record_GPS));
        assertEquals("2", text(first, R.id.commit_record_socre_text));
        assertEquals("林10", text(row(a, 1), R.id.commit_record_description));
        assertTrue(waitFor(() -> thumbnail(row(a, 0)).getPixel(36, 36) == GREEN)); // Glide, from the server's thumbnail URL

        int pages = server.answered("/api/record/list");
        // Holding the server's lock delays the page reply while the user stops at the bottom
        // twice. The count must later be 12, not 22, so the page is appended once.
        synchronized (server) { // the page's reply is late: the user stops at the bottom twice
            drag(list(a), -3000); // to the bottom: the next page
            drag(list(a), 50);
        }
        awaitAnswered("/api/record/list", pages + 1);
        Thread.sleep(300); // the reply read; then, while the test holds the main queue, its parsed
        synchronized (Looper.getMainLooper().getQueue()) { // body can't be posted: a third stop
            shadowOf(Looper.getMainLooper()).idle();
            drag(list(a), 50);
        }
        assertTrue(waitFor(() -> list(a).getCount() == 12));
        // The twelfth record is the oldest seeded one, 林0, at position 11.
        assertEquals("林0", text(list(a).getAdapter().getView(11, null, list(a)), R.id.commit_record_description));
        drag(list(a), -3000);
        // Once all 12 are loaded, another stop at the bottom only shows no_more_data, and the
        // count stays 12.
        assertTrue(waitFor(() -> a.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(12, list(a).getCount()); // the page came once

        seed("{\"records\":[{\"user_id\":\"" + userId + "\",\"formation\":\"新林\",\"latitude\":30,\"longitude\":114}]}");
        // The list is scrolled to the top and laid out first, so the pull reaches the refresh
        // view.
        list(a).setSelection(0);
        row(a, 0);
        drag(a.findViewById(R.id.pull_to_refresh_record), 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After the refresh the count drops from 12 to 10, so a refresh replaces the list instead
        // of appending, with 新林 in row 0.
        assertTrue(waitFor(() -> list(a).getCount() == 10 && "新林".equals(text(row(a, 0), R.id.commit_record_description))));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void managesDeletesWithinThreeDaysAndOpensTheMap() throws Exception {
        String userId = login("uploader2").getmUserid();
        // The seeded record's old commit time makes it older than three days, while the two fresh
        // uploads are not.
        seed("{\"records\":[{\"user_id\":\"" + userId + "\",\"formation\":\"老林\",\"latitude\":30,\"longitude\":114,\"commit_time\":1700000000}]}");
        upload("马尾松林", 30.5);
        upload("油松林", 31.5);
        CommitRecordActivity2 a = open();
        // Row 1 is 马尾松林, the older of the two uploads, and the map intent carries its description.
        list(a).performItemClick(row(a, 1), 1, 1);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), map.getComponent().getClassName());
        assertEquals("show_location", map.getStringExtra("tag"));
        assertEquals("马尾松林", new JSONObject(map.getStringExtra("json")).getString("description"));

        click(a, R.id.tv_manage);
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_bottom_view).getVisibility());
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.record_checkbox).getVisibility());
        // In manage mode the pull-to-refresh container's bottom margin equals the edit bar's
        // height.
        assertEquals(a.findViewById(R.id.edit_bottom_view).getHeight(), // the list ends above the edit bar
                ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.rl_pull_to_refresh_record).getLayoutParams()).bottomMargin);
        click(a, R.id.btn_record_delete);
        assertEquals(a.getString(R.string.please_select_a_data_to_edit), ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_select_all);
        assertEquals(a.getString(R.string.unselect_all), text(a.getWindow().getDecorView(), R.id.btn_select_all));
        click(a, R.id.btn_record_delete);
        // The confirm message has the checked count, 3, formatted into it.
        assertEquals(String.format(a.getString(R.string.sure_to_delete), "3"),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        assertTrue(waitFor(() -> a.getString(R.string.data_older_than_three_days_cannot_be_deleted).equals(ShadowToast.getTextOfLatestToast())));
        // The server refuses the batch because one record is older than three days; all three rows
        // stay.
        assertEquals(3, list(a).getCount());

        // select_all now unchecks all; tapping row 0 checks only 油松林, the newest upload, which can
        // be deleted.
        click(a, R.id.btn_select_all); // none
        list(a).performItemClick(row(a, 0), 0, 0);
        click(a, R.id.btn_record_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        assertTrue(waitFor(() -> a.getString(R.string.delete_suc).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("马尾松林", text(row(a, 0), R.id.commit_record_description));
        // The server's page confirms the delete: two records remain.
        assertEquals(2, serverPage(userId, 1).getJSONObject("data").getJSONArray("records").length());
    }

    @Test
    public void updatesAnUploadedRecordFromTheFormAndFromItsFormation() throws Exception {
        login("uploader3");
        upload("马尾松林", 30.5, photo(new File(app().getFilesDir(), "v.jpg"), GREEN, null, 0));
        CommitRecordActivity2 a = open();
        click(a, R.id.tv_manage);
        list(a).performItemClick(row(a, 0), 0, 0);
        // With exactly one record checked, btn_modify opens the full form for result.
        click(a, R.id.btn_modify);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        RecordDescActivity form = Robolectric.buildActivity(RecordDescActivity.class, edit).setup().get();
        assertEquals("马尾松林", text(form.getWindow().getDecorView(), R.id.edit_desc));
        ((TextView) form.findViewById(R.id.edit_desc)).setText("油松林");
        click(form, R.id.btn_toolbar_commit);
        assertTrue(waitFor(form::isFinishing));
        assertEquals(a.getString(R.string.modify_suc), ShadowToast.getTextOfLatestToast());
        // The form's result code and intent are handed back by hand, and the list then shows the
        // new formation.
        shadowOf(a).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(waitFor(() -> "油松林".equals(text(row(a, 0), R.id.commit_record_description))));

        click(a, R.id.tv_manage); // leave manage mode: the formation opens its editor
        // Outside manage mode, a tap on the formation text opens UpdateRecordActivity instead of
        // toggling a check.
        row(a, 0).findViewById(R.id.commit_record_description).performClick();
        edit = shadowOf(a).getNextStartedActivityForResult().intent;
        UpdateRecordActivity update = Robolectric.buildActivity(UpdateRecordActivity.class, edit).setup().get();
        assertEquals("油松林", text(update.getWindow().getDecorView(), R.id.edit_desc));
        ((TextView) update.findViewById(R.id.edit_desc)).setText("栓皮栎林");
        click(update, R.id.btn_commit);
        assertTrue(waitFor(update::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        assertTrue(waitFor(() -> "栓皮栎林".equals(text(row(a, 0), R.id.commit_record_description))));
        // The GPS text is split on runs of spaces; the second token is the unchanged latitude.
        assertEquals("30.5", text(row(a, 0), R.id.commit_record_GPS).split(" +")[1]); // the rest of the record kept
    }

    @Test
    public void imageViewersPageFetchAndDownload() throws Exception {
        File dir = new File(app().getFilesDir(), "p");
        StringBuilder extras = new StringBuilder();
        // Nine extra photo paths are joined with ';' into one string.
        for (int i = 0; i < 9; i++) {
            extras.append(i == 0 ? "" : ";").append(photo(new File(dir, i + ".jpg"), GREEN, null, 0).getPath());
        }
        String g = photo(new File(dir, "g.jpg"), GREEN, null, 0).getPath();
        Intent formIntent = new Intent(app(), RecordDescActivity.class).putExtra("latitude", 30.0).putExtra("longitude", 114.0)
                .putExtra("full", g).putExtra("single", g).putExtra("max_ratio", g).putExtra("photos", extras.toString())
                .putExtra("activity_from", "RecordActivity");
        RecordDescActivity form = Robolectric.buildActivity(RecordDescActivity.class, formIntent).setup().get();
        GridView grid = form.findViewById(R.id.gv_list);
        // Three main photos plus nine extras give 12 cells, and no add cell is shown.
        assertEquals(12, grid.getCount()); // nine extras: no add cell
        // Position 11 is the ninth extra, and the viewer shows it as page 12 of 12.
        grid.performItemClick(null, 11, 11);
        Intent viewer = shadowOf(form).getNextStartedActivity();
        ImageViewerActivity pages = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals("12/12", text(pages.getWindow().getDecorView(), R.id.tv_index)); // the ninth extra has its page

        login("uploader4");
        // The record gets a green photo and a red one, so the gallery's second page is told apart
        // by colour.
        upload("马尾松林", 30.5, new File(dir, "0.jpg"), photo(new File(dir, "r.jpg"), RED, null, 0));
        CommitRecordActivity2 a = open();
        row(a, 0).findViewById(R.id.commit_record_img_view).performClick();
        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        assertEquals("1/2", text(gallery.getWindow().getDecorView(), R.id.tv_index));
        // Changing the page updates the index text to 2/2, and the red image is then polled until
        // it shows.
        pager.setCurrentItem(1);
        assertEquals("2/2", text(gallery.getWindow().getDecorView(), R.id.tv_index));
        assertTrue(waitFor(() -> pagePixel(pager) == RED)); // its thumbnail fetched into files/IMG and shown

        page(pager).performLongClick(); // download the full image
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_download).performClick();
        assertTrue(waitFor(() -> gallery.getString(R.string.pic_hava_down).equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one file is saved under the external VEGE folder, and it decodes to the red
        // image.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "VEGE").listFiles();
        assertEquals(1, saved.length);
        assertEquals(RED, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5));
        // Waits until no thread's stack mentions ImageGalleryAdapter, so the saving thread has
        // ended before the test returns.
        assertTrue(waitFor(() -> Thread.getAllStackTraces().values().stream() // the saving thread ends
                .noneMatch(stack -> java.util.Arrays.toString(stack).contains("ImageGalleryAdapter"))));
    }
}
