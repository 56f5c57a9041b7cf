/*
 * Lets the user outline an area on an AMap map by tapping vertices, shows the layer named in the
 * launching intent underneath, and hands the closed outline to DownloadMapTileActivity. onCreate
 * reads the layer extras, initView sets the title, and setupMap registers the tap and camera
 * listeners before centring the camera; onResume then adds one overlay chosen by layer type and
 * id. Each tap is appended to clickPoints with a matching entry in markers, and updateShape
 * redraws a line or polygon from those points. For the "vege50" layer, camera stops query the
 * server for tile sources covering the visible corners, using dataArr to skip repeat requests and
 * vegeArr to track added overlays. A RESULT_OK from the tile activity is passed back up and closes
 * this screen.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.map.util.ToastUtils;
import app.map.util.CoordinateConverter;
import app.map.util.DownloadUtils;
import app.map.util.WmsTileProvider;
import app.map.util.UrlTileProvider;
import app.map.util.LocalTileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;
import com.amap.api.maps.model.VisibleRegion;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseMapActivty;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadMapActivity extends BaseMapActivty {
    private static final String TAG = "DownloadMapActivity";

    /**
     * Tapped vertices in tap order; startTileDownload appends the first point again to close the
     * ring before sending the list on.
     */
    private List<LatLng> clickPoints = new ArrayList<LatLng>();
    /**
     * One marker per entry in clickPoints, same order, so undoLastPoint can drop the last point
     * and its marker as a pair.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * At most one shape shows at a time: updateShape removes the previous polygon and polyline
     * before drawing anew.
     */
    private Polygon polygon;
    private Polyline polyline;
    @BindView(R.id.btn_toolbar_back)
    public Button btn_toolbar_back;
    @BindView(R.id.btn_next)
    public Button btn_next;
    @BindView(R.id.btn_previous)
    public Button btn_previous;
    @BindView(R.id.btn_clear)
    public Button btn_clear;
    @BindView(R.id.map)
    public TextureMapView mMapView;

    public String mLayerId = null;
    public String layer_url = null;
    public String mLayerName = null;
    public String mLayerType = null;
    /**
     * 256 remains only if the extras lack coordinates; moveCameraToCenter moves the camera only
     * when CoordinateConverter.isValid accepts the pair.
     */
    public double mLatitude = 256;
    public double mLongitude = 256;

    /**
     * Row letters indexed by latitude / 4, one letter per 4-degree band; for example, latitude
     * 30.5 gives index 7, "H".
     */
    private String gridArr[] = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V"};
    /**
     * Grid codes of the four view corners sent in the last vege50 request, compared on each later
     * load.
     */
    private List<String> dataArr = new ArrayList<String>();
    /**
     * Overlays added from vege50 server results; while this list is non-empty, camera stops add no
     * further vege50 tiles.
     */
    private List<TileOverlay> vegeArr = new ArrayList<TileOverlay>();


    /**
     * One handler for all four toolbar buttons, bound by ButterKnife through the ids listed in the
     * annotation.
     */
    @OnClick({R.id.btn_toolbar_back, R.id.btn_next, R.id.btn_previous, R.id.btn_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.btn_next:
                startTileDownload();
                break;
            case R.id.btn_previous:
                undoLastPoint();
                break;
            case R.id.btn_clear:
                clearSelection();
                break;
        }
    }

    /**
     * 响应地图上的手势操作
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        // The point is stored before updateShape so the redrawn shape already includes it; the
        // marker is then added for the same point.
        @Override
        public void onMapClick(LatLng latLng) {
            //点击点列表增加
            clickPoints.add(latLng);
            //更新形状
            updateShape();
            //增加标记
            addClickMarker(latLng);
        }
    };

    /**
     * 地图移动后
     */
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }
        // Markers are rebuilt first because their positions carry a pixel offset that changes in
        // degrees with zoom. vege50 tiles are then loaded, but only while none have been added
        // yet.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            Log.d(TAG,"onCameraChangeFinish");
            redrawMarkers();
            Log.d(TAG,"onCameraChangeFinish mLayerId : "+mLayerId);
            if (mLayerId.equals("vege50")){
                Log.d(TAG,"onCameraChangeFinish cameraPosition.zoom : "+cameraPosition.zoom);
                Log.d(TAG,"onCameraChangeFinish vegeArr.size() : "+vegeArr.size());

                if (vegeArr.size()<=0){
                    addVege50Overlay();
                }
            }
        }
    };

    /**
     * The tap point is converted to screen pixels, moved down by half the icon height (30 px of
     * the 60 px bitmap), then converted back. Because the shift is in pixels, the marker must be
     * recomputed after each zoom, which redrawMarkers does.
     */
    private void addClickMarker(LatLng latLng) {
        Point loc = mapView.mMap.getProjection().toScreenLocation(latLng);
        //设置标记位置
        MarkerOptions markerOption = new MarkerOptions();
        Bitmap bitmap = createPointIcon();
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        //标记在图标正中心
        loc.y += bitmap.getHeight() / 2;
        markerOption.position(mapView.mMap.getProjection().fromScreenLocation(loc));
        Marker marker = mapView.mMap.addMarker(markerOption);
        markers.add(marker);
    }




    /**
     * 添加本地缓存瓦片图层
     */
    private void addCachedTileOverlay() {
        // Tiles come from LocalTileProvider; zIndex -9999 keeps this layer beneath the selection
        // shapes and the other overlays at zIndex 100.
        TileProvider tileProvider = new LocalTileProvider(this);
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
            .tileProvider(tileProvider);
        tileOverlayOptions.diskCacheEnabled(true)
            .diskCacheDir("/storage/vege/amap/gcache")
            .diskCacheSize(10000)
            .memoryCacheEnabled(true)
            .zIndex(-9999.0f)
            .memCacheSize(10000);
        mapView.mMap.addTileOverlay(tileOverlayOptions);
    }

    /**
     * 添加其余的图层
     */
    private void addLayerOverlay() {
        // The "google" layer gets no overlay here, so only the base map shows.
        if (mLayerId.equals("google")) {
            return;
        }

        // The layer id is passed both as the first and the last argument, with the four middle
        // settings left null.
        TileProvider tileProvider = new WmsTileProvider(this, mLayerId, layer_url, mLayerName, null, null, null, null, mLayerId);
        mapView.mMap.addTileOverlay(new TileOverlayOptions()
            .tileProvider(tileProvider)
            .zIndex(100.0f)
            .diskCacheDir("/storage/vege/amap/scache")
            .diskCacheEnabled(true)
            .diskCacheSize(10000)
            .memoryCacheEnabled(true)
            .memCacheSize(10000));
    }

    private void addVege50Overlay(){
        Log.d(TAG,"addVege50Overlay zoom : "+mapView.mMap.getCameraPosition().zoom);
        // At zoom 10 or lower nothing is requested; the next camera stop above zoom 10 tries again
        // while vegeArr is still empty.
        if (mapView.mMap.getCameraPosition().zoom > 10){
            loadVege50Tiles();
        }
    }

    private void loadVege50Tiles() {
        Log.d(TAG,"getVege50Date ");
        VisibleRegion visibleRegion = mapView.mMap.getProjection()
            .getVisibleRegion();

        LatLng nearLeft = visibleRegion.nearLeft;
        LatLng nearRight = visibleRegion.nearRight;
        LatLng farRight = visibleRegion.farRight;
        LatLng farLeft = visibleRegion.farLeft;

        // The names go by pairs: east2 and north2 actually hold the far-left corner, and the
        // server receives the corners in the order near-left, near-right, far-right, far-left.
        double west = nearLeft.longitude;
        double south = nearLeft.latitude;
        double west2 = nearRight.longitude;
        double south2 = nearRight.latitude;
        double east = farRight.longitude;
        double north = farRight.latitude;
        double east2 = farLeft.longitude;
        double north2 = farLeft.latitude;


        // These rebuild the same four corners as plain LatLng values, each turned into a grid code
        // below.
        LatLng nearLeftLL = new LatLng(south, west);
        LatLng nearRightLL = new LatLng(south2, west2);
        LatLng farLeftLL = new LatLng(north2, east2);
        LatLng farRightLL = new LatLng(north, east);



        String neatLeftK = computeGridCode(nearLeftLL);
        String nearRightK = computeGridCode(nearRightLL);
        String farLeftK = computeGridCode(farLeftLL);
        String farRightK = computeGridCode(farRightLL);

        Log.d(TAG,"Api.getMapLayersInRange dataArr : "+dataArr);
        // The request is skipped only when all four corner codes are already in dataArr from the
        // last request. Otherwise dataArr is replaced by the current four codes before sending; a
        // failed request empties it again.
        // Because corners outside the range all give "out", moving between views that lie fully
        // outside the range does not trigger a new request.
        if (dataArr.contains(neatLeftK)
            && dataArr.contains(nearRightK)
            && dataArr.contains(farLeftK)
            && dataArr.contains(farRightK)){
            return;
        }else {
            dataArr.clear();
            dataArr.add(neatLeftK);
            dataArr.add(nearRightK);
            dataArr.add(farLeftK);
            dataArr.add(farRightK);

            Log.d(TAG,"Api.getMapLayersInRange ");
            // All eight corner coordinates are sent, so a rotated or tilted view is described by
            // its true four corners rather than a bounding box.
            ApiClient.getMapLayersInRange(MyApplication.getApp(),
                west, south,
                west2, south2,
                east, north,
                east2, north2,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d(TAG,"Api.getMapLayersInRange onSuccess");
                        try {
                            int status = response.getInt("status");
                            Log.d(TAG,"Api.getMapLayersInRange onSuccess status : "+status);
                            // Any other status adds nothing yet leaves dataArr filled, so the same
                            // view is not requested again until a corner moves into another cell.
                            if (status == 1){
                                JSONArray dataJson = response.getJSONArray("data");
                                Log.d(TAG,"Api.getMapLayersInRange onSuccess dataJson : "+dataJson);
                                // Each string in "data" gets its own UrlTileProvider and overlay,
                                // all at zIndex 100 with the shared disk cache folder.
                                for (int i=0;i<dataJson.length();i++){
                                    String segTile = dataJson.getString(i);
                                    TileProvider tileProvider = new UrlTileProvider(this, segTile, mLayerId);
                                    TileOverlay overlay = mapView.mMap.addTileOverlay(new TileOverlayOptions()
                                        .tileProvider(tileProvider)
                                        .zIndex(100.0f)
                                        .diskCacheDir("/storage/vege/amap/scache")
                                        .diskCacheEnabled(true)
                                        .diskCacheSize(10000)
                                        .memoryCacheEnabled(true)
                                        .memCacheSize(10000));
                                    vegeArr.add(overlay);
                                }
                                Log.d(TAG,"Api.getMapLayersInRange vegeArr.add(segTile)");
                            }
                        } catch (Exception e) {
                            // A parse failure clears dataArr so the next camera stop retries;
                            // overlays already added before the failure stay on the map.
                            e.printStackTrace();
                            Log.d(TAG,"Api.getMapLayersInRange onSuccess error : "+e.getMessage());
                            dataArr.clear();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.d(TAG,"Api.getMapLayersInRange onFailure");
                        dataArr.clear();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A plain-text failure is forwarded to the JSON variant, so both failure
                        // paths clear dataArr.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
        }

    }

    /**
     * 增加植被图层
     */
    private void addVegeOverlay() {
        // A fixed vegetation WMS layer on the GEOSERVER2_URL host, used when the layer id is
        // "vege" and the layer type matched neither branch before it.
        TileProvider tileProvider = new WmsTileProvider(this, "vege", DownloadUtils.GEOSERVER2_URL + "/geoserver/vege/wms?", "vege:zhibeituWGS1984", null, null, null, null, "vege");
        mapView.mMap.addTileOverlay(new TileOverlayOptions()
            .tileProvider(tileProvider)
            .zIndex(100.0f)
            .diskCacheDir("/storage/vege/amap/scache")
            .diskCacheEnabled(true)
            .diskCacheSize(10000)
            .memoryCacheEnabled(true)
            .memCacheSize(10000));
    }

    /**
     * Same overlay as addLayerOverlay, reached through the "WMSLayer" type; "google" again adds
     * nothing.
     */
    private void addWmsOverlay(){
        if (mLayerId.equals("google")) {
            return;
        }

        TileProvider tileProvider = new WmsTileProvider(this, mLayerId, layer_url, mLayerName, null, null, null, null, mLayerId);
        mapView.mMap.addTileOverlay(new TileOverlayOptions()
            .tileProvider(tileProvider)
            .zIndex(100.0f)
            .diskCacheDir("/storage/vege/amap/scache")
            .diskCacheEnabled(true)
            .diskCacheSize(10000)
            .memoryCacheEnabled(true)
            .memCacheSize(10000));
    }

    /**
     * 删除选区
     */
    private void clearSelection() {
        // Removes both shapes, the points and every marker, so the next tap starts a new outline.
        if (polygon != null) {
            polygon.remove();
        }
        if (polyline != null) {
            polyline.remove();
        }
        clickPoints.clear();
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }

    /**
     * Draws a 60 by 60 pixel icon: a translucent filled circle of radius 27 and, over it, an
     * anti-aliased ring 6 px wide inset 3 px from the edge.
     */
    private Bitmap createPointIcon() {
        int radius = 30;
        Bitmap output = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setColor(Color.parseColor("#88646CEC"));
        canvas.drawCircle(radius, radius, radius - 3, paint);

        final RectF rectF = new RectF();
        rectF.left = 3;
        rectF.top = 3;
        rectF.right = 2 * radius - 3;
        rectF.bottom = 2 * radius - 3;

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FF7B81E8"));//圆圈颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        canvas.drawArc(rectF, 0, 360, false, paint);

        return output;
    }

    /**
     * 返回栈
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: " + requestCode + resultCode + data);
        // Request code 1 matches startTileDownload; a successful download is reported to this
        // activity's caller and this screen closes too.
        if (requestCode == 1 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    protected void setupMap(Bundle savedInstanceState) {
        // The listeners are registered before moveCameraToCenter, so the camera move it starts
        // reaches cameraChangeListener, which for vege50 can load the first tiles.
        mapView.initMap(getWindow().getDecorView(), savedInstanceState);
        mapView.mUiSettings.setZoomPosition(1);
        mapView.mMap.setOnMapClickListener(mapClickListener);
        mapView.mMap.setOnCameraChangeListener(cameraChangeListener);
        moveCameraToCenter();
    }

    /**
     * 初始化头部
     */
    protected void initView() {
        // The title is chosen from mLayerId, so mLayerId must already hold the extra when this
        // runs; other ids show the layer name from the extras.
        mapView.initView(getWindow().getDecorView());
        String title;
        if (mLayerId.equals("google")) {
            title = getString(R.string.map_googlemap_down);
        } else if (mLayerId.equals("vege")) {
            title = getString(R.string.map_vege);
        } else if (mLayerId.equals("vege50")){
            title = getString(R.string.map_vege_50);
        } else {
            title = mLayerName;
        }
        setTitle(title);
    }

    /**
     * 启动地图瓦片下载
     */
    private void startTileDownload() {

        // With fewer than three points no polygon exists, so a toast is shown and the selection is
        // kept.
        if (clickPoints.size() < 3) {
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.local_three_point));
            return;
        }
        else {
            // Closes the ring: points A, B, C become A, B, C, A before being put into the bundle.
            clickPoints.add(clickPoints.get(0));

            Intent intent = new Intent(this, DownloadMapTileActivity.class);
            Bundle bundle = new Bundle();
            // Fixed 256.0 values are sent, not mLatitude and mLongitude.
            bundle.putDouble("latitude", 256.0);
            bundle.putDouble("longitude", 256.0);
            bundle.putString("layer_id", mLayerId);
            bundle.putString("layer_url", layer_url);
            bundle.putString("layer_name", mLayerName);
            bundle.putSerializable("points", (Serializable) clickPoints);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
        // Reached only after the download activity is started, because the other branch returns
        // early.
        clearSelection();
    }

    /**
     * 移动视图到中心点
     */
    private void moveCameraToCenter() {
        if (!CoordinateConverter.isValid(mLatitude, mLongitude)) {
            return;
        }
        // Animates to the given centre at zoom level 15.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 15);
        mapView.mMap.animateCamera(cameraUpdate);
    }

    /**
     * 删除最后一个点
     */
    private void undoLastPoint() {
        // Point and marker are removed under separate size checks; updateShape then downgrades the
        // shape, e.g. three points to two turns the polygon into a line and one point leaves only
        // its marker.
        if (clickPoints.size() > 0) {
            clickPoints.remove(clickPoints.size() - 1);
        }
        if (markers.size() > 0) {
            Marker lastMarker = markers.get(markers.size() - 1);
            lastMarker.remove();
            markers.remove(markers.size() - 1);
        }
        updateShape();
    }

    /**
     * 更新选区形状
     */
    private void updateShape() {
        if (polygon != null) {
            polygon.remove();
        }
        if (polyline != null) {
            polyline.remove();
        }
        // Two points give a line and three or more a polygon; with zero or one point only the
        // markers show.
        if (clickPoints.size() == 2) {
            drawPolyline();
        } else if (clickPoints.size() > 2) {
            drawPolygon();
        }
    }

    /**
     * 多边形选区
     */
    private void drawPolygon() {
        // The polygon is built from the open point list; its stroke and fill colours match the tap
        // icon.
        PolygonOptions polygonOptions = new PolygonOptions();
        for (LatLng latLng : clickPoints) {
            polygonOptions.add(latLng);
        }
        polygonOptions.strokeWidth(6).strokeColor(0xFF7B81E8).fillColor(0x88646CEC).zIndex(100);
        polygon = mapView.mMap.addPolygon(polygonOptions);
    }

    /**
     * 两点连线
     */
    private void drawPolyline() {
        PolylineOptions polylineOptions = new PolylineOptions().addAll(clickPoints).width(6).color(0xFF7B81E8).zIndex(100);
        polyline = mapView.mMap.addPolyline(polylineOptions);
    }

    /**
     * 重新绘制标记
     */
    private void redrawMarkers() {
        // Rebuilds every marker from clickPoints, keeping markers in step with the point order.
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        for (LatLng p : clickPoints) {
            addClickMarker(p);
        }
    }

    /**
     * 以下获取格网编号代码
     */
    private String computeGridName(LatLng latLng) {
        // Worked example: latitude 30.5, longitude 114.3 gives letter index 7 ("H") and column
        // (114.3 + 180) / 6 = 49, incremented to 50, so "H50".
        if (isOutOfRange(latLng)) {
            return "out";
        }
        String letter = gridArr[(int)(latLng.latitude/4.0)];
        int number  = (int)((latLng.longitude+180.0)/6.0);
        String prefix = number<10?"0":"";
        number++;
        return letter+prefix+number;
    }

    /**
     * Appends a sub-cell to the grid name: a row from the whole latitude mod 4 and a column from
     * the whole longitude mod 6 in 1.5-degree steps, each ending in 1 to 4.
     */
    private String computeGridCode(LatLng latLng) {
        if (isOutOfRange(latLng)) {
            return "out";
        }
        else {
            String gridCode = computeGridName(latLng);
            int lat = (int)latLng.latitude;
            int  lon = (int)latLng.longitude;
            // Casting to int truncates the degrees, so 30.5 becomes 30 and 114.3 becomes 114
            // before taking remainders.
            int h_x = lat%4;
            int h_y = lon%6;
            // Worked example for 30.5, 114.3: h_x = 4 - (30 % 4) = 2 and h_y = (114 % 6) / 1.5 =
            // 0, giving "002" and "01", so the full code is "H5000201".
            h_x = 4-(int)(h_x/(1.0));
            h_y = (int) (h_y/(1.5));


            gridCode+=(h_x<10?"00"+h_x:"0"+h_x);
            gridCode+=(h_y<10?"0"+(h_y+1):""+(h_y+1));

            return gridCode;
        }
    }
    /**
     *  判断是否超出该范围
     * */
    private Boolean isOutOfRange(LatLng latLng) {
        // Every corner outside these longitude and latitude bounds yields "out" from both grid
        // methods.
        return latLng.longitude <72.004 || latLng.longitude >137.84
            ||latLng.latitude <0.8293 ||latLng.latitude >55.8271;
    }

    /**
     * 初始化
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife binds the views before any lookup; the extras are read inside try, so a
        // missing bundle is only logged and the fields keep their defaults.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_map);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        try {
            mLatitude = bundle.getDouble("latitude");
            mLongitude = bundle.getDouble("longitude");
            mLayerId = bundle.getString("layer_id");
            layer_url = bundle.getString("layer_url");
            mLayerName = bundle.getString("layer_name");
            mLayerType = bundle.getString("LayerType");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        // initView runs before setupMap, so the title is set before the listeners are attached and
        // the camera is moved.
        initView();
        setupMap(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume mLayerId : "+mLayerId);
        float zoom = mapView.mMap.getCameraPosition().zoom;
        // The user location display is set up and the base activity's layer button hidden each
        // time the screen resumes.
        mapView.initUserLocation();
        mapView.hideLayerBtn();
        // The layer type is tested before the layer id, so an "OtherLayer" or "WMSLayer" type
        // takes precedence over a "vege" or "vege50" id.
        if (mLayerType.equals("OtherLayer")) {
            addLayerOverlay();
        }
        else if (mLayerType.equals("WMSLayer")){
            addWmsOverlay();
        }
        else if (mLayerId.equals("vege")) {
            addVegeOverlay();
        } else if (mLayerId.equals("vege50")) {
            addVege50Overlay();
        }
        else {
            // Any other type and id falls back to the locally cached tiles.
            addCachedTileOverlay();
        }
    }
}
