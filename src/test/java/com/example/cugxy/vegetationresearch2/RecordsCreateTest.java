/*
 * Covers recording vegetation under Robolectric with native graphics, so that photos written to
 * disk decode to real sizes. RecordActivity collects photos step by step and hands their paths to
 * RecordDescActivity, whose form saves a LocalRecord or submits to the test server. shoot plays
 * the camera: it writes an image where the capture Intent asked and then returns RESULT_OK.
 * assertUpright checks the result's height, EXIF latitude and time. formIntent builds the extras
 * the form expects, and wifi marks the network as connected. setLocation is called before each
 * photo whose position matters, and server.failNext makes a later request to the given path fail.
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.activity.record.RecordActivity;
import com.example.cugxy.vegetationresearch2.activity.record.RecordDescActivity;
import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;
import com.reginald.editspinner.EditSpinner;
import com.xuexiang.xui.widget.guidview.GuideCaseView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import app.map.db.DbManager;
import app.map.util.ImageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: photos, recognition, the record form, saving locally and submitting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsCreateTest extends RecordsTestBase {

    /** Camera of the current step: the test plays the camera and writes the photo where the app asked. */
    private static File shoot(Activity a, View button, int color, int orientation) throws Exception {
        // Clicking starts a capture for result; idling the main looper lets any posted work run
        // before the started Intent is read.
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path begins with /external/, and dropping that prefix maps it under the
        // external storage directory; "/external/a/b.jpg", for example, becomes a/b.jpg there.
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
        // The file has to exist before receiveResult, because that is when the activity handles
        // the capture.
        photo(file, color, null, orientation);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        return file;
    }

    /** Turned upright (40 high), keeping the GPS latitude written into it and its time. */
    private static void assertUpright(File photo, double lat) {
        // inJustDecodeBounds decodes only the size and no pixels; a height of 40 is what the
        // upright image must have.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        assertEquals(40, bounds.outHeight);
        assertEquals(lat, ImageUtils.getLatitude(photo.getPath()), 1e-4);
        // The EXIF time must survive the rewrite that turns the photo upright.
        assertEquals("2024-05-01 09:30:00", ImageUtils.getDateTime(photo.getPath()));
    }

    /**
     * Clicks a view in the newest dialog, then idles the looper so its handler has run before the
     * next assertion.
     */
    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Builds the Intent as RecordActivity sends it, with position 0.0, 0.0, the three photo paths,
     * vegetation_type 2, review_state 0 and activity_from "RecordActivity". Tests override single
     * extras by putting them again.
     */
    private static Intent formIntent(String full, String single, String maxRatio) {
        Intent intent = new Intent(app(), RecordDescActivity.class);
        intent.putExtra("latitude", 0.0).putExtra("longitude", 0.0).putExtra("full", full).putExtra("single", single)
                .putExtra("max_ratio", maxRatio).putExtra("vegetation_type", 2).putExtra("review_state", 0)
                .putExtra("activity_from", "RecordActivity");
        return intent;
    }

    /**
     * The form that submits is built after this call, so it sees a connected Wi-Fi network.
     */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Denying the camera while a rationale is due shows a dialog whose button1 requests the
     * permission again. After the permission is granted, committing with no photo toasts
     * local_no_picture. Three photos are then taken, the first rotated and the third without GPS,
     * and the form Intent must carry all three paths.
     */
    @Test
    public void threePhotosWithGpsUprightThenTheForm() throws Exception {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true);
        // The result code -1 is PackageManager.PERMISSION_DENIED.
        a.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{-1}); // denied
        dialogButton(android.R.id.button1); // ask again
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        click(a, R.id.btn_toolbar_commit);
        assertEquals(a.getString(R.string.local_no_picture), ShadowToast.getTextOfLatestToast());

        setLocation(30.5, 114.25);
        // The first photo is taken rotated by 90 degrees at 30.5, 114.25, and it must be rewritten
        // upright with that latitude. Taking it moves currentStep to 2.
        File full = shoot(a, a.findViewById(R.id.record_camera), GREEN, android.media.ExifInterface.ORIENTATION_ROTATE_90);
        assertUpright(full, 30.5);
        assertEquals(2, a.currentStep);
        File single = shoot(a, a.findViewById(R.id.record_camera), GREEN, 0);
        // With no location set, the third photo must carry no GPS tag.
        setLocation(null, null);
        File maxRatio = shoot(a, a.findViewById(R.id.record_camera), RED, 0);
        assertFalse(ImageUtils.hasGpsInfo(maxRatio.getPath()));
        // Revisiting step 1 after moving must leave the first photo's latitude at 30.5.
        setLocation(31.5, 115.0); // elsewhere, back on step 1: its photo keeps where it was taken
        click(a, R.id.record_step1_button);
        assertUpright(full, 30.5);
        Thread.sleep(1000); // a retake, cancelled, into a file of another second
        click(a, R.id.record_camera);
        // The cancelled retake must not replace the photo kept for step 1, so full still reaches
        // the form Intent below.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        click(a, R.id.btn_toolbar_commit);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message);
        // The confirm dialog names photo 3, the one taken without a position.
        assertTrue(message.getText().toString().contains("第3 张"));
        dialogButton(R.id.confirm_dialog_positive);
        // Confirming starts RecordDescActivity with the three kept paths and with RecordActivity
        // as its origin.
        Intent form = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecordDescActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(full.getPath(), form.getStringExtra("full"));
        assertEquals(single.getPath(), form.getStringExtra("single"));
        assertEquals(maxRatio.getPath(), form.getStringExtra("max_ratio"));
        assertEquals("RecordActivity", form.getStringExtra("activity_from"));
    }

    /**
     * Recognition data is seeded with one plant, and a green photo then shows its name, alias and
     * score on RecordActivity. On the form, recognising with a red max_ratio photo ends in
     * may_not_be_plant. The guide overlay appears on the first form and not on a second one.
     */
    @Test
    public void recognitionOnBothScreens() throws Exception {
        seed("{\"plants\":[{\"name\":\"马尾松\",\"alias\":\"青松\",\"latin\":\"Pinus massoniana\",\"family\":\"松科\","
                + "\"genus\":\"松属\",\"short_description\":\"常绿乔木\",\"color\":[40,105,50]}]}");
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        shoot(a, a.findViewById(R.id.record_camera), GREEN, 0);
        click(a, R.id.record_step1_button);
        click(a, R.id.tv_huabanlv);
        assertTrue(waitFor(() -> a.findViewById(R.id.rl_hbl_info).getVisibility() == View.VISIBLE));
        assertEquals("马尾松", ((TextView) a.findViewById(R.id.tv_hbl_name)).getText().toString());
        assertEquals("(青松)", ((TextView) a.findViewById(R.id.tv_hbl_alias)).getText().toString());
        // The 87.5 is shown truncated to 87, not rounded up to 88.
        assertEquals("87%", ((TextView) a.findViewById(R.id.tv_hbl_score)).getText().toString()); // 55 from the photo's green: 87.5

        File dir = new File(app().getFilesDir(), "p");
        String green = photo(new File(dir, "g.jpg"), GREEN, null, 0).getPath();
        String red = photo(new File(dir, "r.jpg"), RED, null, 0).getPath();
        RecordDescActivity form = Robolectric.buildActivity(RecordDescActivity.class, formIntent(green, green, red)).setup().get();
        ViewGroup decor = (ViewGroup) form.getWindow().getDecorView();
        // The overlay is checked as the last child of the decor view; the second form built below
        // must not add one there.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideCaseView); // the button's guide, on first use only
        click(form, R.id.button_hbl);
        assertTrue(waitFor(() -> form.getString(R.string.may_not_be_plant).equals(ShadowToast.getTextOfLatestToast())));
        decor = (ViewGroup) Robolectric.buildActivity(RecordDescActivity.class, formIntent(green, green, red)).setup().get().getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideCaseView);
    }

    /**
     * A local save by surveyor1 is checked end to end: formation suggestions, a photo taken into
     * the add slot, and a degrees-minutes-seconds position that is refused and then corrected. The
     * stored LocalRecord must hold the user, the description, the converted position, the photo
     * path and the photos' time.
     */
    @Test
    public void formTypedInDmsWithSuggestionsSavedLocally() throws Exception {
        login("surveyor1");
        try (FileWriter out = new FileWriter(new File(app().getFilesDir(), "formation.txt"))) {
            // Each line holds a formation name and a count. With 120 and 10, only 马尾松林 is offered
            // for the text 松.
            out.write("马尾松林,120\n油松林,10\n");
        }
        File dir = new File(app().getFilesDir(), "p");
        String g = photo(new File(dir, "g.jpg"), GREEN, new double[]{30.1, 114.2}, 0).getPath();
        RecordDescActivity form = Robolectric.buildActivity(RecordDescActivity.class,
                formIntent(g, g, g).putExtra("latitude", 30.123456)).setup().get();
        // A vegetation_type of 2 from the Intent shows as spinner position 3.
        assertEquals(3, ((Spinner) form.findViewById(R.id.spinner_vegetation_type)).getSelectedItemPosition()); // type 2 kept
        setLocation(30.5, 114.25); // a photo taken into the add slot
        ((GridView) form.findViewById(R.id.gv_list)).performItemClick(null, 3, 3);
        assertUpright(shoot(form, shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera),
                GREEN, android.media.ExifInterface.ORIENTATION_ROTATE_90), 30.5);

        EditSpinner desc = form.findViewById(R.id.edit_desc);
        desc.setText("松");
        // Idling lets the suggestion popup open before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(desc.isPopupShowing());
        assertEquals(1, desc.getAdapter().getCount()); // 油松林 is too rare to be offered
        desc.setText((String) desc.getAdapter().getItem(0));

        click(form, R.id.checkBox_dms);
        click(form, R.id.checkBox_dms); // and back: the position is as it was
        // After DMS is switched on and off, the decimal latitude is still 30.123456 to within
        // 1e-7.
        assertEquals(30.123456, Double.parseDouble(text(form, R.id.edit_lat)), 1e-7);
        click(form, R.id.checkBox_dms);
        ((EditText) form.findViewById(R.id.edit_lat_d)).setText("95");
        click(form, R.id.btn_save);
        assertEquals(form.getString(R.string.map_lat_err), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_lat_d)).setText("30");
        ((EditText) form.findViewById(R.id.edit_lat_m)).setText("30");
        ((EditText) form.findViewById(R.id.edit_lat_s)).setText("36");
        ((EditText) form.findViewById(R.id.edit_lng_d)).setText("114");
        ((EditText) form.findViewById(R.id.edit_lng_m)).setText("15");
        ((EditText) form.findViewById(R.id.edit_lng_s)).setText("0");
        // 30°30'36" is 30 + 30/60 + 36/3600 = 30.51, and 114°15'0" is 114.25; these are the values
        // the assertions below expect.
        click(form, R.id.btn_save);

        List<LocalRecord> saved = DbManager.getInstance().getDaoSession().getLocalRecordDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals("surveyor1", saved.get(0).getMUserId());
        assertEquals("马尾松林", saved.get(0).getMDesc());
        assertEquals(30.51, saved.get(0).getMgpsLat(), 1e-6);
        assertEquals(114.25, saved.get(0).getMgpsLng(), 1e-6);
        // imagePath3 holds the max_ratio path g.
        assertEquals(g, saved.get(0).getImagePath3());
        assertEquals("2024-05-01 09:30:00", saved.get(0).getMStrImgTime()); // the photos' time
        // After a local save the form asks whether there is any other vegetation to record.
        assertEquals(form.getString(R.string.any_other_vegetation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString());
    }

    /**
     * A form opened from RecordActivity asks with the photo-record message on back, and only the
     * confirm button finishes it.
     */
    @Test
    public void backAsksWithTheMessageOfTheFormsOrigin() throws Exception {
        login("surveyor3");
        File dir = new File(app().getFilesDir(), "p");
        String g = photo(new File(dir, "g.jpg"), GREEN, null, 0).getPath();
        RecordDescActivity form = Robolectric.buildActivity(RecordDescActivity.class, formIntent(g, g, g)).setup().get();
        form.onBackPressed();
        assertEquals("放弃本次拍照记录?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_message)).getText().toString());
        assertFalse(form.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_confirm).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void submitSendsEveryPhotoEvenWithAnEmptySlot() throws Exception {
        String userId = login("surveyor2").getmUserid();
        wifi();
        File dir = new File(app().getFilesDir(), "p");
        String a = photo(new File(dir, "a.jpg"), GREEN, new double[]{31.0, 113.5}, 0).getPath();
        String b = photo(new File(dir, "b.jpg"), RED, null, 0).getPath();
        Intent intent = formIntent(null, a, b).putExtra("photos", a + ";" + b);
        // Latitude 128 and longitude 256 are out of range, so the form takes its position from
        // photo a at 31.0, 113.5.
        intent.putExtra("latitude", 128.0).putExtra("longitude", 256.0); // no position: taken from the photos
        RecordDescActivity form = Robolectric.buildActivity(RecordDescActivity.class, intent).setup().get();
        // The altitude appears later, so waitFor polls until 513.9m is shown.
        assertTrue(waitFor(() -> "513.9m".equals(text(form, R.id.tv_altitude)))); // at the photo's position
        click(form, R.id.btn_toolbar_commit);
        assertTrue(waitFor(() -> form.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast())));

        // Record 0 on the first page of this user's records on the test server is the one just
        // submitted; it must hold four image urls and the photo's latitude and altitude.
        JSONObject record = serverPage(userId, 1).getJSONObject("data").getJSONArray("records").getJSONObject(0);
        assertEquals(4, record.getJSONArray("img_urls").length());
        assertEquals(31.0, record.getDouble("latitude"), 1e-4);
        assertEquals(513.9, record.getDouble("altitude"), 1e-6);

        // The second submission meets failures on the image and finish requests, and it must end
        // in a dialog showing upload_fail_save_local.
        server.failNext("/api/record/image"); // error pages, not replies, for a photo and the finish
        server.failNext("/api/record/finish");
        RecordDescActivity again = Robolectric.buildActivity(RecordDescActivity.class, intent).setup().get();
        click(again, R.id.btn_toolbar_commit);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message) != null));
        assertEquals(again.getString(R.string.upload_fail_save_local), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_dialog_message));
    }
}
