/*
 * Checks the map layer screen: its built-in, server and WMS lists, the per-row display switch,
 * jumping to a layer's centre, and adding and deleting WMS layers. openLayers prepares a user with
 * one layer from the server and one stored WMS layer, and it waits until the shared static list
 * holds both. row and rowName make a list build its child views and then read one row, and every
 * test inspects the screen through them. State is kept in the layer DAOs, which is why each test
 * passes a distinct user id.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.map.dao.MapLayerDao;
import app.map.dao.WmsLayerDao;

import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.MapLayer;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.entity.WMSLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The layer manager (issue 5 jobs 1-5): the lists, the switch, the jump, adding and deleting WMS layers. */
@RunWith(RobolectricTestRunner.class)
public class LayerManagerTest extends AppTestBase {

    /** The layer screen as the map's layer button opens it, for a user with one server layer and one WMS layer. */
    static MapLayerActivity openLayers(String userId) throws Exception {
        // The layer id is built from the user id, so a test can pick its own layer out of the DAO.
        // The bbox is listed as min lng, min lat, max lng, max lat.
        seed("{\"layers\": [{\"layer_id\": \"" + userId + "_l1\", \"layer_name\": \"样地A\", \"user_id\": \"" + userId
                + "\", \"url\": \"/geoserver/seg/wms\", \"name\": \"seg:zhibeitu\", \"bbox\": [114.0, 30.0, 115.0, 31.0]}]}");
        ((MyApplication) app()).setUser(new User(userId, "pw"));
        // The final true stores this WMS layer already switched on, which the switch test relies
        // on when it turns it off.
        WmsLayerDao.getInstance().insert(new WMSLayer("我的图层", "http://127.0.0.1/wms", "my:layer", Arrays.asList(110.0, 20.0, 112.0, 22.0), true));
        final MapLayerActivity layers = Robolectric.buildActivity(MapLayerActivity.class).setup().get();
        // The list is shared by every layer screen (static); the server's answer replaces older spot layers.
        // WMS layers are listed on resume, the server's after its answer.
        assertTrue(waitFor(() -> MapLayerActivity.displayedLayers.size() == 2
                && MapLayerActivity.displayedLayers.get(1) instanceof MapLayer
                && ((MapLayer) MapLayerActivity.displayedLayers.get(1)).layer_id.equals(userId + "_l1")));
        // The screen is returned only after the wait above, so callers can index the second row
        // knowing it holds the server layer.
        return layers;
    }

    static View row(MapLayerActivity layers, int listId, int position) {
        ListView list = layers.findViewById(listId);
        // ListView creates no child views in the test runtime until populateItems runs; without it
        // getChildAt returns null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static String rowName(MapLayerActivity layers, int listId, int position) {
        return ((TextView) row(layers, listId, position).findViewById(R.id.text_name)).getText().toString();
    }

    @Test
    public void listsTheBuiltInTheServerAndTheWmsLayers() throws Exception {
        MapLayerActivity layers = openLayers("c_layer_list");
        assertEquals(layers.getString(R.string.map_select_plevel), layers.getTitle().toString());
        // The shared list holds four built-in layers, and the first row's name comes from a string
        // resource.
        assertEquals(4, ((ListView) layers.findViewById(R.id.listview_share_layer)).getAdapter().getCount());
        assertEquals(layers.getString(R.string.Amap), rowName(layers, R.id.listview_share_layer, 0));
        // The WMS layer comes first and the server layer second, the same order the wait in
        // openLayers checks.
        assertEquals("我的图层", rowName(layers, R.id.list_view, 0));
        assertEquals("样地A", rowName(layers, R.id.list_view, 1));
        MapLayer stored = null;
        for (MapLayer layer : MapLayerDao.getInstance().getAll()) {
            if (layer.layer_id.equals("c_layer_list_l1")) stored = layer;
        }
        // The server layer must also be stored in MapLayerDao, typed as a spot layer and keeping
        // its four bbox numbers in order.
        assertEquals(LayerType.spot_layer, stored.type);
        assertEquals(Arrays.asList(114.0, 30.0, 115.0, 31.0), stored.mBbox);
    }

