/*
 * Shows one stored POI and offers actions on it: show it on the main map, navigate to it with the
 * AMap app, toggle map loading, edit, upload and delete. onCreate reads the uuid from the intent.
 * onResume reloads the POI from PoiDao each time, so changes written while another screen was in
 * front appear on return, and then fills the text views and the map-load button label. Every
 * action handler returns at once when poi is null, so if no record matches, only the back button
 * does anything. Upload sends the POI's fields through ApiClient, and uploadHandler marks the POI
 * synced in PoiDao when the server replies with status 1.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.map.common.lib.db.PoiDao;
import app.map.util.AppInstallUtil;
import app.map.util.CoordinateConverter;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class POIDetailActivity extends BaseActivity {

    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;
    @BindView(R.id.btn_toolbar_location)
    public Button mBtnLocation;
    @BindView(R.id.btn_navigation)
    public Button mBtnNavigation;
    @BindView(R.id.btn_map_load)
    public Button mBtnMapLoad;
    @BindView(R.id.btn_edit)
    public Button mBtnEdit;
    @BindView(R.id.btn_upload)
    public Button mBtnSync;
    @BindView(R.id.btn_delete)
    public Button mBtnDelete;

    @BindView(R.id.text_name)
    public TextView mTextName;
    @BindView(R.id.text_desc)
    public TextView mTextDesc;
    @BindView(R.id.text_time)
    public TextView mTextTime;
    @BindView(R.id.text_gps)
    public TextView mTextGps;
    @BindView(R.id.text_address)
    public TextView mTextAddress;

    /**
     * poiUuid is set once in onCreate; poi is replaced on every onResume and stays null if no
     * record has that uuid.
     */
    private PoiDao poiDao = null;
    private String poiUuid = null;
    private POI poi = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);
        ButterKnife.bind(this);
        poiDao = PoiDao.getInstance();
        Bundle bundle = getIntent().getExtras();
        // If the intent has no extras, bundle is null, the resulting exception is logged, and
        // poiUuid stays null.
        try {
            poiUuid = bundle.getString("poi_uuid");
        } catch (Exception e) {
            Log.e("POIDetailActivity", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The POI is queried again on every resume, rather than once in onCreate, so the view
        // matches what is stored.
        poi = poiDao.queryByUuid(poiUuid);
        bindPOIInfo();
        updateMapLoadButton();
    }

    @OnClick({R.id.btn_toolbar_back, R.id.btn_toolbar_location, R.id.btn_navigation, R.id.btn_map_load, R.id.btn_edit, R.id.btn_upload, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.btn_toolbar_location:
                showLocation();
                break;
            case R.id.btn_navigation:
                showNavigationMenu();
                break;
            case R.id.btn_map_load:
                toggleMapLoad();
                break;
            case R.id.btn_edit:
                editPOI();
                break;
            case R.id.btn_upload:
                uploadPOI();
                break;
            case R.id.btn_delete:
                deletePOI();
                break;
            default:
                break;
        }
    }

    private void deletePOI() {
        if (poi == null) {
            return;
        }
        // The delete runs only after the user confirms in the dialog, and cancel does nothing.
        new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                List<String> uuids = new ArrayList<String>();
                uuids.add(poi.getmUuid());

                // Exactly one deleted row counts as success and closes the screen; any other count
                // shows the failure toast, and the screen stays open.
                int cnt = poiDao.deleteByUuids(uuids);
                if (cnt != 1) {
                    ToastUtils.show(POIDetailActivity.this, getString(R.string.upload_fail));
                } else {
                    ToastUtils.show(POIDetailActivity.this, getString(R.string.upload_suc));
                    finish();
                }
            }

            @Override
            public void cancel() {

            }
        }).title(getString(R.string.dialog_hint)).
                message(getString(R.string.conform_delete)).show();
    }

    private void editPOI() {
        if (poi == null) {
            return;
        }
        Intent intent = new Intent(POIDetailActivity.this, SavePOIActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("poi", poi);
        bundle.putBoolean("modify", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toggleMapLoad() {
        if (poi == null) {
            return;
        }
        // The flag is flipped on the in-memory POI first, and the button label is refreshed only
        // when the update reports exactly one row.
        poi.setmMapLoad(!poi.getmMapLoad());
        if (poiDao.update(poi) != 1) {
            ToastUtils.show(POIDetailActivity.this, getString(R.string.upload_fail));
        } else {
            ToastUtils.show(POIDetailActivity.this, getString(R.string.upload_suc));
            updateMapLoadButton();
        }
    }

    private void showNavigationMenu() {
        if (poi == null) {
            return;
        }
        // The menu is anchored to the navigation button. Only the amap item starts anything, and
        // every item click is reported as handled by returning true.
        PopupMenu popup = new PopupMenu(this, mBtnNavigation);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_navigation, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.amap) {

                    // When the AMap app is not installed, a toast is shown instead of starting the
                    // route intent.
                    if (AppInstallUtil.isAmapInstalled()) {
                        double dlat = poi.getmLat();
                        double dlon = poi.getmLng();
                        String dname = poi.getmName();

                        // 名称需编码，避免其中的 & 等字符改变其他参数
                        Uri uri = Uri.parse("amapuri://route/plan/?sid=&slat=&slon=&sname=&did=&dlat="+dlat +
                                "&dlon="+dlon+"&dname="+Uri.encode(dname)+"&dev=1&t=0");
                        Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                        POIDetailActivity.this.startActivity(intent);
                    } else {
                        ToastUtils.show(POIDetailActivity.this, getString(R.string.map_without_gaode));
                    }
                }

                return true;
            }
        });
        popup.show();
    }

    private void updateMapLoadButton() {
        if (poi == null) {
            return;
        }
        // A POI that is loaded on the map shows the cancel-load label, and any other POI shows the
        // load label.
        int id = poi.getmMapLoad() ? R.string.poi_cancle_load : R.string.poi_load;
        mBtnMapLoad.setText(getString(id));
    }

    private void bindPOIInfo() {
        if (poi == null) {
            return;
        }
        setTitle(poi.getmName());
        mTextName.setText(poi.getmName());
        mTextDesc.setText(poi.getmDesc());

        // The creation time is shown with this pattern in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mTextTime.setText(simpleDateFormat.format(poi.getmCreateTime()));
        // The format string gets the longitude first and then the latitude, both as stored.
        mTextGps.setText(getString(R.string.poi_position_gt, poi.getmLng(), poi.getmLat()));

        Map<String, String> map = poi.getmDataInfo();
        // The address view is written only when the data map has an "address" key; otherwise it
        // keeps the text it already had.
        if (map != null && map.containsKey("address")) {
            String address = map.get("address");
            mTextAddress.setText(address);
        }
    }

    private void showLocation() {
        if (poi == null) {
            return;
        }
        // POIs that are not loaded on the map cannot be shown; the user gets a toast and nothing
        // is started.
        if (!poi.getmMapLoad()) {
            ToastUtils.show(POIDetailActivity.this, getString(R.string.user_add_interest_point));
            return;
        }
        Intent intent = new Intent(POIDetailActivity.this, MainActivity2.class);
        JSONObject data = new JSONObject();
        try {
            // 将 poi 中保存的坐标转换为地图坐标
            LatLng latLng = CoordinateConverter.gpsToMap(new LatLng(poi.getmLat(), poi.getmLng()));
            data.put("latitude", latLng.latitude);
            data.put("longitude", latLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MainActivity2 receives the coordinates as a JSON string under "json", with the
        // "show_location" tag telling it what to do.
        intent.putExtra("json", data.toString());
        intent.putExtra("tag", "show_location");
        startActivity(intent);
    }

    private void uploadPOI() {
        if (poi == null) {
            return;
        }

        String mUuid = poi.getmUuid();
        String mUserId = poi.getmUserId();
        String mName = poi.getmName();
        String mDesc = poi.getmDesc();
        // Milliseconds become whole seconds by integer division; for example, 1699 ms becomes 1.
        long mCreateTime = poi.getmCreateTime().getTime() / 1000;
        double mLat = poi.getmLat();
        double mLng = poi.getmLng();
        Map<String, String> mDataInfo = poi.getmDataInfo();
        JSONObject mDataInfoJsonObject = null;
        // Each entry of the data map is copied into a JSON object. A null map leaves mDataInfoStr
        // null, and null is passed to ApiClient.
        if (mDataInfo != null) {
            mDataInfoJsonObject = new JSONObject();
            Set<String> keys = mDataInfo.keySet();
            for (String key : keys) {
                try {
                    mDataInfoJsonObject.put(key, mDataInfo.get(key));
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
        String mDataInfoStr = null;
        if (mDataInfoJsonObject != null) {
            mDataInfoStr = mDataInfoJsonObject.toString();
        }
        ApiClient.uploadPOI(MyApplication.getApp(),
                mUuid,
                mUserId,
                mName,
                mDesc,
                mCreateTime,
                mLat,
                mLng,
                mDataInfoStr,
                uploadHandler);
    }

    /**
     * One handler serves every upload from this activity, and it reads the current poi field when
     * the reply arrives.
     */
    private JsonHttpResponseHandler uploadHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            ToastUtils.show(POIDetailActivity.this, getString(R.string.common_net_try));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.show(POIDetailActivity.this, getString(R.string.common_net_try));

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                String msg;
                // getInt and getString throw if "status" or "msg" is missing, and that exception
                // leads to the unknown-error toast below.
                int status = response.getInt("status");
                msg = response.getString("msg");
                // Status 1 marks the POI synced and saves it, status -2 shows the already-exists
                // toast, and any other status shows nothing.
                if (status == 1) {
                    poi.setmSync(true);
                    poiDao.update(poi);
                    updateMapLoadButton();
                    ToastUtils.show(POIDetailActivity.this, getString(R.string.backup_suc));
                } else if (status == -2) {
                    ToastUtils.show(POIDetailActivity.this, getString(R.string.poi_exist_point));
                }
            } catch (JSONException e) {
                ToastUtils.show(POIDetailActivity.this, getString(R.string.common_unknown_err));
                e.printStackTrace();
            }
        }
    };
}
