/*
 * Checks what MyApplication.onCreate leaves behind on a first start and on a later one. The first
 * test checks that getApp and getContext return the running application, that default preferences
 * are written, that lastAccessTime is today, and that four map layers are seeded with their types
 * and names. The second test changes a preference, a layer and lastAccessTime, writes a log file,
 * then reruns onCreate after dropping the singletons, as a new process would. It expects chosen
 * values to survive, no extra layers, and the log cut down to today's line.
 */
package com.example.cugxy.vegetationresearch2;

import app.map.dao.MapLayerDao;
import app.map.util.TimeUtils;

import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.MapLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CoreAppStartTest extends AppTestBase {

    @Test
    public void startWritesDefaultsAndSeedsTheFourLayers() throws Exception {
        MyApplication app = (MyApplication) app();
        assertSame(app, MyApplication.getApp());
        assertSame(app, MyApplication.getContext());
        assertEquals("1", prefs().getString("superimpose_poi"));
        assertEquals("1", prefs().getString("save_photo"));
        // Only the first 10 characters, the date part, are compared, so the seconds between start
        // and check do not matter.
        assertEquals(TimeUtils.getCurrentDateTime().substring(0, 10), prefs().getString("lastAccessTime").substring(0, 10));

        List<MapLayer> layers = MapLayerDao.getInstance().getAll();
        assertEquals(4, layers.size());
        // The three arrays are parallel: index i pairs a layer id with its expected type and name
        // resource.
        String[] ids = {"gaode", "google", "vege1_100", "vege1_50"};
        LayerType[] types = {LayerType.gaode_satellite, LayerType.google_satellite, LayerType.vege, LayerType.vege50};
        int[] names = {R.string.Amap, R.string.google_map, R.string.map_vege, R.string.map_vege_50};
        for (int i = 0; i < 4; i++) {
            MapLayer layer = findLayer(layers, ids[i]);
            assertEquals(types[i], layer.type);
            assertEquals(app.getString(names[i]), layer.layer_name);
        }
    }

    @Test
    public void aLaterStartKeepsChosenValuesLayersAndTheDayCheck() throws Exception {
        MyApplication app = (MyApplication) app();
        prefs().putString("superimpose_poi", "0");
        // An old date makes the next onCreate the day's first start, which is the case that cleans
        // the log.
        prefs().putString("lastAccessTime", "2020-01-01 08:00:00");
        MapLayer gaode = findLayer(MapLayerDao.getInstance().getAll(), "gaode");
        // Changed and saved here, so a second seeding that overwrote layers would show up as false
        // below.
        gaode.checked = true;
        MapLayerDao.getInstance().update(gaode);
        // The day's first start cleans the log file: today's lines stay, a month-old one goes.
        File log = new File(app.getFilesDir(), "vege/vege.txt");
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"));
        // MM-dd carries no year; 30 days back gives a line old enough to be dropped.
        String old = LocalDate.now().minusDays(30).format(DateTimeFormatter.ofPattern("MM-dd"));
        Files.write(log.toPath(), ("  " + old + " 08:00:00.000 I/vege( 1): old\n  " + today + " 08:00:00.000 I/vege( 1): today\n").getBytes(StandardCharsets.UTF_8));

        // Clears the database helper and log manager instances so onCreate builds fresh ones on
        // the data left behind.
        dropSingletons();
        app.onCreate();
        // The expected content is today's line alone, and without the two leading spaces it was
        // written with.
        assertEquals(today + " 08:00:00.000 I/vege( 1): today\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        assertEquals("0", prefs().getString("superimpose_poi"));
        assertEquals("1", prefs().getString("save_photo"));
        assertEquals(TimeUtils.getCurrentDateTime().substring(0, 10), prefs().getString("lastAccessTime").substring(0, 10));
        List<MapLayer> layers = MapLayerDao.getInstance().getAll();
        // Still 4: the second start adds no duplicate layers.
        assertEquals(4, layers.size());
        assertEquals(true, findLayer(layers, "gaode").checked);
    }

    private static MapLayer findLayer(List<MapLayer> layers, String id) {
        for (MapLayer layer : layers) {
            if (id.equals(layer.layer_id)) {
                return layer;
            }
        }
        // An AssertionError fails the test with the missing id named.
        throw new AssertionError("no layer " + id);
    }
}
