/*
 * Wraps an AMap TextureMapView for a host activity: it wires the zoom, location and layer buttons,
 * an address suggestion search box, a location dot turned by the orientation sensor, and overlays
 * of the current user's saved POIs and trajectories. The host must call initView and initMap
 * before any button is clicked, because the click handler and the sensor listener both use mMap
 * and myLocationStyle. Only initMap creates mSM, so it must also run before pause or resume.
 * pause, resume, saveInstanceState and destory pass the lifecycle on to the map view, and resume
 * also redraws the overlays. Successful location fixes are handed to the LocationCallBack.
 */
package com.example.cugxy.vegetationresearch2.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.map.common.lib.db.PoiDao;
import app.map.util.CoordinateConverter;
import app.map.util.DeviceUtil;
import app.map.util.MapLayerManager;
import app.map.common.lib.util.MapStyleUtil;
import app.map.util.MapUtil;
import app.map.util.PoiBitmapUtil;
import app.map.util.SharedPreferencesUtil;
import app.map.util.StringUtils;
import app.map.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Map类公共类
 */
public class MapBaseView implements Inputtips.InputtipsListener {
    // 调用地图界面的结果码
    public static final int MAP_FLY_RESULT_CODE = 101;
    /**
     * Request code passed to startActivityForResult in mapLayerClicked; the layer page answers with
     * the same number as result code, which the host activities match on.
     */
    public static final int MAP_LAYER_RESULT_CODE = 102;
    private static final String TAG = "MapBaseView";
    public RelativeLayout mCompassBtn = null;
    public RelativeLayout mLocationBtn = null;
    public ImageView ivGetLocation = null;
    public RelativeLayout rlLocation = null;
    public RelativeLayout btnZoomIn = null;
    public RelativeLayout btnZoomOut = null;
    public ImageView ivZoomIn = null;
    public ImageView ivZoomOut = null;
    public TextureMapView mMapView = null;
    public AMap mMap = null;
    public UiSettings mUiSettings = null;
    /**
     * True while a location request that should move the camera is running. It is set after
     * startLocation and cleared after the first successful fix.
     */
    public boolean mLocation = false;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener = null;
    public MyLocationStyle myLocationStyle;
    public EditText mInputText;
    public ListView mListView;
    public LinearLayout resultContainer = null;
    private RelativeLayout mMapLayerBtn = null;
    private SensorManager mSM;
    private Sensor mSensor;
    private Activity activity;
    private LocationCallBack mLocationCallBack;
    /**
     * 地图按钮点击处理
     */
    private View.OnClickListener mBaseClickListener = null;
    /**
     * Lines drawn by showTrajectory, kept so that the next call can remove them before it draws
     * again.
     */
    private List<Polyline> mTrackPolyline;
    private List<Marker> mPoiMarkers = null;// POI地址标注
    /**
     * Maps each suggestion name to its Tip. Tips with the same name overwrite each other, so a
     * click on that name uses the last one.
     */
    private Map<String, Tip> mTipMap;
    /**
     * Backing list of mAdapter. onGetInputtips refills it in place because the adapter holds this
     * same list object.
     */
    private List<String> mListString;
    private ArrayAdapter<String> mAdapter;
    /*监听方向传感器事件*/
    final SensorEventListener myListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 3：地图依照设备方向旋转的定位模式
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && myLocationStyle.getMyLocationType() != 3) {
                // Adds the compass heading to the camera bearing and wraps any result above 360.
                // For example, a heading of 300 plus a bearing of 90 gives 390, which is set as
                // 30. The rotation is skipped in type 3.
                float angle = event.values[0] + mMap.getCameraPosition().bearing;
                if (angle > 360) {
                    mMap.setMyLocationRotateAngle(angle - 360);
                } else {
                    mMap.setMyLocationRotateAngle(angle);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public MapBaseView(Activity activity, LocationCallBack mLocationCallBack) {
        super();
        this.activity = activity;
        this.mLocationCallBack = mLocationCallBack;
        mPoiMarkers = new ArrayList<>();
        mTrackPolyline = new ArrayList<>();
        mListString = new ArrayList<>();
        mTipMap = new HashMap<>();
        // The adapter is bound to mListString here but is attached to the list view only in
        // initSearchView.
        mAdapter = new ArrayAdapter<>(activity,
                R.layout.string_item, R.id.text_string, mListString);
    }

    /**
     * Needs mInputText, mListView and resultContainer, which initView looks up first.
     */
    private void initSearchView() {
        mListView.setAdapter(mAdapter);
        //输入框内容监听
        mInputText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String newText = s.toString();
                if (newText != null && newText.length() > 0) {
                    resultContainer.setVisibility(View.VISIBLE);
                } else {
                    resultContainer.setVisibility(View.INVISIBLE);
                }
                // Every text change sends a new suggestion query, including a change that clears
                // the box.
                startSearch(newText);
            }
        });

        //输入框焦点监听
        mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                resultContainer.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });
        //搜索结果列表监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemString = mListString.get(position);
                if (itemString == null) {
                    return;
                }
                // The clicked row's text is the key back to its Tip in mTipMap.
                Tip tip = mTipMap.get(itemString);
                if (tip == null) {
                    return;
                }
                // setText fires the text watcher again, which starts another search and shows the
                // result list.
                mInputText.setText(itemString);
                LatLonPoint point = tip.getPoint();
                //点没有经纬度的情况，直接提示
                if (point == null) {
                    ToastUtils.show(MyApplication.getApp(),
                            activity.getString(R.string.map_position_empty));
                    return;
                }
                double lat = point.getLatitude();
                double lng = point.getLongitude();
                // showLocation(Intent) reads these same keys and zooms to level 18. The Bundle
                // repeats them under the same names.
                Intent intent = new Intent();
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                Bundle b = new Bundle();
                b.putDouble("lat", lat);
                b.putDouble("lng", lng);
                intent.putExtras(b);
                // Hidden here, after setText, because the text watcher has just made it visible
                // again.
                resultContainer.setVisibility(View.INVISIBLE);
                showLocation(intent);
            }
        });

    }

    /**
     * 定位图层点击处理
     */
    private void mapLayerClicked() {
        Log.d(TAG, "mapLayerClicked: ");
        // Disabled so the layer page can't be opened twice. resume enables it again.
        mMapLayerBtn.setEnabled(false);
        Intent intent = new Intent(activity, MapLayerActivity.class);
        activity.startActivityForResult(intent, MAP_LAYER_RESULT_CODE);
    }

    /**
     * 叠加展示POI数据
     */
    private void showPOI() {
        // Removes the previous markers before drawing, so repeated resumes don't stack duplicate
        // markers.
        for (Marker marker : mPoiMarkers) {
            marker.remove();
        }
        mPoiMarkers.clear();
        SharedPreferencesUtil prefUtil = new SharedPreferencesUtil(MyApplication.getApp());
        String superimpose_poi = prefUtil.getString("superimpose_poi");
        //非数字1代表不显示
        if (!superimpose_poi.equals("1")) {
            return;
        }
        PoiDao mPOIDB = PoiDao.getInstance();//获取该表的数据库操作对象
        MyApplication app = (MyApplication) activity.getApplication();
        if (app.getCurrentUser() == null) return;
        String userId = app.getCurrentUser().getmUserid();

        List<POI> poiList = mPOIDB.getPoiList(userId);//查询该用户的记录
        for (POI poi : poiList) {
            //地图不显示的话，不能展示出来
            if (!poi.getmMapLoad()) {
                continue;
            }

            MarkerOptions options = new MarkerOptions();
            LatLng latlng = new LatLng(poi.getmLat(), poi.getmLng());
            // Stored coordinates are converted from GPS to map coordinates before the marker is
            // placed.
            latlng = CoordinateConverter.gpsToMap(latlng);
            options.position(latlng);
            options.title(poi.getmName()).snippet(poi.getmDesc());
            options.draggable(false);
            Bitmap bitmap = null;
            // The red default icon is used when the POI lacks a type or a color.
            if (poi.getType() == null || poi.getColor() == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.mipmap.ic_poi_red);
            } else {
                bitmap = PoiBitmapUtil.getPoiBitmap(poi);
            }
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            options.setFlat(true);

            Marker marker = mMap.addMarker(options);
            // Each marker opens its info window as soon as it is added.
            marker.showInfoWindow();
            mPoiMarkers.add(marker);
        }
    }

    /**
     * 绘制轨迹
     * 1.每次绘制之前，清空之前绘制的。
     * 2.从数据库获取到轨迹信息，isShow，是否展示
     * 3.绘制到地图中
     * 4.记录到数组中，便于之后清理
     */
    private void showTrajectory() {
        for (Polyline polyline : mTrackPolyline) {
            polyline.remove();
        }
        mTrackPolyline.clear();

        MyApplication app = (MyApplication) activity.getApplication();
        if (app.getCurrentUser() == null) return;
        String userId = app.getCurrentUser().getmUserid();
        MapLayerManager layerManager = new MapLayerManager(activity);
        List<TrajectoryRecord> trajectoryRecordList = layerManager.getTrajectories(userId);
        for (TrajectoryRecord record : trajectoryRecordList) {
            // Records whose getLoadMap is 0 are not drawn.
            if (record.getLoadMap() == 0) {
                continue;
            }
            Polyline line = MapUtil.drawTrajectory(mMap, record);
            // Null results are skipped, so the list holds only lines that can later be removed.
            if (line == null) continue;
            mTrackPolyline.add(line);
        }
    }

    //搜索框开始搜索
    private void startSearch(String newText) {
        InputtipsQuery inputtipsQuery = new InputtipsQuery(newText, null);
        Inputtips inputtips = new Inputtips(mInputText.getContext(), inputtipsQuery);
        // Each call builds a new Inputtips. Its result comes back asynchronously in onGetInputtips
        // because this object is the listener.
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
    }

    /**
     * icon_dingwei
     * location_type_2
     * location_type_3
     */
    public void changeLocationType(int type) {
        // Only types 0, 2 and 3 change the button icon. Any other type keeps the current icon, but
        // the style is still applied below.
        if (type == 2) {
            ivGetLocation.setImageResource(R.mipmap.location_type_2);
        } else if (type == 3) {
            ivGetLocation.setImageResource(R.mipmap.location_type_3);
        } else if (type == 0) {
            ivGetLocation.setImageResource(R.mipmap.icon_dingwei);
        }
        /**
         * 1.MyLocationStyle#LOCATION_TYPE_SHOW            只定位一次。
         * 2.MyLocationStyle#LOCATION_TYPE_LOCATE          定位一次，且将视角移动到地图中心点。
         * 3.MyLocationStyle#LOCATION_TYPE_FOLLOW          定位、且将视角移动到地图中心点，定位蓝点跟随设备移动。（1秒1次定位）
         * 4.MyLocationStyle#LOCATION_TYPE_MAP_ROTATE      定位、且将视角移动到地图中心点，地图依照设备方向旋转，定位点会跟随设备移动。（1秒1次定位）
         * 5.MyLocationStyle#LOCATION_TYPE_LOCATION_ROTATE 定位、但不会移动到地图中心点，地图依照设备方向旋转，并且蓝点会跟随设备移动。
         * 6.MyLocationStyle#LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER 定位、但不会移动到地图中心点，地图依照设备方向旋转，定位点会依照设备方向旋转，并且蓝点会跟随设备移动。
         */
        myLocationStyle.myLocationType(type);
        mMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 销毁定位
     */
    public void destory() {
        // The client exists only after initUserLocation has run, so it is stopped only in that
        // case.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
    }

    public void hideLayerBtn() {
        mMapLayerBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化地图，对地图进行设定
     *
     * @param savedInstanceState
     */
    public void initMap(View root, Bundle savedInstanceState) {
        mMapView = root.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        // An existing AMap is reused if initMap runs again.
        if (mMap == null) {
            mMap = mMapView.getMap();// 必须调用
        }
        //设置地图图标、文字等语言类型
        String appLanguage = MainActivity2.language;
        // Only "en" switches the map language. Any other value keeps the map's default.
        if (appLanguage != null && appLanguage.equals("en")) {
            mMap.setMapLanguage("en");
        }

        //地图定位设置
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);//只定位一次
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。

        myLocationStyle.showMyLocation(true);//设置是否显示定位小蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location_icon_42_64));
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(64, 71, 212, 132));
        //设置圆形的边框粗细
        myLocationStyle.strokeWidth(1.f);
        mMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style

        //获取UI对象
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setCompassEnabled(false); //指南针
        mUiSettings.setZoomControlsEnabled(false); //缩放按钮
        mUiSettings.setZoomPosition(2);//可选，设置缩放按钮的位置
        mUiSettings.setRotateGesturesEnabled(false);//可选，设置地图旋转手势是否可用
        mUiSettings.setScrollGesturesEnabled(true);//是否允许手势地图
        mUiSettings.setZoomGesturesEnabled(true);//是否允许双指缩放地图
        mUiSettings.setTiltGesturesEnabled(false);//是否允许倾斜手势
        mUiSettings.setMyLocationButtonEnabled(false);

        // Small screens get a smaller negative logo offset, -35 against -50.
        if (DeviceUtil.isSmallScreen(MyApplication.getApp())) {
            mUiSettings.setLogoBottomMargin(-35);
        } else {
            mUiSettings.setLogoBottomMargin(-50);
        }

        mMap.showIndoorMap(true);// 显示室内地图
        // 设置是否可触发定位并显示定位层
        mMap.setMyLocationEnabled(true);

        // 设置地图最小缩放级别
        mMap.setMinZoomLevel(3);
        //获取当前可视区域
        mMap.getProjection().getVisibleRegion();

        //设置全局样式
        MapStyleUtil.apply(mMap);

        //注册传感器监听
        mSM = (SensorManager) MyApplication.getApp().getSystemService(Context.SENSOR_SERVICE);
        // Registered only after mMap and myLocationStyle are set, because myListener reads both.
        // pause unregisters it and resume registers it again.
        mSensor = mSM.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSM.registerListener(myListener, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 初始化定位参数配置,并启动定位
     * 地图定位初始化、参数配置
     */
    public void initUserLocation() {
        // Each call builds a new client, listener and option and replaces the existing fields,
        // after destroying the client it replaces.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(MyApplication.getApp());
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //将位置信息回调出去
                        mLocationCallBack.userLocationCallBack(aMapLocation);

                        // The camera moves only while mLocation is true, that is, for a fix
                        // requested through initUserLocation.
                        if (mLocation) {
                            // 移动镜头到当前的视角
                            LatLng location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            String level = new SharedPreferencesUtil(MyApplication.getApp()).getString("map_default_scale_level");
                            Log.d(TAG, "initUserLocation level : " + level);
                            // Uses zoom 17 when the configured level isn't numeric according to
                            // StringUtils.isNumeric.
                            if (StringUtils.isNumeric(level)) {
                                // For example, a stored "15" zooms to level 15, and an empty or
                                // non-numeric value falls back to 17.
                                int scaleLevel = Integer.parseInt(level);
                                Log.d(TAG, "initUserLocation scaleLevel : " + scaleLevel);
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, scaleLevel));
                            } else {
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
                            }
                        }
                        // Location is stopped after the first successful fix even though the
                        // option is continuous, so each start gives one fix.
                        mLocationClient.stopLocation();
                        mLocation = false;
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };
        mLocationOption = new AMapLocationClientOption();

        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式（高精度、电池节省，设备传感）
        mLocationOption.isOnceLocation();
        mLocationOption.isNeedAddress();
        mLocationOption.setNeedAddress(true);
        // The one-second interval only matters while fixes keep failing, since
        // setOnceLocation(false) keeps the client polling until the first success.
        mLocationOption.setInterval(1000);
        mLocationOption.setHttpTimeOut(30000);
        mLocationOption.setOnceLocation(false);
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
        // Arms the camera move for the next successful fix.
        mLocation = true;
    }

    /**
     * mapview对象初始化
     *
     * @param root
     */
    public void initView(View root) {
        mCompassBtn = root.findViewById(R.id.btn_compass);
        mLocationBtn = root.findViewById(R.id.btn_user_location);
        btnZoomIn = root.findViewById(R.id.btn_zoom_in);
        btnZoomOut = root.findViewById(R.id.btn_zoom_out);
        ivZoomIn = root.findViewById(R.id.iv_zoom_in);
        ivZoomOut = root.findViewById(R.id.iv_zoom_out);
        ivGetLocation = root.findViewById(R.id.iv_get_location);
        mMapLayerBtn = root.findViewById(R.id.btn_map_layer);
        mInputText = root.findViewById(R.id.search_edit);
        mListView = root.findViewById(R.id.search_list_view);
        resultContainer = root.findViewById(R.id.search_list_layout);

        mBaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_zoom_in:
                        //地图放大
                        Log.i(TAG, "onClick: btn_zoom_in");
                        mMap.animateCamera(CameraUpdateFactory.zoomIn());
                        break;

                    case R.id.btn_zoom_out:
                        //地图缩小
                        Log.i(TAG, "onClick: btn_zoom_out");
                        mMap.animateCamera(CameraUpdateFactory.zoomOut());
                        break;
                    case R.id.btn_user_location:
                        //用户位置
                        Log.i(TAG, "onClick: btn_user_location");
                        // Toggles the style between 2 and 3: from 2 it goes to 3, and from any
                        // other type it goes to 2.
                        int type = 2;
                        if (myLocationStyle.getMyLocationType() == 2) {
                            type = 3;
                        }
                        changeLocationType(type);
                        // Each click rebuilds the location client, so the camera moves again on
                        // the next fix.
                        initUserLocation();
                        mLocationClient.startLocation();
                        mLocation = true;
                        break;
                    case R.id.btn_map_layer:
                        //图层管理点击事件
                        mapLayerClicked();
                        break;
                    default:
                        break;
                }
            }
        };
        mLocationBtn.setOnClickListener(mBaseClickListener);
        mMapLayerBtn.setOnClickListener(mBaseClickListener);
        btnZoomIn.setOnClickListener(mBaseClickListener);
        btnZoomOut.setOnClickListener(mBaseClickListener);
        // Runs last because the search listeners use the views found above.
        initSearchView();
    }

    /**
     * 输入提示回调
     *
     * @param list
     * @param code
     */
    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // Both collections are cleared before filling. A null list leaves the suggestions empty,
        // and the result code is not checked.
        mListString.clear();
        mTipMap.clear();
        if (list != null) {
            for (Tip tip : list) {
                mListString.add(tip.getName());
                mTipMap.put(tip.getName(), tip);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 暂停mapview
     */
    public void pause() {
        mMapView.onPause();
        // Stops orientation updates while in the background. resume registers them again.
        mSM.unregisterListener(myListener);
    }

    /*页面回到前台刷新图层信息等*/
    public void resume() {
        Log.d(TAG, "resume: ");
        // Undoes the disable from mapLayerClicked once the layer page returns.
        mMapLayerBtn.setEnabled(true);
        mMapView.onResume();
        mSM.registerListener(myListener, mSensor, SensorManager.SENSOR_DELAY_UI);
        // Redrawn on every resume so that changes made on the layer page show up on the map.
        showPOI();
        showTrajectory();
    }

    /**
     * 保存mapview的生命周期等信息
     *
     * @param outState
     */
    public void saveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    public void setmLocationCallBack(LocationCallBack mLocationCallBack) {
        this.mLocationCallBack = mLocationCallBack;
    }

    /**
     * 跳转到指定位置
     *
     * @param data
     */
    public void showLocation(Intent data) {
        // A missing extra falls back to 256, and that value is passed on unchanged.
        double lat = data.getDoubleExtra("lat", 256);
        double lng = data.getDoubleExtra("lng", 256);

        JSONObject obj = new JSONObject();
        try {
            obj.put("latitude", lat);
            obj.put("longitude", lng);
            // The zoom level is fixed at 18 for every Intent-driven jump.
            obj.put("level", 18.0);
        } catch (Exception e) {
            // A failed put is only printed. showLocation(JSONObject) then fails on the missing key
            // and also just prints the error.
            e.printStackTrace();
        }
        showLocation(obj);
    }

    /**
     * 跳转到指定位置
     */
    public void showLocation(JSONObject data) {
        if (data == null) return;
        try {
            //展示数据
            double lat = data.getDouble("latitude");
            double lng = data.getDouble("longitude");
            // Falls back to the map's maximum zoom when no "level" is given.
            double zoom = mMap.getMaxZoomLevel();
            if (data.has("level")) {
                zoom = data.getDouble("level");
            }

            //2.定位到对应地点
            LatLng position = new LatLng(lat, lng);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    position, (float) zoom);
            mMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对外提供接口，返回地图的定位信息
     */
    public interface LocationCallBack {
        /**
         * Called from the initUserLocation listener with each successful fix.
         */
        void userLocationCallBack(AMapLocation location);
    }
}
