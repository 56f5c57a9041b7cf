/*
 * A base activity that hosts a map view and keeps it in step with the activity lifecycle. onCreate
 * creates the view; pause, resume, destroy and state saving are each passed on to it.
 * onActivityResult recenters the map on coordinates sent back by other screens.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.entity.MapBaseView;

import org.json.JSONObject;

public class BaseMapActivty extends BaseActivity {

    protected MapBaseView mapView;




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a successful result for request code 101 and the layer screen's answer to 102.
        if((MapBaseView.MAP_FLY_RESULT_CODE==requestCode&&RESULT_OK==resultCode)||(MapBaseView.MAP_LAYER_RESULT_CODE==requestCode&&MapBaseView.MAP_LAYER_RESULT_CODE==resultCode)){
            // A missing extra falls back to 256, and that value reaches showLocation unchanged. A
            // null data intent would fail here, because both accepted cases read extras from it.
            double lat = data.getDoubleExtra("lat",256);
            double lng = data.getDoubleExtra("lng",256);
            JSONObject jo = new JSONObject();
            try {
                jo.put("latitude",lat);
                jo.put("longitude",lng);
                // The zoom level is always 18.0, whichever screen sent the result.
                jo.put("level",18.0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapView.showLocation(jo);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_map);

        // mapView must be created here, because onPause, onResume, onDestroy and onActivityResult
        // all use it without a null check. The location callback ignores user location updates.
        mapView = new MapBaseView(this, new MapBaseView.LocationCallBack() {
            @Override
            public void userLocationCallBack(AMapLocation location) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.destory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.pause();//暂停地图的绘制
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.resume();//重新绘制加载地图
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.saveInstanceState(outState);
    }
}
