/*
 * Lets the user choose a point of interest by panning a map under a pin, then passes a new POI at
 * that position to SavePOIActivity. onCreate binds the views, sets up the map, adds the pin marker
 * and registers a camera listener. While the camera moves, the listener keeps the marker on the
 * camera target, and when movement stops it rewrites the two coordinate text views. Clicking add
 * converts the marker position from map to GPS coordinates, fills a POI with a random UUID and the
 * current user's id, and starts SavePOIActivity for a result. An OK result from that screen closes
 * this one as well.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.map.util.CoordinateConverter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseMapActivty;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.entity.User;

import java.util.UUID;

public class AddPOIActivity extends BaseMapActivty {

    @BindView(R.id.btn_back)
    public ImageButton btnClose;
    @BindView(R.id.buttonFunction)
    public Button buttonNotUse;
    @BindView(R.id.btn_add_poi)
    public Button mBtnAddPOI;
    @BindView(R.id.add_text1)
    public TextView mAddText1;
    @BindView(R.id.add_text2)
    public TextView mAddText2;

    /**
     * The center pin stays null until addCenterMarker runs, and both camera callbacks skip their
     * work while it is null.
     */
    private Marker poiMarker;
    /**
     * Request code for SavePOIActivity.
     */
    private static int savePoiRequestCode = 200;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poi);
        // Binding has to come before initView, which uses btnClose and buttonNotUse.
        ButterKnife.bind(this);

        initView();
        // The map is set up here, before the pin is added through mapView.mMap in addCenterMarker.
        initMap(savedInstanceState);

        //添加中心Marker
        addCenterMarker();
        // 显示自己的位置在地图上
        mapView.initUserLocation();
        // 配置地图缩放控件位置
        mapView.mUiSettings.setZoomPosition(1);
        /**
         * 对amap添加移动地图事件监听器
         * 当移动地图的时候，就会触发当前的CameraChangeListener
         */
        mapView.mMap.setOnCameraChangeListener( new AMap.OnCameraChangeListener(){

            /**
             * 改变地图中心视角时会执行的方法，让 marker 跟随地图中心
             */
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if(poiMarker != null) {
                    poiMarker.setPosition(cameraPosition.target);
                }
            }

            /**
             * 改变地图中心视角结束后执行的方法
             */
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if(poiMarker != null) {
                    updateCoordinateText();
                }
            }
        });
    }
    protected void initMap(Bundle savedInstanceState) {
        mapView.initMap(getWindow().getDecorView(), savedInstanceState);
    }

    protected void initView() {
        btnClose.setImageResource(R.mipmap.close_nor);//将默认的返回样式改为叉叉
        mapView.initView(getWindow().getDecorView());
        setTitle(getString(R.string.point_interest_add));
        buttonNotUse.setVisibility(View.INVISIBLE);
    }

    /**
     * 请求结果回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the save screen's reply is handled, and any result other than RESULT_OK, such as a
        // cancel, leaves this screen open.
        if (savePoiRequestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                finish();
            }
        }
    }

    @OnClick({R.id.btn_add_poi, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_poi:
                goToSavePOI();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void goToSavePOI() {
        // POIs store GPS coordinates, so the pin's map position is converted before it is used.
        LatLng p = CoordinateConverter.mapToGps(poiMarker.getPosition());
        // 设置 POI 的值
        POI poi = new POI();
        poi.setmUuid(UUID.randomUUID().toString());
        // A new POI starts with map loading on, and POIDetailActivity reads and toggles this flag
        // later.
        poi.setmMapLoad(true);
        MyApplication app = ((MyApplication) getApplication());
        User user = app.getCurrentUser();
        // If no user is logged in, nothing is started and the click has no visible effect.
        if (user == null) {
            return;
        }
        poi.setmUserId(user.getmUserid());
        poi.setmLat(p.latitude);
        poi.setmLng(p.longitude);

        Intent intent  = new Intent(this, SavePOIActivity.class);
        Bundle bundle = new Bundle();
        // The POI is passed as a Serializable under the key "poi", the same key POIDetailActivity
        // uses when it opens SavePOIActivity for editing.
        bundle.putSerializable("poi", poi);
        intent.putExtras(bundle);
        startActivityForResult(intent, savePoiRequestCode);
    }
    /**
     * 往地图上添加中心的marker
     */
    private void addCenterMarker() {
        // The guard makes sure repeated calls add only one pin.
        if (poiMarker == null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            int disPlayWidth = displayMetrics.widthPixels;
            int disPlayHeight = displayMetrics.heightPixels;

            int cx = (disPlayWidth / 2);
            // Worked example: on a 1080 by 1920 pixel display, cx = 540 and cy = (1920 - 96) / 2 =
            // 912, which is 48 pixels above the vertical middle.
            int cy = (disPlayHeight - 96) / 2; // 计算使图钉的最下方在中心

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title("添加兴趣点");

            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 decodes the pin image with an alpha channel, so its transparent areas stay
            // transparent over the map.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.pin_purple_64, options)));
            poiMarker = mapView.mMap.addMarker(markerOptions);
            // The marker is placed at the screen pixel (cx, cy) rather than at a LatLng, and its
            // LatLng is read back a few lines below.
            poiMarker.setPositionByPixels(cx, cy); // 将此位置定位到 x,y设置对应的值上
            poiMarker.setZIndex(2000.0f); // 在明显处显示图钉

            // The snippet is built only once, when the marker is created; afterwards
            // updateCoordinateText shows the changing coordinates in the text views instead.
            LatLng p = CoordinateConverter.mapToGps(poiMarker.getPosition());

            String snippet = "经度：" + String.valueOf(p.longitude) + "\n" +
                    "纬度：" + String.valueOf(p.latitude);
            poiMarker.setSnippet(snippet);
        }
    }

    private void updateCoordinateText() {
        // onCameraChange keeps this position on the camera target; the first text view gets the
        // longitude and the second the latitude, both as GPS values.
        LatLng position = poiMarker.getPosition();
        mapView.mMap.getProjection().toScreenLocation(position);
        LatLng p = CoordinateConverter.mapToGps(position);
        mAddText1.setText(String.valueOf(p.longitude));
        mAddText2.setText(String.valueOf(p.latitude));
    }
}
