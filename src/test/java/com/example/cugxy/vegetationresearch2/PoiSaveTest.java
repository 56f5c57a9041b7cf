/*
 * Drives SavePOIActivity under Robolectric with an Intent carrying a freshly built POI, then
 * checks toasts, whether the screen finishes, and what PoiDao holds under that POI's uuid.
 * pickedPoi builds the Intent, and pick taps one item of a choice dialog so a test can set colour,
 * type and size before pressing save. The tests cover a blank name being refused before a full
 * save, the message for a missing user id or uuid, and the question asked when leaving without
 * saving.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.map.common.lib.db.PoiDao;

import com.example.cugxy.vegetationresearch2.activity.poi.SavePOIActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Saving a POI picked on the map (issue 6 job 3) and the messages of POI.check. */
@RunWith(RobolectricTestRunner.class)
public class PoiSaveTest extends AppTestBase {

    /** The POI AddPOIActivity hands on: new uuid, shown on the map, the user, GPS position. */
    static Intent pickedPoi(String userId, double lat, double lng) {
        // A random uuid keeps each call's POI apart in the shared PoiDao, so a test can query
        // exactly the row it saved.
        POI poi = new POI();
        poi.setmUuid(UUID.randomUUID().toString());
        poi.setmMapLoad(true);
        poi.setmUserId(userId);
        poi.setmLat(lat);
        poi.setmLng(lng);
        // The POI travels under the extra "poi", and the tests read it back with
        // getSerializableExtra to learn its uuid.
        return new Intent(app(), SavePOIActivity.class).putExtra("poi", poi);
    }

    /**
     * item is a zero-based index into the dialog's list. executePendingTransactions flushes any
     * queued fragment transactions so that the dialog is showing before getLatestDialog reads it.
     */
    static void pick(Activity activity, int viewId, int item) {
        click(activity, viewId);
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        // Idling the main looper lets the item's handler run before the caller inspects the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first save, with an empty name, must be refused with a toast and write nothing. A second
     * save, after the name, description and style are filled in, must store every field. Items 2,
     * 3 and 4 of the colour, type and size dialogs end up as BLUE, START and size 30.
     */
    @Test
    public void savesANewPoiWithItsStyleAfterABlankNameWasRefused() {
        ((MyApplication) app()).setUser(new User("c_poi_save", "pw"));
        Intent intent = pickedPoi("c_poi_save", 30.52, 114.36);
        String uuid = ((POI) intent.getSerializableExtra("poi")).getmUuid();
        SavePOIActivity save = Robolectric.buildActivity(SavePOIActivity.class, intent).setup().get();
        // A POI handed over from the map gives the title poi_save_interest, while the edit path in
        // PoiScreensTest expects poi_edit_point.
        assertEquals(save.getString(R.string.poi_save_interest), save.getTitle().toString());

        click(save, R.id.buttonFunction);
        assertEquals(save.getString(R.string.input_intrest_point_name), ShadowToast.getTextOfLatestToast());
        // A null result from queryByUuid proves the refused attempt left no row.
        assertNull(PoiDao.getInstance().queryByUuid(uuid));

        ((EditText) save.findViewById(R.id.edittext_poi_name)).setText("泉眼");
        ((EditText) save.findViewById(R.id.edittext_poi_desc)).setText("山脚下");
        pick(save, R.id.poi_color, 2);
        pick(save, R.id.poi_type, 3);
        pick(save, R.id.poi_size, 4);
        click(save, R.id.buttonFunction);

        assertEquals(save.getString(R.string.common_save_suc), ShadowToast.getTextOfLatestToast());
        // Success both finishes the screen and sets RESULT_OK. The pick-screen test in
        // PoiScreensTest feeds that code back to AddPOIActivity and expects it to close.
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        POI stored = PoiDao.getInstance().queryByUuid(uuid);
        assertEquals("泉眼", stored.getmName());
        assertEquals("山脚下", stored.getmDesc());
        assertEquals(POI.PoiColor.BLUE, stored.getColor());
        assertEquals(POI.PoiType.START, stored.getType());
        assertEquals(30, stored.getSize());
        // The latitude set in pickedPoi is stored unchanged; the 1e-9 tolerance only absorbs
        // double rounding.
        assertEquals(30.52, stored.getmLat(), 1e-9);
        assertTrue(stored.getmMapLoad());
    }

    /**
     * A name is typed each time, so the toast must name the other missing piece. Intent 0 has no
     * user id and expects common_user_try; intent 1 has no uuid and expects common_name_try.
     */
    @Test
    public void checkNamesTheFirstMissingPart() {
        String[] expected = {"common_user_try", "common_name_try"};
        Intent noUuid = pickedPoi("c_poi_check", 30.5, 114.3);
        ((POI) noUuid.getSerializableExtra("poi")).setmUuid(null);
        Intent[] intents = {pickedPoi(null, 30.5, 114.3), noUuid};
        for (int i = 0; i < intents.length; i++) {
            SavePOIActivity save = Robolectric.buildActivity(SavePOIActivity.class, intents[i]).setup().get();
            ((EditText) save.findViewById(R.id.edittext_poi_name)).setText("点" + i);
            click(save, R.id.buttonFunction);
            // getIdentifier turns each resource name in expected into its id at run time, so the
            // expectations can sit in a string array indexed like intents.
            int res = save.getResources().getIdentifier(expected[i], "string", save.getPackageName());
            assertEquals(save.getString(res), ShadowToast.getTextOfLatestToast());
            // A refused save leaves the screen open.
            assertTrue(!save.isFinishing());
        }
    }

    /**
     * Pressing back on an unsaved pick asks with drop_intrest_point, and only the confirm button
     * finishes the activity.
     */
    @Test
    public void leavingUnsavedAsksFirst() {
        SavePOIActivity save = Robolectric.buildActivity(SavePOIActivity.class, pickedPoi("c_poi_leave", 30.5, 114.3)).setup().get();
        save.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(save.getString(R.string.drop_intrest_point),
                ((TextView) ask.findViewById(R.id.two_button_dialog_message)).getText().toString());
        assertTrue(!save.isFinishing());
        ask.findViewById(R.id.two_button_dialog_confirm).performClick();
        assertTrue(save.isFinishing());
    }
}
