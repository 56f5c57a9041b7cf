/*
 * Starts the compass, emergency and transform screens on their own with Robolectric and drives
 * them with shadow sensor events, a simulated GPS fix and typed text. Each test checks the text
 * the screen shows. For emergency it also checks the intents the buttons start.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.activity.tools.CompassActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.EmergencyActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.TransformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The compass, emergency and coordinate-transform screens of the main map's tools (issue 4 jobs 8, 9). */
@RunWith(RobolectricTestRunner.class)
public class MainMapToolScreensTest extends AppTestBase {

    @Test
    public void compassShowsTheHeadingAsItChanges() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The orientation sensor is added before the activity is built, so the compass finds a
        // sensor to listen to when it starts.
        shadowSensors.addSensor(orientation);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        TextView heading = compass.findViewById(R.id.tv_compass_heading);
        shadowSensors.sendSensorEventToListeners(event(orientation, 45f));
        // 45° lies halfway between north and east, and the text pairs that direction's name with
        // the degrees.
        assertEquals("东北 45°", heading.getText().toString());
        shadowSensors.sendSensorEventToListeners(event(orientation, 350.4f));
        // 350.4 is shown as 350, and a heading this close to 360 takes the north name.
        assertEquals("北 350°", heading.getText().toString());
        // The dial image is rotated by the negated heading, without rounding.
        assertEquals(-350.4f, compass.findViewById(R.id.iv_compass).getRotation(), 0.01f);
    }

    private static SensorEvent event(Sensor sensor, float heading) {
        // The heading goes in values[0], the azimuth of a TYPE_ORIENTATION event; the other two
        // values are zero.
        return SensorEventBuilder.newBuilder(sensor, new float[]{heading, 0, 0}).build();
    }

    @Test
    public void emergencyShowsMyPositionAndSendsIt() {
        EmergencyActivity emergency = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
        TextView position = emergency.findViewById(R.id.tv_emergency_location);
        // Before any fix the screen shows emergency_no_location.
        assertEquals(emergency.getString(R.string.emergency_no_location), position.getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.52);
        fix.setLongitude(114.36);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) emergency.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the screen's listener.
        shadowOf(Looper.getMainLooper()).idle();
        // Positions are shown with six decimal places, so 114.36 becomes 114.360000.
        assertTrue(position.getText().toString().contains("114.360000"));

        emergency.findViewById(R.id.btn_emergency_sms).performClick();
        Intent sms = shadowOf(emergency).getNextStartedActivity();
        // The SMS button opens a compose intent whose body carries the same six-decimal position.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("30.520000"));
        emergency.findViewById(R.id.btn_emergency_120).performClick();
        Intent call = shadowOf(emergency).getNextStartedActivity();
        // The 120 button only opens the dialer with tel:120 and does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:120", call.getDataString());
    }

    @Test
    public void transformConvertsSystemsAndNotations() {
        TransformActivity transform = Robolectric.buildActivity(TransformActivity.class).setup().get();
        EditText lng = transform.findViewById(R.id.et_transform_lng);
        EditText lat = transform.findViewById(R.id.et_transform_lat);
        TextView result = transform.findViewById(R.id.tv_transform_result);

        lng.setText("114.3");
        lat.setText("30.5");
        // The fields are longitude then latitude, and results keep that order with six decimals.
        transform.findViewById(R.id.btn_gps_to_map).performClick();
        assertEquals("114.305430, 30.497550", result.getText().toString()); // the map's GCJ-02 lies off GPS in China
        transform.findViewById(R.id.btn_to_dms).performClick();
        // 114.3 gives 0.3 × 60 = 18′ and 30.5 gives 0.5 × 60 = 30′, with seconds to two decimals
        // and E or N after each value.
        assertEquals("114°18′0.00″E\n30°30′0.00″N", result.getText().toString());
        lng.setText("114.30543");
        lat.setText("30.49755");
        transform.findViewById(R.id.btn_map_to_gps).performClick();
        // Converting the shifted point back recovers 114.3 and 30.5 to six decimals.
        assertEquals("114.300000, 30.500000", result.getText().toString());

        lng.setText("114°18′36″");
        lat.setText("-30 30 0");
        // Both spellings parse: 114°18′36″ is 114 + 18/60 + 36/3600 = 114.31, and the
        // space-separated -30 30 0 keeps its sign as -30.5.
        transform.findViewById(R.id.btn_to_decimal).performClick();
        assertEquals("114.310000, -30.500000", result.getText().toString());

        lng.setText("114°75′");
        transform.findViewById(R.id.btn_map_to_gps).performClick();
        // 75 minutes is not below 60, so the input is rejected.
        assertEquals(transform.getString(R.string.transform_input_error), result.getText().toString());
        lng.setText("200");
        transform.findViewById(R.id.btn_to_dms).performClick();
        // A longitude of 200 lies outside ±180 and is rejected too.
        assertEquals(transform.getString(R.string.transform_input_error), result.getText().toString());
    }
}
