/*
 * Tests offline areas for map layers: opening a layer's area list from its download button,
 * outlining a new area with taps, and drawing stored tiles on the map without a server. tap sends
 * a touch to a view, storeRedCentreTile saves a solid red tile for the tile that holds the screen
 * centre, and centreIsRed renders a map view and reads its middle pixel. The last two are also
 * called from other test classes, so the tile they store and the point they check must stay
 * matched.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.map.util.DownloadUtils;
import app.map.util.MapLayerManager;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.DownloadMapActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.DownloadMapTileActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.OfflineMapListActivity;
import com.example.cugxy.vegetationresearch2.entity.DownloadMapRecord;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Offline areas (issue 5 jobs 6, 7, 9): the list of a layer, choosing an area, stored tiles on the map. */
@RunWith(RobolectricTestRunner.class)
public class LayerOfflineAreaTest extends AppTestBase {

    /**
     * Both events share one down time and one point, and the up comes 50 ms later, so the map sees
     * a short tap and not a drag.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theDownloadButtonOpensTheLayersAreasAndANewAreaIsListed() throws Exception {
        MapLayerActivity layers = LayerManagerTest.openLayers("c_offline_list");
        // The first built-in layer's download button opens the map library's own offline screen.
        // The third opens the app's area list for the layer with id vege.
        LayerManagerTest.row(layers, R.id.listview_share_layer, 0).findViewById(R.id.download_offline).performClick();
        assertEquals(OfflineMapActivity.class.getName(), shadowOf(layers).getNextStartedActivity().getComponent().getClassName());
        LayerManagerTest.row(layers, R.id.listview_share_layer, 2).findViewById(R.id.download_offline).performClick();
        Intent areas = shadowOf(layers).getNextStartedActivity();
        assertEquals("vege", areas.getStringExtra("layer_id"));

        // The area list is built from the intent that was just captured, so it gets the same layer
        // id and url the layer screen sent.
        OfflineMapListActivity list = Robolectric.buildActivity(OfflineMapListActivity.class, areas).setup().get();
        // No area is stored yet for this layer, so the empty notice is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_empty).getVisibility());
        list.findViewById(R.id.btn_add_area).performClick();
        Intent choose = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadMapActivity.class.getName(), choose.getComponent().getClassName());
        // The layer url must pass unchanged to the screen where the area is chosen.
        assertEquals(areas.getStringExtra("layer_url"), choose.getStringExtra("layer_url"));

        DownloadMapRecord record = new DownloadMapRecord();
        record.uuid = "c_offline_area";
        record.name = "南湖";
        record.createTime = "2024-05-01 10:00:00";
        record.maxLevel = 9;
        record.layerId = "vege";
        record.polygon = new GeometryFactory().createPolygon(new Coordinate[]{new Coordinate(114.30, 30.50),
                new Coordinate(114.33, 30.50), new Coordinate(114.33, 30.52), new Coordinate(114.30, 30.50)});
        // The record is written straight to the store, and then the result is delivered as if the
        // choose screen had returned RESULT_OK, which makes the list reload and show the record.
        new MapLayerManager(app()).insertRecord(record);
        shadowOf(list).receiveResult(choose, Activity.RESULT_OK, null);
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).populateItems();
        assertEquals("南湖", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_map_name)).getText().toString());
        assertEquals("2" + list.getString(R.string.poi_tile_size), ((TextView) rows.getChildAt(0).findViewById(R.id.text_level)).getText().toString());
    }

    @Test
    public void tapsOutlineTheAreaAndNextHandsTheClosedRingOn() {
        Intent intent = new Intent(app(), DownloadMapActivity.class).putExtra("latitude", 30.51).putExtra("longitude", 114.31)
                .putExtra("layer_id", "vege").putExtra("layer_url", DownloadUtils.GEOSERVER_URL + "/geoserver/vege/wms?")
                .putExtra("layer_name", "vege:zhibeituWGS1984").putExtra("LayerType", "Layer");
        DownloadMapActivity choose = Robolectric.buildActivity(DownloadMapActivity.class, intent).setup().get();
        View map = choose.findViewById(R.id.map);
        // Two taps are not enough, so next must show the three-point message and stay on this
        // screen.
        tap(map, 100, 100);
        tap(map, 300, 120);
        PoiSaveTest.click(choose, R.id.btn_next);
        assertEquals(choose.getString(R.string.local_three_point), ShadowToast.getTextOfLatestToast());
        tap(map, 280, 320);
        tap(map, 120, 300);
        // After four taps, pressing previous and then next still leaves enough points to start the
        // tile screen, with the layer id and the points attached.
        PoiSaveTest.click(choose, R.id.btn_previous);
        PoiSaveTest.click(choose, R.id.btn_next);

        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(DownloadMapTileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vege", next.getStringExtra("layer_id"));
        assertTrue(next.hasExtra("points"));
    }

    static void storeRedCentreTile(String layerId) {
        // A 256 by 256 opaque red tile is encoded as PNG, and centreIsRed later looks for exactly
        // this colour.
        Bitmap red = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The tile holding the screen centre at zoom 15 (the screen opens there at 30.51, 114.31).
        double r = Math.toRadians(30.51);
        // Standard Web Mercator tile column: (114.31 + 180) / 360 * 2^15 = 0.8175... * 32768 =
        // 26788.7, cast down to 26788.
        int x = (int) ((114.31 + 180) / 360 * (1 << 15));
        // Row from the same projection with the latitude in radians; y grows southward from the
        // top edge at zoom 15.
        int y = (int) ((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << 15));
        new MapLayerManager(app()).saveTile(x, y, 15, layerId, png.toByteArray());
    }

    static boolean centreIsRed(View map) {
        // The view is drawn into a bitmap the size of the view, so the middle pixel is the map
        // centre where the red tile should lie.
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        return shot.getPixel(map.getWidth() / 2, map.getHeight() / 2) == 0xFFFF0000;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoogleLayersStoredTilesShowWithoutTheServer() throws Exception {
        // The tile is stored before the screen opens, so it can only come from the local store.
        storeRedCentreTile("google");

        Intent intent = new Intent(app(), DownloadMapActivity.class).putExtra("latitude", 30.51).putExtra("longitude", 114.31)
                .putExtra("layer_id", "google").putExtra("layer_url", DownloadUtils.GOOGLE_TILE_URL).putExtra("LayerType", "Layer");
        DownloadMapActivity choose = Robolectric.buildActivity(DownloadMapActivity.class, intent).setup().get();
        final TextureMapView map = choose.findViewById(R.id.map);
        // Tiles load in the background, so the test polls until the centre turns red.
        assertTrue(waitFor(() -> centreIsRed(map)));
    }
}