    @Test
    public void theSwitchStoresTheChoiceAndACheckedLayerAnswersItsCentre() throws Exception {
        MapLayerActivity layers = openLayers("c_layer_jump");
        ListView list = layers.findViewById(R.id.list_view);
        // Row 1 is the server layer, still switched off, so tapping it must give a warning toast
        // instead of a jump.
        shadowOf(list).performItemClick(1);
        assertEquals("请先打开该图层显示开关！", ShadowToast.getTextOfLatestToast());

        // This turns the server layer on and the WMS layer off, and both choices must reach their
        // DAOs.
        row(layers, R.id.list_view, 1).findViewById(R.id.switch_map).performClick();
        row(layers, R.id.list_view, 0).findViewById(R.id.switch_map).performClick();
        for (MapLayer layer : MapLayerDao.getInstance().getAll()) {
            if (layer.layer_id.equals("c_layer_jump_l1")) assertTrue(layer.checked);
        }
        assertFalse(WmsLayerDao.getInstance().getAll().get(0).getmMapLoad());

        // Now that the layer is on, the tap finishes the screen with result 102 and its bbox
        // centre: lat (30 + 31) / 2 = 30.5 and lng (114 + 115) / 2 = 114.5.
        shadowOf(list).performItemClick(1);
        assertTrue(layers.isFinishing());
        assertEquals(102, shadowOf(layers).getResultCode());
        Intent result = shadowOf(layers).getResultIntent();
        assertEquals(30.5, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(114.5, result.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void addsAWmsLayerOnceEveryFieldIsFilled() throws Exception {
        MapLayerActivity layers = openLayers("c_layer_add");
        PoiSaveTest.click(layers, R.id.buttonFunction);
        // The dialog fragment is only added when the pending transaction runs, so
        // findFragmentByTag would return null without this call.
        layers.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) layers.getFragmentManager().findFragmentByTag("add_wmslayer_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_wms_title)).setText("土壤图");
        dialog.findViewById(R.id.btn_wms_ok).performClick();
        // With only a title filled in, the dialog refuses to save and shows the empty-field
        // message.
        assertEquals(layers.getString(R.string.wms_layer_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_wms_url)).setText("http://127.0.0.1/geoserver/soil/wms");
        ((EditText) dialog.findViewById(R.id.edit_wms_name)).setText("soil:map");
        dialog.findViewById(R.id.btn_wms_ok).performClick();

        // Once url and name are filled, the dialog closes and the new layer becomes the third row,
        // switched on and stored next to the first WMS layer.
        assertFalse(dialog.isShowing());
        assertEquals(3, ((ListView) layers.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals("土壤图", rowName(layers, R.id.list_view, 2));
        assertTrue(((Switch) row(layers, R.id.list_view, 2).findViewById(R.id.switch_map)).isChecked());
        assertEquals(2, WmsLayerDao.getInstance().getAll().size());
    }

    @Test
    public void deletesAWmsLayerAfterTheConfirmation() throws Exception {
        MapLayerActivity layers = openLayers("c_layer_delete");
        // Row 1, the server layer, hides its delete button, so only a WMS row can be deleted here.
        assertEquals(View.INVISIBLE, row(layers, R.id.list_view, 1).findViewById(R.id.delete).getVisibility());
        row(layers, R.id.list_view, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        // After the confirm dialog's positive button, only the server layer is still listed and no
        // WMS layer is left in the DAO.
        assertEquals(1, ((ListView) layers.findViewById(R.id.list_view)).getAdapter().getCount());
        assertTrue(WmsLayerDao.getInstance().getAll().isEmpty());
    }
}
