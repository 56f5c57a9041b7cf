/*
 * Checks what the main map draws after the layer screen and the stores change: switched-on layers
 * as tile overlays and a jump to a tapped layer, stored tiles for a built-in layer, and markers
 * and lines for shown POIs and tracks. Each test opens the main screen through the base class and
 * then changes a DAO or the layer screen. Each test pauses and resumes the main screen so it
 * redraws, and then counts overlays or reads the camera and pixels.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import app.map.common.lib.db.PoiDao;
import app.map.dao.WmsLayerDao;
import app.map.util.CoordinateConverter;
import app.map.util.MapLayerManager;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.entity.WMSLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** What the main map shows of layers, POIs and tracks (issue 5 jobs 2, 3; issue 6 job 5; issue 7 job 7; issue 15 job 2). */
@RunWith(RobolectricTestRunner.class)
public class LayerPoiTrackOnMapTest extends MainMapTestBase {

    @Test
    public void switchedOnLayersAreAddedAndATappedLayerMovesTheMap() throws Exception {
        openMain("c_map_layers", true);
        // The count before is kept because the main screen already has its own tile overlays, and
        // the test checks only the two it adds.
        int before = overlays(TileOverlay.class).size();
        // The WMS layer points at the test server's url and is stored switched on.
        WmsLayerDao.getInstance().insert(new WMSLayer("样地图", server.url() + "/geoserver/seg/wms", "seg:plots",
                Arrays.asList(114.0, 30.0, 115.0, 31.0), true));
        view(R.id.btn_map_layer).performClick();
        Intent open = started(MapLayerActivity.class);
        MapLayerActivity layers = Robolectric.buildActivity(MapLayerActivity.class, open).setup().get();
        // The list is static: the server's answer (no spot layers here) drops older screens' ones.
        waitFor(() -> MapLayerActivity.displayedLayers.size() == 1);
        ListView shared = layers.findViewById(R.id.listview_share_layer);
        shadowOf(shared).populateItems();
        // This switches on the second built-in layer, and tapping row 0, the already checked WMS
        // layer, ends the screen with 102.
        shared.getChildAt(1).findViewById(R.id.switch_map).performClick();
        shadowOf((ListView) layers.findViewById(R.id.list_view)).performItemClick(0);
        assertEquals(102, shadowOf(layers).getResultCode());

        // The result is delivered between pause and resume, in the same order the system uses when
        // a child screen returns.
        controller.pause();
        shadowOf(main).receiveResult(open, 102, shadowOf(layers).getResultIntent());
        controller.resume();
        waitFor(() -> true);
        // Two new tile overlays, the built-in layer and the WMS layer, and the camera on the WMS
        // bbox centre, 30.5 and 114.5.
        assertEquals(before + 2, overlays(TileOverlay.class).size());
        assertEquals(30.5, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(114.5, map().getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVege50LayersDownloadedTilesAreDrawnFromTheStore() throws Exception {
        seed("{\"sheets\": [{\"name\": \"H50E001001\", \"bbox\": [114.0, 30.0, 115.0, 31.0]}]}");
        openMain("c_map_vege50", true);
        // The tile is saved after the main screen opens, so the map has to read it from the store
        // when the layer is shown.
        LayerOfflineAreaTest.storeRedCentreTile("vege50"); // downloaded before

        view(R.id.btn_map_layer).performClick();
        MapLayerActivity layers = Robolectric.buildActivity(MapLayerActivity.class, started(MapLayerActivity.class)).setup().get();
        // The fourth built-in row is switched on, and pause and resume make the main map pick up
        // the change.
        LayerManagerTest.row(layers, R.id.listview_share_layer, 3).findViewById(R.id.switch_map).performClick();
        controller.pause().resume();
        // Zoom 15 at 30.51, 114.31 puts the stored tile under the screen centre, as
        // storeRedCentreTile computes it.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.51, 114.31), 15));
        assertTrue(waitFor(() -> LayerOfflineAreaTest.centreIsRed(mapView())));
    }

    @Test
    public void shownPoisAndTracksAreDrawnOnResume() throws Exception {
        openMain("c_map_marks", true);
        // Polylines already on the map are counted first, so only the track added by this test is
        // checked.
        int lines = overlays(Polyline.class).size();
        PoiScreensTest.storedPoi("c_map_marks_p1", "c_map_marks", "泉眼", 1700000000000L);
        POI hidden = PoiScreensTest.storedPoi("c_map_marks_p2", "c_map_marks", "古树", 1700000100000L);
        // The second POI is hidden, so only one marker is expected at the converted point.
        hidden.setmMapLoad(false);
        PoiDao.getInstance().update(hidden);
        TrackScreensTest.storedTrack("c_map_marks_t1", "c_map_marks", "溪边", 1700000000L);
        TrackScreensTest.storedTrack("c_map_marks_t2", "c_map_marks", "山脊", 1700000100L);
        // Only the first track is marked as shown, so exactly one new polyline is expected.
        new MapLayerManager(app()).updateOverayShowOnMap("c_map_marks_t1", true);

        controller.pause().resume();
        waitFor(() -> true);
        // Positions are compared after converting the GPS point to map coordinates, within 1e-9.
        LatLng onMap = CoordinateConverter.gpsToMap(new LatLng(30.5, 114.3));
        int found = 0;
        for (Marker marker : overlays(Marker.class)) {
            if (Math.abs(marker.getPosition().latitude - onMap.latitude) < 1e-9
                    && Math.abs(marker.getPosition().longitude - onMap.longitude) < 1e-9) found++;
        }
        assertEquals(1, found);
        assertEquals(lines + 1, overlays(Polyline.class).size());
        // The newest polyline, the shown track, must have z-index 5000.
        assertTrue(overlays(Polyline.class).get(overlays(Polyline.class).size() - 1).getZIndex() == 5000);
    }
}
