/*
 * Tests downloading a layer's tiles for a chosen area: the tile count for a chosen maximum level,
 * the free-space and name checks, the progress dialog, and pausing or cancelling a run. chosenArea
 * builds the intent the choose screen would send, holding a closed ring of three points. Results
 * are read from the progress dialog's text and from MapLayerManager, whose tile and record stores
 * persist between runs.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.map.util.DownloadUtils;
import app.map.util.MapLayerManager;
import app.map.util.TileQuery;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.DownloadMapTileActivity;
import com.example.cugxy.vegetationresearch2.entity.DownloadMap;
import com.example.cugxy.vegetationresearch2.entity.DownloadMapRecord;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Downloading the vegetation layer's tiles of a chosen area for offline use (issue 5 job 8). */
@RunWith(RobolectricTestRunner.class)
public class LayerTileDownloadTest extends AppTestBase {

    /** What DownloadMapActivity sends for the vege layer once an area of three taps is closed. */
    static Intent chosenArea() {
        // The first point is repeated at the end, so the ring is closed.
        ArrayList<LatLng> ring = new ArrayList<>();
        ring.add(new LatLng(30.50, 114.30));
        ring.add(new LatLng(30.50, 114.33));
        ring.add(new LatLng(30.52, 114.33));
        ring.add(new LatLng(30.50, 114.30));
        return new Intent(app(), DownloadMapTileActivity.class).putExtra("latitude", 256.0).putExtra("longitude", 256.0)
                .putExtra("layer_id", "vege").putExtra("layer_url", DownloadUtils.GEOSERVER_URL + "/geoserver/vege/wms?")
                .putExtra("layer_name", "vege:zhibeituWGS1984").putExtra("points", ring);
    }

    @Test
    public void downloadsTheAreaAfterTheSpaceAndNameChecks() throws Exception {
        final DownloadMapTileActivity tiles = Robolectric.buildActivity(DownloadMapTileActivity.class, chosenArea()).setup().get();
        final TextView count = tiles.findViewById(R.id.text_level);
        // The tile count is computed in the background, so the test waits for its text before
        // changing the level.
        assertTrue(waitFor(() -> count.getText().toString().contains("个瓦片，约")));
        SeekBar seekbar = tiles.findViewById(R.id.seekbar);
        seekbar.setProgress(10);
        // Setting progress alone does not call onStopTrackingTouch, and the count is only redone
        // when that callback is called here.
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        // With a maximum level of 10, this area comes to three tiles.
        assertTrue(waitFor(() -> count.getText().toString().startsWith("3个瓦片")));
        assertEquals("10", ((TextView) tiles.findViewById(R.id.text_max_level)).getText().toString());

        String storage = Environment.getExternalStorageDirectory().getPath();
        // With only 10 blocks free, the download must stop at the space check. This comes before
        // the name check, because the name is still empty here.
        ShadowStatFs.registerStats(storage, 100, 10, 10);
        PoiSaveTest.click(tiles, R.id.btn_download);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(tiles.getString(R.string.file_too_large)));
        // With enough space, the next thing that stops the download is the missing name.
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
        PoiSaveTest.click(tiles, R.id.btn_download);
        assertEquals(tiles.getString(R.string.poi_fill_name), ShadowToast.getTextOfLatestToast());

