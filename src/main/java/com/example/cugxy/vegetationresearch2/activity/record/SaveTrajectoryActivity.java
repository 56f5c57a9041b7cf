/*
 * Lets the user name a recorded trajectory and pick its line colour, dash style and width, then
 * inserts a new TrajectoryRecord or updates an existing one through MapLayerManager. onCreate
 * binds the views and reads the point list from the "data" extra. When a "uuid" extra names an
 * existing record, that record is loaded and the screen is in edit mode. loadRecord fills
 * lineStyle, lineColor and lineWidth and their selector views, and the three picker dialogs
 * overwrite those fields. The save button passes them to saveRecord and then finishes the
 * activity. Back, from the toolbar or the system, only opens a discard dialog.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.map.util.MapLayerManager;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.widget.PickColorDialog;
import com.example.cugxy.vegetationresearch2.widget.PickLineTypeDialog;
import com.example.cugxy.vegetationresearch2.widget.PickWidthDialog;
import com.example.cugxy.vegetationresearch2.widget.SelectPropertyView;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存或修改轨迹记录
 */

public class SaveTrajectoryActivity extends BaseActivity {

    @BindView(R.id.edittext_name)
    public EditText editTextTrackName;        //轨迹名称
    @BindView(R.id.line_color)
    public SelectPropertyView lineColorView;        //轨迹线条颜色
    @BindView(R.id.line_type)
    public SelectPropertyView lineTypeView;         //轨迹线条类型
    @BindView(R.id.line_width)
    public SelectPropertyView lineWidthView;        //轨迹线条宽度

    @BindView(R.id.buttonFunction)
    public Button mSave;        //保存轨迹路线
    /**
     * Created in onCreate when a uuid is given, otherwise created lazily in saveRecord.
     */
    private MapLayerManager recordDao;
    /**
     * Non-null means edit mode: saveRecord updates this record instead of inserting one, and the
     * title and discard message change. It stays null when the uuid lookup finds nothing, so that
     * case saves a new record.
     */
    private TrajectoryRecord editingRecord;

    /**
     * Taken from the intent as it comes and may be null; only the new-record path reads it, and it
     * is emptied once its coordinates are copied into the geometry JSON.
     */
    private ArrayList<LatLng> trajectoryPoints;

    /**
     * Stored under the "linear" key of the record's dataInfo JSON.
     */
    private int lineStyle; // 0 实线 1是虚线
    /**
     * Held as an ARGB int but saved as three 0-255 values with alpha dropped; the default
     * 0xFFFF3535 is saved as [255, 53, 53].
     */
    private int lineColor = 0xFFFF3535;
    /**
     * Shown with an "mm" suffix and stored as "line_width"; new records start at 15.
     */
    private int lineWidth;

    private final String tag = SaveTrajectoryActivity.class.getSimpleName();

    /**
     * Returns the first address found, cut from Address.toString() between "[0:" and the next "]"
     * with quotes removed. If Geocoder throws IOException, finds nothing or gives an address without
     * address lines, the fixed text "获取失败" is returned.
     */
    private String reverseGeocode(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                String address = addresses.get(0).toString();
                int nameStartIndex = address.indexOf("1:\"") + 3;
                address.substring(nameStartIndex, address.indexOf("\"", nameStartIndex));
                int featureStartIndex = address.indexOf("feature=") + 8;
                int featureEndIndex = address.indexOf(",", featureStartIndex);
                int addressStartIndex = address.indexOf("[0:") + 3;
                int addressEndIndex = address.indexOf("]", addressStartIndex);
                String addressString = address.substring(addressStartIndex, addressEndIndex);
                address.substring(featureStartIndex, featureEndIndex);
                addressString = addressString.replace("\"", "");
                return addressString;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "获取失败";
    }

