/*
 * Lets the user pick a point by moving the map under a fixed center. Each time the camera stops,
 * the center is converted from map to GPS coordinates, stored in picked and shown. The start point
 * comes from the latitude and longitude extras when they are not both zero and pass isValid;
 * otherwise the map starts at the user's location. Confirm returns picked as result extras and
 * closes.
 */
package com.example.cugxy.vegetationresearch2.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.map.util.CoordinateConverter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseMapActivty;

/**
 * 地图选点：以屏幕中心为选中的点，确定后返回它的 GPS 坐标（extras latitude、longitude）。
 * 打开时带 GPS 坐标则从该点开始，否则从当前位置开始。
 */
public class MapGPSActivity extends BaseMapActivty {
    private TextView positionText;
    /**
     * Null until the camera first finishes moving; holds GPS coordinates, not map ones.
     */
    private LatLng picked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_gps);
        setTitle(getString(R.string.map_gps_title));
        View root = getWindow().getDecorView();
        mapView.initView(root);
        mapView.initMap(root, savedInstanceState);
        positionText = findViewById(R.id.tv_map_gps_position);
        mapView.mMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                picked = CoordinateConverter.mapToGps(position.target);
                // The format arguments are longitude first, then latitude.
                positionText.setText(getString(R.string.map_gps_position, picked.longitude, picked.latitude));
            }
        });
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // A missing extra reads as 0, so 0,0 means no start point. A point with only one zero,
        // such as latitude 30.5 with longitude 0, still counts if isValid accepts it.
        if ((latitude != 0 || longitude != 0) && CoordinateConverter.isValid(latitude, longitude)) {
            // The extras are GPS coordinates, so they are converted to map coordinates before the
            // camera moves, then shown at zoom 17.
            LatLng start = CoordinateConverter.gpsToMap(new LatLng(latitude, longitude));
            mapView.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 17));
        } else {
            mapView.initUserLocation();
        }
        findViewById(R.id.btn_toolbar_confirm).setOnClickListener(v -> {
            // Before the camera has settled once there is no point to return, so the click is
            // ignored.
            if (picked == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", picked.latitude);
            bundle.putDouble("longitude", picked.longitude);
            // The extras use the same key names as the start-point extras read above.
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        });
    }
}
