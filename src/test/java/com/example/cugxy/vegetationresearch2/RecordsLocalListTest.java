/*
 * Robolectric tests drive LocalRecordActivity over records written straight into the DbManager DAO
 * session. The list shows only the signed-in user's records and "nologin" ones. A long press or
 * the edit button starts selection mode, while plain taps open the map, the photo viewer and the
 * editors. Deleting goes through a confirm dialog, and batch upload runs against the test server
 * through refusals, failures and a cancel. The list is read when the activity is set up or
 * resumed, so records stored after open only appear after controller.pause().resume().
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.LocalRecordActivity;
import com.example.cugxy.vegetationresearch2.activity.record.RecordDescActivity;
import com.example.cugxy.vegetationresearch2.activity.record.ShowLocalImgActivity;
import com.example.cugxy.vegetationresearch2.activity.record.UpdateRecordActivity;
import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.map.db.DbManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 1-3: the local records list, opening, editing and deleting a record, batch upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsLocalListTest extends RecordsTestBase {

    /** A stored record with a photo in slot 1 (and the same photo as one extra when extra is set). */
    static LocalRecord store(String uuid, String userId, String formation, double lat, boolean extra) throws Exception {
        // The photo is a solid GREEN 40x20 JPEG named after the uuid, with no EXIF GPS or
        // orientation. Its path fills image slot 1 and, when extra is set, the extra-photo
        // argument too, so an upload of such a record sends two images; the third test checks two
        // img_urls.
        String photo = photo(new File(app().getFilesDir(), uuid + ".jpg"), GREEN, null, 0).getPath();
        // Only uuid, userId, formation, latitude, the photo path and the extra argument vary.
        // Longitude 114.25 and the time string are fixed, which is why the first test expects
        // "114.2500 30.5000" (longitude first, four decimals) and that exact time.
        LocalRecord r = new LocalRecord(uuid, userId, formation, 0, 0, lat, 114.25, "2024-05-01 09:30:00", "gps", "乔木",
                false, photo, null, null, extra ? photo : null, false);
        // insertOrReplace keys on the record, so storing a uuid again overwrites it instead of
        // adding a second row.
        DbManager.getInstance().getDaoSession().insertOrReplace(r);
        return r;
    }

    /**
     * setup() runs create, start, resume and visible, so the adapter already holds the stored
     * records when the test reads the list.
     */
    private static ActivityController<LocalRecordActivity> open() {
        return Robolectric.buildActivity(LocalRecordActivity.class, new Intent(app(), LocalRecordActivity.class)).setup();
    }

    /**
     * The base row idles the main looper for 20 ms so the list is laid out, then maps the adapter
     * position onto a visible child.
     */
    private static View row(LocalRecordActivity a, int i) {
        return row((ListView) a.findViewById(R.id.list_view), i);
    }

    /**
     * Joins every row's formation text in list order, e.g. "[马尾松林, 侧柏林]", so one assertion checks
     * both content and order.
     */
    private static String formations(LocalRecordActivity a) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < ((ListView) a.findViewById(R.id.list_view)).getCount(); i++) {
            texts.add(text(row(a, i), R.id.commit_record_description));
        }
        return texts.toString();
    }

    /**
     * A long press calls the list's long-click listener directly, because performItemClick only
     * reaches the short-click listener; the position doubles as the id.
     */
    private static void tap(LocalRecordActivity a, int i, boolean longPress) {
        ListView list = a.findViewById(R.id.list_view);
        View row = row(a, i);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
        } else {
            list.performItemClick(row, i, i);
        }
    }

    @Test
    public void listsOwnAndNologinRecordsWithSelectionMode() throws Exception {
        // Of three stored records, r3 belongs to another user and is left out, so the count is 2.
        login("lister1");
        store("r1", "lister1", "马尾松林", 30.5, false);
        store("r2", "nologin", "油松林", 31.25, false);
        store("r3", "someone_else", "杉木林", 29.0, false);
        LocalRecordActivity a = open().get();
        ListView list = a.findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        View first = row(a, 0);
        assertEquals("马尾松林", text(first, R.id.commit_record_description));
        assertEquals("114.2500 30.5000", text(first, R.id.commit_record_GPS));
        assertEquals("2024-05-01 09:30:00", text(first, R.id.commit_record_img_datetime));
        assertEquals(GREEN, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.commit_record_img_view)).getDrawable()).getBitmap().getPixel(5, 5));
        // Checkboxes stay hidden until selection mode starts.
        assertEquals(View.GONE, first.findViewById(R.id.checkbox).getVisibility());

        // Long pressing row 1 starts selection mode: the top bar shows, that record is checked and
        // every row shows its checkbox.
        tap(a, 1, true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_view).getVisibility());
        assertTrue(list.getAdapter().getItem(1) instanceof LocalRecord && ((LocalRecord) list.getAdapter().getItem(1)).getChecked());
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.checkbox).getVisibility());
        // In selection mode a tap toggles the check instead of opening the map; with both rows
        // checked, select_all offers cancel-all.
        tap(a, 0, false);
        assertEquals(a.getString(R.string.local_cancle_all), text(a.getWindow().getDecorView(), R.id.select_all));
        // With all rows checked, select_all clears them, and the bottom bar hides when nothing is
        // checked.
        click(a, R.id.select_all); // none
        assertFalse(((LocalRecord) list.getAdapter().getItem(0)).getChecked());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_view).getVisibility());
        click(a, R.id.select_all); // all
        assertTrue(((LocalRecord) list.getAdapter().getItem(1)).getChecked());

        // The first back only leaves selection mode and unchecks everything; the second one
        // finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, a.findViewById(R.id.top_view).getVisibility());
        assertFalse(((LocalRecord) list.getAdapter().getItem(1)).getChecked());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void opensEditsAndDeletesALocalRecord() throws Exception {
        login("lister2");
        store("e1", "lister2", "马尾松林", 30.5, true);
        store("e2", "lister2", "油松林", 31.25, false);
        ActivityController<LocalRecordActivity> controller = open();
        LocalRecordActivity a = controller.get();
        // Outside selection mode a tap starts MainActivity2 with tag show_location and a JSON of
        // the record whose latitude is 30.5.
        tap(a, 0, false);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), map.getComponent().getClassName());
        assertEquals("show_location", map.getStringExtra("tag"));
        assertEquals(30.5, new JSONObject(map.getStringExtra("json")).getDouble("latitude"), 1e-9);
        row(a, 0).findViewById(R.id.commit_record_img_view).performClick(); // the photo, full screen
        // The viewer is built from the captured intent; its image loads off the main thread, so
        // waitFor polls the pixel.
        ShowLocalImgActivity photo = Robolectric.buildActivity(ShowLocalImgActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> ((ImageView) photo.findViewById(R.id.photo_view)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.photo_view)).getDrawable()).getBitmap().getPixel(5, 5) == GREEN));
        row(a, 1).findViewById(R.id.commit_record_description).performClick(); // the formation, in its editor
        Intent rename = shadowOf(a).getNextStartedActivityForResult().intent;
        UpdateRecordActivity update = Robolectric.buildActivity(UpdateRecordActivity.class, rename).setup().get();
        ((TextView) update.findViewById(R.id.edit_desc)).setText("侧柏林");
        click(update, R.id.btn_toolbar_commit);
        assertEquals(a.getString(R.string.common_save_suc), ShadowToast.getTextOfLatestToast());
        // The two activities were built separately, so the editor's result code is handed back by
        // hand, after which the list shows the new formation in row 1.
        shadowOf(a).receiveResult(rename, shadowOf(update).getResultCode(), null);
        assertEquals("[马尾松林, 侧柏林]", formations(a));

        // The edit button starts selection mode. With both rows checked, tv_edit refuses with a
        // toast, so editing needs exactly one check.
        click(a, R.id.btn_toolbar_edit);
        click(a, R.id.select_all);
        click(a, R.id.tv_edit);
        assertEquals(a.getString(R.string.please_select_a_data_to_edit), ShadowToast.getTextOfLatestToast());
        // Unchecking row 1 leaves only 马尾松林 checked, which is the record the form opens with.
        tap(a, 1, false);
        click(a, R.id.tv_edit);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecordDescActivity.class.getName(), edit.getComponent().getClassName());
        RecordDescActivity form = Robolectric.buildActivity(RecordDescActivity.class, edit).setup().get();
        assertEquals("马尾松林", ((TextView) form.findViewById(R.id.edit_desc)).getText().toString());
        ((TextView) form.findViewById(R.id.edit_desc)).setText("栓皮栎林");
        click(form, R.id.btn_save);
        assertTrue(form.isFinishing());
        // Resuming reloads from the database; the edited record now comes second.
        controller.pause().resume();
        assertEquals("[侧柏林, 栓皮栎林]", formations(a));

        // Reloaded records come back unchecked, so only 侧柏林 is checked here, and only it is
        // deleted.
        tap(a, 0, false); // still in selection mode
        click(a, R.id.tv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.conform_delete), text(confirm.getWindow().getDecorView(), R.id.confirm_dialog_message));
        confirm.findViewById(R.id.confirm_dialog_positive).performClick();
        assertEquals("[栓皮栎林]", formations(a));
        // The DAO count confirms the delete reached the database, not just the adapter.
        assertEquals(1, DbManager.getInstance().getDaoSession().getLocalRecordDao().count());
    }

    @Test
    public void uploadsCheckedOrAllWithAMovingBarSummaryAndCancel() throws Exception {
        String userId = login("lister3").getmUserid();
        store("u1", userId, "马尾松林", 30.5, true);
        // This record stays listed after the upload, and the success toast counts only one.
        store("u2", userId, "油松林", 95.0, false); // out of range: the server refuses it
        ActivityController<LocalRecordActivity> controller = open();
        LocalRecordActivity a = controller.get();
        // LOGIN_TYPE is read at click time: LT_NoLogin brings the login_tips dialog instead of an
        // upload.
        new app.map.util.SharedPreferencesUtil(app()).putString("LOGIN_TYPE", "LT_NoLogin");
        click(a, R.id.btn_toolbar_commit_all);
        assertEquals(a.getString(R.string.login_tips), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_dialog_message));
        new app.map.util.SharedPreferencesUtil(app()).putString("LOGIN_TYPE", "LT_User");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, commit-all shows the no_network dialog and sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.btn_toolbar_commit_all);
        assertEquals(a.getString(R.string.no_network_cannot_upload), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_dialog_message));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // tv_commit uploads only checked records, so with none checked it only shows a toast.
        click(a, R.id.tv_commit); // nothing checked
        assertEquals(a.getString(R.string.local_recoder_try), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_toolbar_commit_all).performClick();
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        java.util.Set<Integer> steps = new java.util.HashSet<>();
        // Up to 2000 rounds run while the bar shows. An idle looper gets 5 ms for the network
        // threads to post; otherwise exactly one main-looper task runs, and the bar's progress is
        // sampled after each one.
        for (int i = 0; i < 2000 && bar.isShowing(); i++) { // reply by reply: the bar follows the bytes sent
            if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
            steps.add(bar.getProgress());
        }
        // One record with two photos takes four replies (commit, two images, finish), and the
        // refused one adds at most a few more; more than six distinct values means progress also
        // moves within a request.
        assertTrue(steps.toString(), steps.size() > 6); // not only a step per reply
        // The success text ends with the count 1: only 马尾松林 went through, and it left the list.
        assertEquals(a.getString(R.string.local_count_suc_upload) + 1, ShadowToast.getTextOfLatestToast());
        assertEquals("[油松林]", formations(a));
        // The uploaded record has two image URLs: slot 1 and the extra.
        JSONObject uploaded = serverPage(userId, 1).getJSONObject("data").getJSONArray("records").getJSONObject(0);
        assertEquals(2, uploaded.getJSONArray("img_urls").length());

        store("u3", userId, "杉木林", 29.0, false);
        server.failNext("/api/record/image"); // an error page for 杉木林's photo
        controller.pause().resume();
        click(a, R.id.btn_toolbar_commit_all);
        assertTrue(waitFor(() -> a.getString(R.string.local_upload_fail).equals(ShadowToast.getTextOfLatestToast())));
        // These counts are taken before the retry, so the waits below are relative to them.
        int commits = server.answered("/api/record/commit"), images = server.received("/api/record/image");
        a.findViewById(R.id.btn_toolbar_commit_all).performClick();
        // Two more commit replies means the first step has been answered for both listed records.
        awaitAnswered("/api/record/commit", commits + 2); // the first step's replies are sent
        // While this block holds the server's lock, the test waits for an image request to arrive.
        // It then presses the progress dialog's negative button and drains the main looper, so the
        // cancel lands before that image is answered.
        synchronized (server) { // the server is still busy with the images when the user cancels
            assertTrue(waitFor(() -> server.received("/api/record/image") > images));
            ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        // After the lock is released, the looper is drained for about 400 ms so late replies are
        // handled. Then the dialog must be gone, both records still listed, and the server still
        // holding one record.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[油松林, 杉木林]", formations(a));
        assertEquals(1, serverPage(userId, 1).getJSONObject("data").getJSONArray("records").length());

        // The stored record's photo file is deleted right away, so its upload has no image to
        // send.
        new File(store("u4", userId, "侧柏林", 30.0, false).getImagePath1()).delete(); // its photo is gone
        server.failNext("/api/record/finish"); // and an error page for 杉木林's last step
        controller.pause().resume();
        click(a, R.id.btn_toolbar_commit_all);
        assertTrue(waitFor(() -> a.getString(R.string.local_upload_fail).equals(ShadowToast.getTextOfLatestToast())));
        // Both failures keep their records: all three stay listed.
        assertEquals("[油松林, 杉木林, 侧柏林]", formations(a));
        // A long press checks only 杉木林, so tv_commit uploads it alone, and the failed commit step
        // brings the fail toast.
        tap(a, 1, true); // 杉木林 alone, with an error page at its first step
        server.failNext("/api/record/commit");
        click(a, R.id.tv_commit);
        assertTrue(waitFor(() -> a.getString(R.string.local_upload_fail).equals(ShadowToast.getTextOfLatestToast())));
    }
}