    /**
     * Null selects the new-record defaults and the "保存轨迹" title; otherwise the style comes from
     * the record's dataInfo JSON. A JSONException stops at the failing key, so fields read before
     * it are set and the rest keep their previous values.
     */
    private void loadRecord(TrajectoryRecord record) {
        if (record != null) {
            setTitle("修改轨迹");
            editTextTrackName.setText(record.getName());
            try {
                JSONObject jsonObject = new JSONObject(record.getDataInfo());
                lineStyle = jsonObject.getInt("linear");
                if (lineStyle == 1) {
                    lineTypeView.setDescripImage(R.drawable.dash_line_1);
                } else {
                    lineTypeView.setDescripImage(R.drawable.solid_line);
                }
                lineWidth = jsonObject.getInt("line_width");
                lineWidthView.setDescripText(lineWidth + "mm");
                JSONArray color = jsonObject.getJSONArray("color");
                // Rebuilds a 24-bit RGB value with no alpha byte, e.g. [255, 53, 53] gives
                // 0x00FF3535, which is why colorToDrawableRes compares against masked resource
                // colours.
                lineColor = (color.getInt(0) << 16)
                        | (color.getInt(1) << 8)
                        | (color.getInt(2));
                lineColorView.setDescripImage(colorToDrawableRes(lineColor));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setTitle("保存轨迹");
            // lineColor is not reset here, so a new record keeps the field's initial value while
            // the selector shows pick_color_1.
            lineStyle = 0;
            lineTypeView.setDescripImage(R.drawable.solid_line);
            //初始化线条颜色信息
            lineColorView.setDescripImage(R.drawable.pick_color_1);
            lineWidth = 15;
            lineWidthView.setDescripText(lineWidth + "mm");
        }
    }

    /**
     * Edit mode rewrites only the name and the "linear", "color" and "line_width" keys of the
     * existing dataInfo, so "start", "end" and the geometry are kept. New mode needs at least one
     * point and builds all of them. No storage result is checked; only the insert's return value
     * is logged.
     */
    private void saveRecord(String name) throws JSONException {
        if (recordDao == null) {
            recordDao = new MapLayerManager(this);
        }
        if (editingRecord != null) {
            editingRecord.setName(name);
            JSONObject jsonObject = new JSONObject(editingRecord.getDataInfo());
            jsonObject.put("linear", lineStyle);
            JSONArray color = new JSONArray();
            color.put((lineColor >> 16) & 0xff);
            color.put((lineColor >> 8) & 0xff);
            color.put((lineColor) & 0xff);
            jsonObject.put("color", color);
            jsonObject.put("line_width", lineWidth);
            editingRecord.setDataInfo(jsonObject.toString());
            recordDao.updateRecord(editingRecord);
        } else {
            // Without points the method returns after a toast and nothing is inserted, yet the
            // caller still finishes the activity.
            if (trajectoryPoints == null || trajectoryPoints.isEmpty()) {
                ToastUtils.showToast(MyApplication.getApp(), "数据不全无法形成轨迹，请稍后再试！");
                return;
            }
            TrajectoryRecord record = new TrajectoryRecord();
            record.setUuid(UUID.randomUUID().toString());
            record.setUserId(((MyApplication) getApplication()).getCurrentUser().getmUserid()); // 设置当前用户的ID

            // With a single point, start and end are the same point and both addresses come from
            // the same coordinates; Geocoder.getFromLocation is synchronous, so the save waits for
            // both lookups.
            LatLng startPoint = trajectoryPoints.get(0);
            LatLng endPoint = trajectoryPoints.get(trajectoryPoints.size() - 1);
            String start = reverseGeocode(startPoint.latitude, startPoint.longitude);
            String end = reverseGeocode(endPoint.latitude, endPoint.longitude);
            Date date = new Date(System.currentTimeMillis());
            record.setName(name);
            record.setDescription("");
            record.setCreateTime(date);

            JSONObject json = new JSONObject();
            json.put("start", start);
            json.put("end", end);
            json.put("linear", lineStyle);
            JSONArray color = new JSONArray();
            Log.i(tag, "save:lineColor: " + lineColor);
            color.put((lineColor >> 16) & 0xff);
            color.put((lineColor >> 8) & 0xff);
            color.put((lineColor) & 0xff);
            json.put("color", color);
            json.put("line_width", lineWidth);
            record.setDataInfo(json.toString());


            // Coordinates follow GeoJSON order, longitude before latitude, e.g. a point at
            // latitude 30.5, longitude 114.4 becomes [114.4, 30.5].
            JSONArray pointArray = new JSONArray();
            for (int i = 0; i < trajectoryPoints.size(); i++) {
                JSONArray lnglat = new JSONArray();
                LatLng latlng = trajectoryPoints.get(i);
                double lng = latlng.longitude;
                double lat = latlng.latitude;
                lnglat.put(lng);
                lnglat.put(lat);
                pointArray.put(lnglat);
            }
            // Clearing happens after the loop has copied every point, so the record is unaffected;
            // a later save here would hit the empty-list toast.
            if (trajectoryPoints != null) {
                trajectoryPoints.clear();
            }

            JSONObject geom = new JSONObject();
            geom.put("type", "LineString");
            geom.put("coordinates", pointArray);
            String geomJsonStr = geom.toString();
            record.setGeomJson(geomJsonStr);
            int saveRet = recordDao.insertRecord(record);
            Log.d("zzz", "save trajectory result " + saveRet);
        }
    }

    private void confirmDiscard() {
        // Only the wording depends on the mode; what follows from the dialog's buttons is left to
        // TwoButtonDialog.
        String message = editingRecord == null ? "确定放弃本次轨迹记录？" : "确定放弃修改轨迹记录？";
        TwoButtonDialog.showDialog(this, message);
    }


    private void saveTrajectory() {
        String name = editTextTrackName.getText().toString();
        // A blank name is replaced by "未命名-", the current user id, "-" and a 14-digit
        // yyyyMMddHHmmss timestamp, so unnamed saves by one user differ if they are at least a
        // second apart.
        if (TextUtils.isEmpty(name)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            name = "未命名-" + ((MyApplication) getApplication()).getCurrentUser().getmUserid() + "-"
                    + formatter.format(date);
        }
        try {
            saveRecord(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //展开颜色列表
    private void showColorPicker() {
        PickColorDialog pickColorDialog = new PickColorDialog();

        pickColorDialog.setListener(new PickColorDialog.OnColorPickListener() {
            @Override
            public void onColorPicked(Drawable drawable, int rgbColor) {
                lineColorView.setDescripImage(drawable);
                // rgbColor is used as a colour resource id and resolved to a full ARGB int, so the
                // stored value carries alpha that saveRecord later drops.
                lineColor = ContextCompat.getColor(SaveTrajectoryActivity.this, rgbColor);
                Log.i(tag, "showPickColorDialog:lineColor： " + lineColor);
            }
        });
        pickColorDialog.show(getFragmentManager(), "pick_color");
    }

    //展开类型列表
    private void showLineTypePicker() {
        PickLineTypeDialog pickLineTypeDialog = new PickLineTypeDialog();
        pickLineTypeDialog.setListener(new PickLineTypeDialog.LineTypeListener() {
            @Override
            public void onLineTypeSelected(PickLineTypeDialog.LineType lineType) {
                // Any other LineType leaves lineStyle and the image unchanged.
                if (lineType.equals(PickLineTypeDialog.LineType.DASH_LINE)) {
                    lineTypeView.setDescripImage(R.drawable.dash_line_1);
                    lineStyle = 1;
                } else if (lineType.equals(PickLineTypeDialog.LineType.SOLID_LINE)) {
                    lineTypeView.setDescripImage(R.drawable.solid_line);
                    lineStyle = 0;
                }
            }
        });
        pickLineTypeDialog.show(getFragmentManager(), "pick_line_type");
    }

    //展开宽度列表
    private void showWidthPicker() {
        PickWidthDialog pickWidthDialog = new PickWidthDialog();
        pickWidthDialog.setListener(new PickWidthDialog.WidthListener() {
            @Override
            public void onWidthSelected(int width) {
                lineWidthView.setDescripText(width + "mm");
                // The width is stored exactly as the dialog reports it, with no range check.
                lineWidth = width;
            }
        });
        pickWidthDialog.show(getFragmentManager(), "pick_width");
    }

    /**
     * Matches a 24-bit colour with no alpha, as loadRecord produces, against the five palette
     * colours with their alpha masked off. A value that still carries alpha, or any unknown
     * colour, falls back to pick_color_1.
     */
    public int colorToDrawableRes(int color) {
        Log.d("ZZZ", "------- " + getResources().getColor(R.color.pick_color2));
        if (color == (getResources().getColor(R.color.pick_color1) & 0x00FFFFFF)) {
            return R.drawable.pick_color_1;
        } else if (color == (getResources().getColor(R.color.pick_color2) & 0x00FFFFFF)) {
            return R.drawable.pick_color_2;
        } else if (color == (getResources().getColor(R.color.pick_color3) & 0x00FFFFFF)) {
            return R.drawable.pick_color_3;
        } else if (color == (getResources().getColor(R.color.pick_color4) & 0x00FFFFFF)) {
            return R.drawable.pick_color_4;
        } else if (color == (getResources().getColor(R.color.pick_color5) & 0x00FFFFFF)) {
            return R.drawable.pick_color_5;
        }
        return R.drawable.pick_color_1;

    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    @OnClick({R.id.btn_back, R.id.buttonFunction})
    public void onClicke(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                confirmDiscard();
                break;
            // The activity finishes after the save attempt whatever its outcome, including the
            // no-points and JSON-error cases.
            case R.id.buttonFunction:
                saveTrajectory();
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_trajectory);
        // Must come before any use of the annotated fields below, which are null until bound.
        ButterKnife.bind(this);

        lineColorView.setName("线条颜色:");            //设置线条颜色描述文字为自定义文本
        lineColorView.setOnPullDownListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        lineTypeView.setName("线条类型:");             //设置线条类型描述文字为自定义文本
        lineTypeView.setOnPullDownListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLineTypePicker();
            }
        });

        lineWidthView.setName("线条宽度:");             //设置线条宽度描述文字为自定义文本
        lineWidthView.setOnPullDownListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWidthPicker();
            }
        });

        mSave.setText("保存");

        Intent intent = getIntent();
        trajectoryPoints = intent.getParcelableArrayListExtra("data");
        //清除editText的焦点
        editTextTrackName.clearFocus();

        // A uuid with no matching record is only logged; editingRecord stays null and the screen
        // behaves as for a new trajectory.
        String uuid = intent.getStringExtra("uuid");
        if (uuid != null) {
            recordDao = new MapLayerManager(this);
            editingRecord = recordDao.getRecordByUuid(uuid);
            if (editingRecord != null) {
                loadRecord(editingRecord);
            } else {
                Log.e("zzz", "can't get track of uuid " + uuid);
            }
        }
        // With editingRecord null this applies the new-record defaults and title; it runs after
        // the uuid lookup, so the mode is already decided.
        loadRecord(editingRecord);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