        ((EditText) tiles.findViewById(R.id.edit_name)).setText("武汉南湖");
        PoiSaveTest.click(tiles, R.id.btn_download);
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> progress.findViewById(R.id.btn_sure).getVisibility() == View.VISIBLE));
        // After the run, the dialog shows 3 of 3 done and 100%, and its sure button closes the
        // screen with RESULT_OK.
        assertEquals("3/3", ((TextView) progress.findViewById(R.id.text_size)).getText().toString());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.text_progress)).getText().toString());
        progress.findViewById(R.id.btn_sure).performClick();
        assertTrue(tiles.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tiles).getResultCode());

        MapLayerManager store = new MapLayerManager(app());
        // The record is looked up by layer id and minimum level 8. It keeps the name, the maximum
        // level and one entry for each of the three tiles, and each tile must have stored bytes.
        List<DownloadMapRecord> records = store.getRecords("vege", 8);
        assertEquals(1, records.size());
        assertEquals("武汉南湖", records.get(0).name);
        assertEquals(10, records.get(0).maxLevel);
        assertEquals(3, records.get(0).downloadMapList.size());
        for (DownloadMap tile : records.get(0).downloadMapList) {
            assertTrue(store.loadTile(tile.x, tile.y, tile.z, "vege").length > 0);
        }
    }

    @Test
    public void aPausedRunThatIsCancelledKeepsNothingOfItsOwn() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
        Polygon area = new GeometryFactory().createPolygon(new Coordinate[]{new Coordinate(114.30, 30.50),
                new Coordinate(114.33, 30.50), new Coordinate(114.33, 30.52), new Coordinate(114.30, 30.50)});
        MapLayerManager store = new MapLayerManager(app());
        // Levels 8 to 10 of the area are stored first as one-byte tiles, standing for an earlier
        // download that the cancelled run must not remove.
        for (DownloadMap tile : new TileQuery().getTiles(8, 10, area, "vege")) { // an area downloaded before
            store.saveTile(tile.x, tile.y, tile.z, "vege", new byte[]{1});
        }
        DownloadMapTileActivity tiles = Robolectric.buildActivity(DownloadMapTileActivity.class, chosenArea()).setup().get();
        SeekBar seekbar = tiles.findViewById(R.id.seekbar);
        seekbar.setProgress(17);
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        ((EditText) tiles.findViewById(R.id.edit_name)).setText("作废");
        PoiSaveTest.click(tiles, R.id.btn_download);
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView success = progress.findViewById(R.id.text_success);
        // The success count passing 3 means the stored tiles were counted and at least one new
        // tile was fetched.
        assertTrue(waitFor(() -> Integer.parseInt(success.getText().toString()) > 3)); // the stored ones and a new one
        progress.findViewById(R.id.btn_pause).performClick();
        // After pause, the pause button shows the carry-on text.
        assertEquals(tiles.getString(R.string.common_carry_on), ((TextView) progress.findViewById(R.id.btn_pause)).getText().toString());
        progress.findViewById(R.id.btn_cancel).performClick();
        assertTrue(waitFor(() -> !progress.isShowing()));
        // The sleep gives a request already under way time to finish, so any tile it would save
        // has landed before the store is checked.
        Thread.sleep(600);
        waitFor(() -> true);
        assertTrue(store.getRecords("vege", 8).isEmpty());
        List<DownloadMap> all = new TileQuery().getTiles(8, 17, area, "vege");
        for (DownloadMap tile : all) {
            // After the cancel, tiles at levels up to 10 remain and none above 10 is kept, and no
            // record is saved.
            assertEquals(tile.z <= 10, store.loadTile(tile.x, tile.y, tile.z, "vege") != null);
        }

        // cancelled while a tile is on its way, then at once asked again: only the new run counts and saves
        PoiSaveTest.click(tiles, R.id.btn_download);
        assertTrue(waitFor(() -> Integer.parseInt(success.getText().toString()) > 3));
        // Cancel and then a new download right away: whatever the old run still has under way must
        // not change the new run's counts.
        progress.findViewById(R.id.btn_cancel).performClick();
        PoiSaveTest.click(tiles, R.id.btn_download);
        assertTrue(waitFor(() -> progress.findViewById(R.id.btn_sure).getVisibility() == View.VISIBLE));
        Thread.sleep(600);
        waitFor(() -> true);
        // The new run finishes with every tile of levels 8 to 17 counted once, one record, and
        // every tile stored.
        assertEquals(all.size() + "/" + all.size(), ((TextView) progress.findViewById(R.id.text_size)).getText().toString());
        assertEquals(String.valueOf(all.size()), success.getText().toString());
        assertEquals(1, store.getRecords("vege", 8).size());
        for (DownloadMap tile : all) {
            assertTrue(store.loadTile(tile.x, tile.y, tile.z, "vege") != null);
        }
    }
}
