/*
 * Shows the map layers a user can pick from in two lists and returns the centre of the chosen
 * layer to the caller. onCreate binds views, creates the adapters, fills the shared list from
 * locally stored base layers and requests the user's layers from the server. layerHandler merges
 * the server reply into displayedLayers and saves unseen layers locally, and onResume reloads
 * local WMS layers into that same list. displayedLayers and layerCheckedStates are public static,
 * so their contents outlive this activity. Tapping a layer with a usable bounding box sets a
 * result holding its centre and finishes the activity.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import app.map.adapter.MapLayerAdapter;
import app.map.dao.MapLayerDao;
import app.map.dao.WmsLayerDao;
import app.map.util.CoordinateConverter;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.MapBaseView;
import com.example.cugxy.vegetationresearch2.entity.MapLayer;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.entity.WMSLayer;
import com.example.cugxy.vegetationresearch2.widget.AddWMSLayerDialog;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapLayerActivity extends BaseActivity{

    /**
     * Mixed list of MapLayer and WMSLayer items behind list_view; the click, delete and refresh
     * code all index into it by position or type.
     */
    public static List<Object> displayedLayers = new ArrayList<>();
    //存储图层是否选中的状态 key为图层的id,value为"1"时表示选中
    public static Map<String,String> layerCheckedStates = new HashMap<>();

    @BindView(R.id.btn_back)
    public ImageButton btnBack;
    //展示的列表
    @BindView(R.id.list_view)
    public ListView list_view;

    @BindView(R.id.listview_share_layer)
    public ListView shareLayerListView;

    @BindView(R.id.buttonFunction)
    public Button btnAdd;

    //个人的图层列表adapter
    private MapLayerAdapter layerAdapter;
    //共享图层列表adapter
    private MapLayerAdapter shareLayerAdapter;

    private WmsLayerDao wmsLayerManager;
    private MapLayerDao mapLayerManager;
    /**
     * Stays null when no user is signed in, and fetchLayers still sends it in that case.
     */
    private String userId;
    /**
     * Position of the item whose delete was tapped. It is read when the dialog is confirmed.
     */
    private int selectedIndex;

    /**
     * Backs shareLayerListView; loadShareLayers fills it once in onCreate with the four base-layer
     * types.
     */
    private List<Object> shareLayerItems = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_layer);
        ButterKnife.bind(this);

        wmsLayerManager = WmsLayerDao.getInstance();
        mapLayerManager = MapLayerDao.getInstance();

        // initView must run before loadShareLayers, because loadShareLayers refreshes
        // shareLayerAdapter, which initView creates.
        initView();
        loadShareLayers();

        // The reply is handled asynchronously by layerHandler, so server layers appear after the
        // first draw.
        fetchLayers();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs after onCreate and on every return, so WMS layers stored while the activity was
        // paused show up.
        refreshLayers();
    }

    /*
        删除私有图层
     */
    private void deleteMapLayer(MapLayer mMapLayer){
        String layerId = mMapLayer.layer_id;
        // The server request goes out and the local row is deleted at once. The list entry is
        // removed only when deleteHandler sees status 1, so a failed request leaves the entry
        // listed without a stored row.
        ApiClient.deleteLayer(MyApplication.getApp(),userId,layerId,deleteHandler(mMapLayer));

        List<String> ids = new ArrayList<>();
        ids.add(layerId);
        mapLayerManager.deleteByIds(ids);
    }
    /**
     * 删除 本地 wmslayer
     */
    private void deleteWmsLayer(WMSLayer layer){
        List<String> ids = new ArrayList<>();
        ids.add(layer.getmUuid());
        // WMS deletion makes no server request: it removes the stored row and the list entry
        // immediately.
        wmsLayerManager.deleteByIds(ids);

        if(displayedLayers.contains(layer)){
            displayedLayers.remove(layer);
        }
    }
    /*
        加载共享图层
     */
    private void loadShareLayers(){
        List<MapLayer> localMapLayers = MapLayerDao.getInstance().getAll();
        for(MapLayer mapLayer : localMapLayers){
            // Only the four base-layer types go to the shared list; every other stored MapLayer is
            // left out.
            if(mapLayer.type.equals(LayerType.gaode_satellite)
                    || mapLayer.type.equals(LayerType.google_satellite)
                    || mapLayer.type.equals(LayerType.vege)
                    || mapLayer.type.equals(LayerType.vege50)){
                shareLayerItems.add(mapLayer);

            }
        }
        shareLayerAdapter.notifyDataSetChanged();
    }

    /**
     * 删除本地图层dialog
     */
    private void showDeleteDialog(){
        new ConfirmDialog(this,new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // selectedIndex was set by the adapter's delete callback, and the item is read
                // when the user confirms, so it is whatever occupies that position at that moment.
                Object object = displayedLayers.get(selectedIndex);
				if(object instanceof MapLayer){
					MapLayer mapLayer = (MapLayer)object;
					// Only spot_layer MapLayers are deleted; confirming on any other MapLayer type
					// removes nothing but still refreshes the list.
					if(mapLayer.type == LayerType.spot_layer){
						deleteMapLayer(mapLayer);
					}
				}else if(object instanceof WMSLayer){
					WMSLayer wmsLayer = (WMSLayer)object;
					deleteWmsLayer(wmsLayer);
				}
				// For a spot layer the entry is still present here; deleteHandler removes it once
				// the server replies.
				layerAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {

            }
        }).setTitleText(getString(R.string.dialog_hint)).setMessage(getString(R.string.conform_delete))
                .setNegativeText(getString(R.string.cancel)).setPositiveText(getString(R.string.sure)).show();
    }
    /*
        获取本地保存的所有MapLayer
     */
    public static List<MapLayer> getMapLayers(){
       // Returns every stored MapLayer, of any type.
       return MapLayerDao.getInstance().getAll();
    }




    /**
     * 请求网络，获得服务端所有图层
     */
    private void fetchLayers(){
        MyApplication myApplication = (MyApplication) getApplication();
        User user = myApplication.getCurrentUser();
        Log.d("MapLayerActivity","user : "+user);
        // With no current user, userId keeps its earlier value, which is null on the first call.
        if(user != null){
            userId = user.getmUserid();
        }
        ApiClient.getLayers(MyApplication.getApp(), userId, layerHandler);
    }

    /**
     * 获取保存在本地的WmsLayer
     */
    private void loadWmsLayers(){
        List<WMSLayer> localWmsLayers = wmsLayerManager.getAll();
        for(WMSLayer wmsLayer : localWmsLayers){
            displayedLayers.add(wmsLayer);
        }
    }



    /*
        初始化UI
     */
    private void initView(){
        setTitle(getString(R.string.map_select_plevel));
        btnAdd.setText(getString(R.string.map_add));
        // This replaces the debouncing listener the binder attached, so back finishes directly and
        // onClick never receives btn_back.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The adapter is built on the static list itself, so any change to displayedLayers shows
        // after notifyDataSetChanged.
        layerAdapter = new MapLayerAdapter(this,displayedLayers);
        layerAdapter.setDeleteListener(new MapLayerAdapter.DeleteListener() {
            @Override
            public void onDelete(int position) {
                selectedIndex = position;
                showDeleteDialog();
            }
        });
        list_view.setAdapter(layerAdapter);


        shareLayerAdapter = new MapLayerAdapter(this,shareLayerItems);
        shareLayerListView.setAdapter(shareLayerAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = displayedLayers.get(position);
                Log.d("MapLayerActivity","onItemClick layer : "+object.toString());
                double lat = 256;
                double lng = 256;
                if(object instanceof MapLayer){
                    MapLayer mapLayer = (MapLayer) object;
                    if(mapLayer.type == LayerType.gaode_satellite
                            || mapLayer.type == LayerType.google_satellite
                            || mapLayer.type == LayerType.vege
                            || mapLayer.type == LayerType.vege50){
                        // Taps on the four base-layer types are ignored.
                        return;
                    }
                    if(!mapLayer.checked){
                        ToastUtils.show(MapLayerActivity.this,"请先打开该图层显示开关！");
                        return;
                    }

                    // mBbox is read as minLng, minLat, maxLng, maxLat. For example, [110, 30, 112,
                    // 32] gives lat 31 and lng 111. A null or short list, or a null entry, throws,
                    // and the tap is ignored.
                    List<Double> bboxes = mapLayer.mBbox;
                    try{
                        Double minLng = bboxes.get(0);
                        Double minLat = bboxes.get(1);
                        Double maxLng = bboxes.get(2);
                        Double maxLat = bboxes.get(3);

                        lat = (minLat+maxLat)/2;
                        lng = (minLng+maxLng)/2;
                    }catch (Exception e){
                        return;
                    }
                }else if(object instanceof WMSLayer){
                    WMSLayer mLayer = (WMSLayer) object;
                    // A WMS layer needs its map-load flag set, just as a MapLayer needs checked
                    // set.
                    if(mLayer.getmMapLoad()){
                        List<Double> bboxes = mLayer.getmBbox();
                        try{
                            Double minLng = bboxes.get(0);
                            Double minLat = bboxes.get(1);
                            Double maxLng = bboxes.get(2);
                            Double maxLat = bboxes.get(3);

                            lat = (minLat+maxLat)/2;
                            lng = (minLng+maxLng)/2;
                        }catch (Exception e){
                            return;
                        }
                    }else{
                        ToastUtils.show(MapLayerActivity.this,"请先打开该图层显示开关！");
                        return;
                    }
                }

                // If the centre fails CoordinateConverter.isValid, no result is set and the
                // activity stays open.
                if(!CoordinateConverter.isValid(lat,lng)) return;

                Intent intent = new Intent();

                // The same keys go both directly into the intent and into the bundle merged by
                // putExtras, so the caller finds them whichever way it reads.
                intent.putExtra("lat",lat);
                intent.putExtra("lng",lng);

                Bundle bundle = new Bundle();
                bundle.putDouble("lat",lat);
                bundle.putDouble("lng",lng);
                intent.putExtras(bundle);
                // The caller recognises this reply by MapBaseView.MAP_LAYER_RESULT_CODE as the
                // result code.
                setResult(MapBaseView.MAP_LAYER_RESULT_CODE,intent);
                finish();
            }
        });

    }
    // 从本地展示列表中移除除矢量图层和卫星图以外的所有MapLayer
    private void removeMapLayersExceptVege(){
        // Walking backwards keeps the indices still to be visited valid after a removal.
        for(int i=displayedLayers.size()-1;i>=0;i--){
            Object object = displayedLayers.get(i);
            if(object instanceof MapLayer){
                MapLayer mapLayer = (MapLayer) object;
                LayerType type = mapLayer.type;
                if(type == LayerType.vege || type == LayerType.google_satellite || type == LayerType.gaode_satellite || type == LayerType.vege50){
                    continue;
                }
                // WMS layers and the four base layers stay; only other MapLayers are removed.
                displayedLayers.remove(object);
            }
        }
    }
    // 从本地展示列表中移除所有wms图层
    private void removeWmsLayers(){
        // Same backward walk, removing only WMSLayer items.
        for(int i=displayedLayers.size()-1;i>=0;i--){
            Object object = displayedLayers.get(i);
            if(object instanceof WMSLayer){
                displayedLayers.remove(object);
            }
        }
    }
    /**
     * 移除展示列表中的wms图层
     * 再重新从本地读取
     */
    private void refreshLayers(){
        // Removing before reloading stops WMS entries from being duplicated on each resume.
        removeWmsLayers();
        loadWmsLayers();
        layerAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.buttonFunction,R.id.btn_back})
    public void onClick(View view){
        // Only the add button acts here, because back is handled by the listener set in initView.
        if(view.getId() == R.id.buttonFunction){
            AddWMSLayerDialog dialog = new AddWMSLayerDialog();
            dialog.show(getFragmentManager(),"add_wmslayer_dialog");
        }
    }

    /**
     * 服务端获取图层
     */
    private JsonHttpResponseHandler layerHandler = new JsonHttpResponseHandler(){
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // A failure only calls through: no message is shown and the list is left unchanged.
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try{
                // A missing status key throws, and the catch skips the whole update, including the
                // adapter refresh.
                int status = response.getInt("status");
                Log.d("MapLayerActivity","getLayerHandler onSuccess response : "+response.toString());
                // The msg value is discarded, but a missing key still aborts the update through
                // JSONException.
                response.getString("msg");
                switch (status){
                    case 1:
                        // Status 1 replaces earlier server layers: non-base MapLayers are dropped
                        // first, while base layers and WMS layers are kept.
                        removeMapLayersExceptVege();

                        JSONObject dataBody = response.getJSONObject("data");
                        JSONArray mLayers = dataBody.getJSONArray("layers");
                        for(int i=0;i<mLayers.length();i++){
                            JSONObject layerBody = mLayers.getJSONObject(i);
                            MapLayer mapLayer = new MapLayer();
                            // Entries that fromJSON rejects are skipped entirely.
                            if(mapLayer.fromJSON(layerBody)){

                                Log.d("MapLayerActivity","getLayerHandler onSuccess mapLayer : "+mapLayer.toString());
                                // checked is set only when the stored state is "1"; otherwise it
                                // keeps the value fromJSON left.
                                if(layerCheckedStates.containsKey(mapLayer.layer_id)){
                                    if(layerCheckedStates.get(mapLayer.layer_id).equals("1")){
                                        mapLayer.checked = true;
                                    }
                                }

                                // The layer is listed before it is saved, so a failed insert still
                                // shows it.
                                displayedLayers.add(mapLayer);
                                // Stored rows are re-read for each layer, so a layer inserted
                                // earlier in the same reply counts. A repeated id in one reply is
                                // stored once but listed twice.
                                List<MapLayer> localMapLayers = mapLayerManager.getAll();
                                if(localMapLayers.size() == 0){
                                    int result = mapLayerManager.insert(mapLayer);
                                    if(result != 1){
                                        // A failed insert is shown; later layers are still listed.
                                        ToastUtils.show(MapLayerActivity.this,"加载失败，请稍后重试！");
                                        continue;
                                    }
                                }else{
                                    // This is a linear scan by layer_id. For example, with stored
                                    // ids a and b, an incoming b is not inserted again.
                                    Boolean isContain = false;
                                    for(MapLayer layer : localMapLayers){
                                        if(layer.getlayer_id().equals(mapLayer.layer_id)){
                                            isContain = true;
                                        }
                                    }
                                    if(!isContain){
                                        int result = mapLayerManager.insert(mapLayer);
                                        if(result != 1){
                                            ToastUtils.show(MapLayerActivity.this,"加载失败，请稍后重试！");
                                            continue;
                                        }
                                    }
                                }
                            }
                        }

                        break;
                }
                // The refresh runs for every status; only status 1 changes the list.
                layerAdapter.notifyDataSetChanged();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    };

    // Each delete gets its own handler, so a reply removes the layer that its request deleted.
    private JsonHttpResponseHandler deleteHandler(final MapLayer deletingLayer){
        return new JsonHttpResponseHandler(){
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A network or HTTP failure shows a generic error, and the layer stays listed even
            // though its local row is already deleted.
            ToastUtils.show(MyApplication.getApp(),getString(R.string.common_unknown_err));
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try{
                int status = response.getInt("status");
                switch (status){
                    // Status -1 or 0 shows the delete-failed toast and leaves the entry listed.
                    case -1:
                    case 0:
                        ToastUtils.show(MyApplication.getApp(),getString(R.string.delete_fail));
                        break;
                    case 1:
                        // Removes the layer that was deleted, wherever the list has moved it.
                        displayedLayers.remove(deletingLayer);
                        layerAdapter.notifyDataSetChanged();
						ToastUtils.show(MyApplication.getApp(),getString(R.string.delete_suc));

                        break;
                }
            }catch (JSONException e){
                // A reply without a status key is only logged, and the list keeps the layer.
                e.printStackTrace();
            }
        }

    };
    }


}
