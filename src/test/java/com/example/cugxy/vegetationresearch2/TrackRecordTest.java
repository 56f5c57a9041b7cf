/*
 * Drives track recording on the main map from start to stop. startRecording opens the map the way
 * the tracks screen's add button does. fix feeds simulated GPS fixes through Robolectric's
 * LocationManager shadow, and stopAnswering presses stop and answers the confirmation dialog. The
 * two tests read the recorder fragment's kept points and the distance label to check which fixes
 * are kept and how pausing changes them. They also check that saving hands the points to
 * SaveTrajectoryActivity and that discarding clears them.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.activity.record.SaveTrajectoryActivity;
import com.example.cugxy.vegetationresearch2.fragment.AddOverayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Recording a walked track on the main map (issue 7 job 1). */
@RunWith(RobolectricTestRunner.class)
public class TrackRecordTest extends AppTestBase {

    /**
     * Logs the user in, opens TracksActivity and presses its add button. The intent that button
     * starts must carry add_overlay=true, and the map is built from that same intent so that it
     * opens in recording mode.
     */
    static MainActivity2 startRecording(String userId) throws Exception {
        PoiScreensTest.login(userId);
        grantAndSkipGuide();
        TracksActivity tracks = Robolectric.buildActivity(TracksActivity.class).setup().get();
        PoiSaveTest.click(tracks, R.id.tv_add);
        Intent record = shadowOf(tracks).getNextStartedActivity();
        assertTrue(record.getBooleanExtra("add_overlay", false));
        return Robolectric.buildActivity(MainActivity2.class, record).setup().get();
    }

    /** A GPS fix a second after the one before (the client asks for one a second). */
    static void fix(Context context, double lat, double lng, float accuracy) {
        // Advancing the main looper's clock by 1.1 s puts more than the one-second request
        // interval between consecutive fixes; the elapsed-realtime stamp below is read after this,
        // so it moves on too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to listeners registered for the GPS provider, and idling
        // the main looper runs the callbacks posted there, so the recorder has handled the fix
        // when this returns.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects stop to raise an AlertDialog; button is one of DialogInterface's BUTTON_ constants,
     * and the tests use positive to save and negative to discard.
     */
    static void stopAnswering(MainActivity2 map, int button) {
        PoiSaveTest.click(map, R.id.btn_stop);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsGoodFixesShowsTheDistanceAndSavesTheTrack() throws Exception {
        MainActivity2 map = startRecording("c_track_record");
        AddOverayFragment recorder = (AddOverayFragment) map.getFragmentManager().findFragmentById(R.id.fragment_add_overay);
        assertTrue(recorder.isVisible());
        // The test expects three of these five fixes to be kept: the start, the one 0.0002° north
        // (about 22 m) and the last one at 30.5004. The 30.50021 fix, about 1 m past the previous
        // kept point, and the fix with 40 m accuracy are left out.
        fix(map, 30.5000, 114.3000, 5);
        fix(map, 30.5002, 114.3000, 5);
        fix(map, 30.50021, 114.3000, 5);
        fix(map, 30.5004, 114.3000, 40);
        fix(map, 30.5004, 114.3000, 8);
        assertEquals(3, recorder.points.size());
        assertEquals(30.5004, recorder.points.get(2).latitude, 1e-9);
        // 0.0004° of latitude is about 44 m, since a degree of latitude is about 111 km, so the
        // label shows 22 m + 22 m in whole metres.
        assertEquals("44m", ((TextView) map.findViewById(R.id.text_distance)).getText().toString());

        // Saving starts SaveTrajectoryActivity with the points under the data extra and hides the
        // recorder.
        stopAnswering(map, DialogInterface.BUTTON_POSITIVE);
        Intent save = shadowOf(map).getNextStartedActivity();
        assertEquals(SaveTrajectoryActivity.class.getName(), save.getComponent().getClassName());
        assertTrue(save.hasExtra("data"));
        assertTrue(recorder.isHidden());
        // A fix after saving must add nothing, which shows that recording has stopped and the
        // points were cleared.
        fix(map, 30.5010, 114.3000, 5);
        assertTrue(recorder.points.isEmpty());
    }

    @Test
    public void oneFixIsNoTrack_pauseStopsFixes_discardingResets() throws Exception {
        MainActivity2 map = startRecording("c_track_short");
        AddOverayFragment recorder = (AddOverayFragment) map.getFragmentManager().findFragmentById(R.id.fragment_add_overay);
        // A single fix cannot form a track, so stopping with save only toasts and leaves the
        // recorder visible and still recording.
        fix(map, 30.5000, 114.3000, 5);
        stopAnswering(map, DialogInterface.BUTTON_POSITIVE);
        assertEquals("数据不全无法形成轨迹，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isVisible());
        fix(map, 30.5002, 114.3000, 5);
        // The second fix is 0.0002° north of the first, about 22 m.
        assertEquals("22m", ((TextView) map.findViewById(R.id.text_distance)).getText().toString());
        // While paused, the 30.5004 fix is not counted and the label stays at 22 m.
        PoiSaveTest.click(map, R.id.btn_pause_play);
        fix(map, 30.5004, 114.3000, 5);
        assertEquals("22m", ((TextView) map.findViewById(R.id.text_distance)).getText().toString());
        PoiSaveTest.click(map, R.id.btn_pause_play);
        // After resuming, the 30.5006 fix brings the total to 0.0006° of latitude, about 66 m.
        fix(map, 30.5006, 114.3000, 5);
        assertEquals("66m", ((TextView) map.findViewById(R.id.text_distance)).getText().toString());
        // Answering no discards the recording: the recorder hides, and its distance and points
        // reset.
        stopAnswering(map, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recorder.isHidden());
        assertEquals("0m", ((TextView) map.findViewById(R.id.text_distance)).getText().toString());
        assertTrue(recorder.points.isEmpty());
    }
}
