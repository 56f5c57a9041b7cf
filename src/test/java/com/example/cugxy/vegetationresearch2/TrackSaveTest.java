/*
 * Saves a three-point track through SaveTrajectoryActivity and checks what lands in the local
 * trajectory table. It then reopens the same screen in edit mode by uuid and checks that a style
 * change is stored while the geometry is kept. UnnamedPlaceGeocoder is a Robolectric shadow of
 * Geocoder, installed through @Config, so that no place name can be found for either end of the
 * track.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import app.map.util.MapLayerManager;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.record.SaveTrajectoryActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.entity.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Saving a recorded track with its style, then editing it (issue 7 job 2). */
@RunWith(RobolectricTestRunner.class)
public class TrackSaveTest extends AppTestBase {

    /** The device's geocoder: nothing found (null) at the start, an address without address lines at the end. */
    @Implements(Geocoder.class)
    public static class UnnamedPlaceGeocoder {
        /**
         * Below latitude 30.51 this returns null. From 30.51 up it returns one Address with no
         * address lines, whose getMaxAddressLineIndex is -1. The saved track's start (30.50) takes
         * the first case and its end (30.52) the second.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return latitude < 30.51 ? null : Collections.singletonList(new Address(Locale.CHINA));
        }
    }

    @Test
    @Config(shadows = UnnamedPlaceGeocoder.class)
    public void savesAnUnnamedTrackThenEditsItsStyle() throws Exception {
        ((MyApplication) app()).setUser(new User("c_track_save", "pw"));
        // The user set here is the one whose id appears in the stored record and in its default
        // name.
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(new LatLng(30.50, 114.30));
        points.add(new LatLng(30.51, 114.31));
        points.add(new LatLng(30.52, 114.33));
        // The points travel as a parcelable LatLng list under data, the extra name the recording
        // screen sends.
        Intent recorded = new Intent(app(), SaveTrajectoryActivity.class).putParcelableArrayListExtra("data", points);
        SaveTrajectoryActivity save = Robolectric.buildActivity(SaveTrajectoryActivity.class, recorded).setup().get();
        assertEquals("保存轨迹", save.getTitle().toString());
        // Picks item 1 of the line-type spinner and item 3 of the colour spinner. The stored style
        // below shows them as linear 1 and the RGB array [30,136,229], while the untouched width
        // keeps 15.
        PoiSaveTest.pick(save, R.id.line_type, 1);
        PoiSaveTest.pick(save, R.id.line_color, 3);
        PoiSaveTest.click(save, R.id.buttonFunction);
        assertTrue(save.isFinishing());

        List<TrajectoryRecord> tracks = new MapLayerManager(app()).getTrajectories("c_track_save");
        assertEquals(1, tracks.size());
        TrajectoryRecord track = tracks.get(0);
        // No name was typed, so the stored name is 未命名-, then the user id, a dash and 14 digits.
        assertTrue(track.getName().matches("未命名-c_track_save-\\d{14}"));
        // GeoJSON order is [longitude, latitude], so the third point (30.52, 114.33) is stored as
        // [114.33, 30.52].
        JSONArray coordinates = new JSONObject(track.getGeomJson()).getJSONArray("coordinates");
        assertEquals(3, coordinates.length());
        assertEquals(114.33, coordinates.getJSONArray(2).getDouble(0), 1e-9);
        assertEquals(30.52, coordinates.getJSONArray(2).getDouble(1), 1e-9);
        JSONObject style = new JSONObject(track.getDataInfo());
        // Neither end got a place name (null at the start, an address without lines at the end),
        // and each is stored as 获取失败.
        assertEquals("获取失败", style.getString("start"));
        assertEquals("获取失败", style.getString("end"));
        assertEquals(1, style.getInt("linear"));
        assertEquals(15, style.getInt("line_width"));
        assertEquals("[30,136,229]", style.getJSONArray("color").toString());

        // Passing only a uuid opens the screen in edit mode on the stored record, with its name
        // filled in.
        Intent edit = new Intent(app(), SaveTrajectoryActivity.class).putExtra("uuid", track.getUuid());
        SaveTrajectoryActivity modify = Robolectric.buildActivity(SaveTrajectoryActivity.class, edit).setup().get();
        assertEquals("修改轨迹", modify.getTitle().toString());
        assertEquals(track.getName(), ((EditText) modify.findViewById(R.id.edittext_name)).getText().toString());
        ((EditText) modify.findViewById(R.id.edittext_name)).setText("溪边小路");
        // Width item 0 is stored as 5, while the line type picked at save time and the geometry
        // must come through the edit unchanged.
        PoiSaveTest.pick(modify, R.id.line_width, 0);
        PoiSaveTest.click(modify, R.id.buttonFunction);

        TrajectoryRecord edited = new MapLayerManager(app()).getRecordByUuid(track.getUuid());
        style = new JSONObject(edited.getDataInfo());
        assertEquals(5, style.getInt("line_width"));
        assertEquals(1, style.getInt("linear"));
        assertEquals(track.getGeomJson(), edited.getGeomJson());
    }
}
