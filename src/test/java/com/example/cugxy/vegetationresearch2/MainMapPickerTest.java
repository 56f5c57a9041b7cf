/*
 * Checks MapGPSActivity as a picker. It is started with a GPS latitude and longitude and opens on
 * that point converted to map coordinates. On confirm it returns the camera centre, converted back
 * to GPS, in a RESULT_OK intent.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.map.util.CoordinateConverter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.main.MapGPSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MapGPSActivity, the record form's map picker: starts at the form's GPS point and returns the GPS point under the centre. */
@RunWith(RobolectricTestRunner.class)
public class MainMapPickerTest extends AppTestBase {

    @Test
    public void pickerStartsAtTheGivenPointAndReturnsTheCentre() throws Exception {
        Intent intent = new Intent(app(), MapGPSActivity.class);
        intent.putExtra("latitude", 30.5);
        intent.putExtra("longitude", 114.3);
        MapGPSActivity picker = Robolectric.buildActivity(MapGPSActivity.class, intent).setup().get();
        AMap map = ((TextureMapView) picker.findViewById(R.id.map)).getMap();
        waitFor(() -> true);
        // The camera works in map coordinates, so the expected start is the given GPS point passed
        // through gpsToMap, at zoom 17.
        LatLng start = CoordinateConverter.gpsToMap(new LatLng(30.5, 114.3));
        assertEquals(start.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17, map.getCameraPosition().zoom, 0);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.6, 114.4), 17));
        waitFor(() -> true);
        picker.findViewById(R.id.btn_toolbar_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is the new centre passed through mapToGps, compared to 1e-9 because both
        // sides use the same conversion.
        LatLng gps = CoordinateConverter.mapToGps(new LatLng(30.6, 114.4));
        assertEquals(gps.latitude, shadowOf(picker).getResultIntent().getExtras().getDouble("latitude"), 1e-9);
        assertEquals(gps.longitude, shadowOf(picker).getResultIntent().getExtras().getDouble("longitude"), 1e-9);
    }
}
