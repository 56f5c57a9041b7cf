/*
 * Lets the user build a trajectory on the map by tapping points, or shows a stored one passed in
 * the intent, and saves drawn trajectories. Each point goes into points and gets a marker in
 * markers. Adding a point also triggers drawTrajectory, which adds one more polyline through all
 * points so far to polylines. addPoint, removeLastPoint and clearTrajectory keep these three lists
 * in step. Saving goes through a confirmation dialog, then builds a TrajectoryRecord and stores it
 * via MapLayerManager.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import app.map.util.MapLayerManager;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseMapActivty;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TrajectoryActivity extends BaseMapActivty
{

    @BindView(R.id.lyt_add_trajectory)
    public LinearLayout mLytAddView;
    @BindView(R.id.lyt_modify_trajectory)
    public LinearLayout mLytModify;
    @BindView(R.id.lyt_notice)
    public LinearLayout mLytNotice;

    /**
     * Coordinates in the order added; the first and last give the start and finish addresses when
     * saving.
     */
    private List<LatLng> points = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    /**
     * One entry per drawTrajectory call with two or more points, each spanning every point at that
     * time. Adding 4 points one by one leaves 3 lines, of 2, 3 and 4 points.
     */
    List<Polyline> polylines = new ArrayList<>();
    private Polyline currentPolyline = null;
    /**
     * Created in initView and used only by saveTrajectory to insert the record.
     */
    private MapLayerManager trajectoryDao = null;

    private final String TAG = TrajectoryActivity.class.getSimpleName();

    /**
     * 在指定位置添加一个标注
     */
    private void addPointMarker(LatLng latLng)
    {
        //获得经纬度的屏幕坐标
        Point point = mapView.mMap.getProjection().toScreenLocation(latLng);
        //创建Marker
        MarkerOptions markerOptions = new MarkerOptions();
        //设置Marker图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_point);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        markerOptions.icon(bitmapDescriptor);

        point.y = point.y + bitmap.getHeight() / 2; //屏幕坐标下移半个图标高度
        // The shifted screen point is converted back to a map coordinate, so the marker sits
        // slightly off latLng while points keeps the original value.
        markerOptions.position(mapView.mMap.getProjection().fromScreenLocation(point));

        Marker marker = mapView.mMap.addMarker(markerOptions);
        markers.add(marker);
    }

    /**
     * 添加一个轨迹点
     */
    private void addPoint(LatLng latLng)
    {
        // The point is stored before drawing because drawTrajectory reads the whole list; the
        // first point gets only a marker, since a line needs two.
        points.add(latLng);
        addPointMarker(latLng);
        drawTrajectory();
    }

    /**
     * 根据经纬度获得该点的地址名称
     */
    private String getAddress(LatLng latLng)
    {
        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses = null;
        // The lookup asks for at most one result and blocks the calling thread; an IOException or
        // no result falls through to an empty string, so a saved record can carry empty address
        // text.
        try {
            //得到一系列的地址信息
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getAddressLine(0);
        }

        return "";
    }

    private void clearTrajectory()
    {
        // After every map object is removed and the lists are emptied, the closing drawTrajectory
        // call draws nothing because points is empty.
        points.clear();

        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();

        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();

        drawTrajectory();
    }

    /**
     * 绘制轨迹
     */
    private void drawTrajectory()
    {
        Log.i(TAG, "drawTrajectory: ");
        // A line needs two points; with fewer, nothing is added to the map or to polylines.
        if (points == null || points.size() < 2) {
            return;
        }

        // Each call draws the whole current path as a new polyline rather than extending the
        // previous one.
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(points)
                .width(4)
                .color(0xFFDB121F)
                .zIndex(100);
        currentPolyline = mapView.mMap.addPolyline(polylineOptions);
        polylines.add(currentPolyline);
    }

    /**
     * 添加轨迹界面下，地图上的组件不可视
     */
    private void hideMapControls()
    {
        findViewById(R.id.btn_compass).setVisibility(View.GONE);
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        findViewById(R.id.btn_user_location).setVisibility(View.GONE);
        findViewById(R.id.btn_superimpose).setVisibility(View.GONE);
    }

    private void showModifyMenu()
    {
        // Anchored to the modify layout, which initView shows only when a stored trajectory is
        // displayed.
        PopupMenu popup = new PopupMenu(this, mLytModify);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_navigation, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {

                return true;
            }
        });

        popup.show();
    }

    /**
     * 移除上一个轨迹点
     */
    private void removeLastPoint()
    {
        // An empty list has nothing to undo; returning also keeps markers.get from being called
        // with index -1.
        if (points == null || points.size() == 0) {
            return;
        }

        // Only the newest polyline is removed. With 3 points this leaves the 2-point line, which
        // matches the points that remain. With a single point there is no polyline, and only its
        // marker goes.
        if (polylines.size() > 0) {
            int lastPolylineIndex = polylines.size() - 1;
            polylines.get(lastPolylineIndex).remove();
            polylines.remove(lastPolylineIndex);
        }

        // addPoint gives every point exactly one marker, so the last marker belongs to the point
        // removed below.
        int lastMarkerIndex = markers.size() - 1;
        markers.get(lastMarkerIndex).remove();
        markers.remove(lastMarkerIndex);

        points.remove(points.size() - 1);
    }

    private void initView()
    {
        setTitle(getString(R.string.trajectory));

        //隐藏一些控件
        hideMapControls();

        trajectoryDao = new MapLayerManager(this);

        // The trajectory_line extra selects view mode, which shows the modify panel and hides the
        // add panel and notice; without it the screen is in drawing mode.
        boolean addLine = getIntent().hasExtra("trajectory_line");
        mLytAddView.setVisibility(addLine ? View.GONE : View.VISIBLE);
        mLytModify.setVisibility(addLine ? View.VISIBLE : View.GONE);
        mLytNotice.setVisibility(addLine ? View.GONE : View.VISIBLE);

        if (addLine) {
            points.clear();
            markers.clear();
            String line = getIntent().getStringExtra("trajectory_line");
            Gson gson = new Gson();
            // The extra is a JSON array of LatLng, the same form saveTrajectory writes with
            // gson.toJson(points).
            List<LatLng> pointList = gson.fromJson(line, new TypeToken<List<LatLng>>() {}.getType());

            // Replaying through addPoint rebuilds markers and polylines as if the points were
            // tapped; no map click listener is set in this mode.
            for (LatLng point : pointList) {
                addPoint(point);
            }

        } else {
            //地图添加OnClick监听
            mapView.mMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng)
                {
                    //添加一个轨迹点
                    addPoint(latLng);
                }
            });
        }
    }

    /**
     * 保存轨迹
      */
    private void saveTrajectory()
    {
        TrajectoryRecord trajectoryRecord = new TrajectoryRecord();
        trajectoryRecord.setUuid(UUID.randomUUID().toString());
        trajectoryRecord.setUserId(((MyApplication)getApplication()).getCurrentUser().getmUserid());
        // The default name joins a fixed prefix, the user id and the current time formatted as
        // yyyyMMddHHmmss.
        trajectoryRecord.setName("未命名-" + trajectoryRecord.getUserId() + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        trajectoryRecord.setCreateTime(new Date());
        Gson gson = new Gson();
        String data = gson.toJson(points);
        trajectoryRecord.setLine(data);
        // points needs at least one entry here; showSaveDialog only reaches this after checking
        // for two.
        trajectoryRecord.setStartPoints(getAddress(points.get(0)));
        trajectoryRecord.setFinishPoints(getAddress(points.get(points.size()-1)));
        trajectoryRecord.setDataInfo("");
        // New records start with both the sync flag and the load-map flag at 0.
        trajectoryRecord.setSync(0);
        trajectoryRecord.setLoadMap(0);
        // On success the drawn path is cleared so a new one can be started; on failure it stays on
        // the map and a toast is shown.
        boolean saved = trajectoryDao.insertTrajectory(trajectoryRecord);
        if (!saved) {
            ToastUtils.showToast(this, "保存轨迹失败");
        } else {
            clearTrajectory();
        }
    }

    /**
     * 显示保存轨迹点的对话框
     */
    private void showSaveDialog()
    {
        // The same two-point minimum drawTrajectory needs for a visible line.
        if (points == null || points.size() < 2) {
            ToastUtils.showToast(this, getString(R.string.trajectory_no_point));
            return;
        }

        // Both addresses are looked up here for the message, and again in saveTrajectory on
        // confirm.
        String startPoints = getAddress(points.get(0));
        String finishPoints = getAddress(points.get(points.size() - 1));
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                saveTrajectory();
            }

            @Override
            public void cancel() {

            }
        });

        confirmDialog.setTitleText(getString(R.string.dialog_hint));
        confirmDialog.setMessage("是否添加一条，起点为:" + startPoints + " 终点为:" + finishPoints + " 的轨迹");
        confirmDialog.show();
    }

    @OnClick({R.id.btn_previous, R.id.btn_next, R.id.btn_clear, R.id.btn_toolbar_back})
    public void onClick(View view)
    {
        switch (view.getId()) {

            case R.id.btn_previous:
                //移除最后添加的一个轨迹点
                removeLastPoint();
                break;
            case R.id.btn_next:

                showSaveDialog();
                break;
            case R.id.btn_clear:
                clearTrajectory();
                break;
            case R.id.lyt_modify_trajectory:

                showModifyMenu();
                break;
            case R.id.btn_toolbar_back:

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trajectory);
        // The map is set up from the decor view before binding and initView, because initView uses
        // mapView.mMap to load points or attach the click listener.
        mapView.initMap(getWindow().getDecorView(), savedInstanceState);
        mapView.initView(getWindow().getDecorView());

        ButterKnife.bind(this);

        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
