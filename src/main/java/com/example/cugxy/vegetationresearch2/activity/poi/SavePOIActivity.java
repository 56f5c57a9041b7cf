/*
 * Lets the user name, describe and style a map point of interest before storing it locally.
 * onCreate binds the views, creates a reverse geocoder whose listener fills the address label,
 * reads the point and edit flag from the intent, then calls initView to fill the form and set
 * style defaults. The three picker dialogs write their choices into the color, type and size
 * fields, and save copies those onto the point with the form text, runs its check, then updates or
 * inserts it through PoiDao. The back key and the back button both open the discard prompt instead
 * of closing at once.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import app.map.common.lib.db.PoiDao;
import app.map.util.ToastUtils;
import app.map.util.PoiBitmapUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.entity.POI;
import com.example.cugxy.vegetationresearch2.widget.PickColorDialog;
import com.example.cugxy.vegetationresearch2.widget.PickPoiSizeDialog;
import com.example.cugxy.vegetationresearch2.widget.PickPoiTypeDialog;
import com.example.cugxy.vegetationresearch2.widget.SelectPropertyView;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for creating or editing a POI; the "poi" and "modify" extras decide which, and the point
 * is written to PoiDao only from save().
 */
public class SavePOIActivity extends BaseActivity {
    private POI poi = null;
    @BindView(R.id.btn_back)
    public ImageButton mBtnBack;
    @BindView(R.id.buttonFunction)
    public Button mBtnSave;
    @BindView(R.id.edittext_poi_desc)
    public EditText mEditTextPOIDesc;
    @BindView(R.id.edittext_poi_name)
    public EditText mEditTextPOIName;
    @BindView(R.id.switch_map_load)
    public Switch mSwitch;
    @BindView(R.id.text_address)
    public TextView mTextAddress;
    @BindView(R.id.text_gps)
    public TextView mTextGps;
    @BindView(R.id.text_time)
    public TextView mTextTime;

    @BindView(R.id.poi_color)
    public SelectPropertyView selectPOIColorWidget;

    @BindView(R.id.poi_size)
    public SelectPropertyView selectPOISizeWidget;

    @BindView(R.id.poi_type)
    public SelectPropertyView selectPOITypeWidget;
    @BindView(R.id.text_altitude)
    TextView textAltitude;
    /**
     * Fixed once in initView and reused by save, so the stored creation time is the same one shown
     * in mTextTime.
     */
    private Date createTime;
    /**
     * Must be created before initView runs, because fillAddress may start a query on it whose
     * answer arrives through the listener set in onCreate.
     */
    private GeocodeSearch geocoder;
    private boolean modify;
    /**
     * Zero means no size has been picked; save then keeps whatever size the point already had.
     */
    private int size = 0;
    /**
     * A null color or type is treated by save as "not chosen" and leaves the point's own value in
     * place.
     */
    private POI.PoiColor color;
    private POI.PoiType type;


    /**
     * The prompt text depends on whether an existing point is being edited or a new one is being
     * created.
     */
    private void showDropDialog() {
        TwoButtonDialog.showDialog(this,
                getString(modify ? R.string.drop_edit : R.string.drop_intrest_point)
        );
    }

    /**
     * Uses the cached address when the point already carries data info; otherwise it asks for a
     * reverse geocode within 100 metres of the point's latitude and longitude, read as GPS
     * coordinates, and the label is filled later by the listener.
     */
    private void fillAddress() {
        if (poi.getmDataInfo() == null) {
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(poi.getmLat(), poi.getmLng()), 100, GeocodeSearch.GPS);
            geocoder.getFromLocationAsyn(query);

        } else {       //   poi.getmDataInfo() != null
            Map<String, String> map = poi.getmDataInfo();
            String address = map.get("address");
            mTextAddress.setText(address);
        }
    }

    /**
     * Nothing is saved without a point, for example when the intent had no extras.
     */
    private void save() {
        if (poi == null) {
            return;
        }

        //获得POI名字 检测
        String name = mEditTextPOIName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, getString(R.string.input_intrest_point_name));
            return;
        }
        // The point is filled before check runs, so a failed check still leaves these edits on the
        // in-memory point for the next attempt.
        poi.setmName(name);
        poi.setmDesc(mEditTextPOIDesc.getText().toString());
        poi.setmSync(false);    //本地未同步
        poi.setmCreateTime(createTime);
        poi.setmMapLoad(mSwitch.isChecked());  //地图标定

        // The data info map is rebuilt on every save, so the stored address is whatever the label
        // shows now, and altitude is always written as "0.0".
        Map<String, String> map = new HashMap<>();
        map.put("address", mTextAddress.getText().toString());
        map.put("altitude", "0.0");
        poi.setmDataInfo(map);
        if (size > 0) {
            poi.setSize(size);
        }
        if (type != null) {
            poi.setType(type);
        }
        if (color != null) {
            poi.setColor(color);
        }

        // Negative codes map to a message and keep the screen open so the user can correct the
        // form; for example -6 shows the no_color text. Any code not listed returns without a
        // message.
        int checkCode = poi.check();
        int res = 0;
        switch (checkCode) {
            case -1:
                res = R.string.common_name_try;
                break;
            case -2:
                res = R.string.common_user_try;
                break;
            case -3:
                res = R.string.common_time_try;
                break;
            case -4:
                res = R.string.common_position_try;
                break;
            case -5:
                res = R.string.no_type;
                break;
            case -6:
                res = R.string.no_color;
                break;
            case -7:
                res = R.string.no_size;
                break;
            case 0:
                PoiDao store = PoiDao.getInstance();
                // A point whose uuid is already stored is overwritten, otherwise it is added; in
                // both branches a result of 1 counts as success and any other value picks the
                // failure message.
                if (store.queryByUuid(poi.getmUuid()) != null) {
                    //已存在，覆盖保存
                    res = store.update(poi) == 1 ?
                            R.string.upload_suc :
                            R.string.common_update_try  /*更新发生异常*/;
                } else {
                    res = store.insert(poi) == 1 ?
                            R.string.common_save_suc /*保存成功*/ : R.string.common_save_try;
                    // The OK result is set only on the insert branch, whether or not the insert
                    // returned 1; updates finish without setting a result.
                    setResult(RESULT_OK);
                }
                ToastUtils.show(this, getString(res));
                finish();
                return;
            default:
                return;
        }
        ToastUtils.show(this, getString(res));
    }

    private void pickColor() {
        // The callback gives both a drawable for the widget and an int color, which fromColor
        // turns back into the enum kept for save.
        PickColorDialog pickColorDialog = PickColorDialog.newInstance(POI.getColors(this));
        pickColorDialog.setListener(new PickColorDialog.OnColorPickListener() {
            @Override
            public void onColorPicked(Drawable res, int color) {
                selectPOIColorWidget.setDescripImage(res);  //设置颜色
                SavePOIActivity.this.color = POI.PoiColor.fromColor(color);
            }
        });
        pickColorDialog.show(getFragmentManager(), "poi_pick_color");
    }

    private void pickSize() {
        PickPoiSizeDialog dialog = new PickPoiSizeDialog();
        dialog.setListener(new PickPoiSizeDialog.PoiSizeListener() {
            @Override
            public void onSizeSelected(int size) {
                // Picking 30, for example, stores 30 and shows "30mm"; the point itself changes
                // only when save runs.
                SavePOIActivity.this.size = size;  //设置大小
                selectPOISizeWidget.setDescripText(size + "mm");
            }
        });
        dialog.show(getFragmentManager(), "poi_pick_size");
    }

    private void initView() {
        setTitle(getString(modify ? R.string.poi_edit_point : R.string.poi_save_interest));
        mBtnSave.setText(getString(R.string.common_save));
        mBtnSave.setTextColor(getApplicationContext().getResources().getColor(R.color.green));
        if (poi == null) {
            return;
        }

        if (poi.getmName() != null)
            mEditTextPOIName.setText(poi.getmName());

        if (poi.getmDesc() != null)
            mEditTextPOIDesc.setText(poi.getmDesc());
        // A point without a creation time gets the current moment, formatted as yyyy-MM-dd
        // HH:mm:ss for the label.
        createTime = poi.getmCreateTime() == null ? new Date(System.currentTimeMillis()) : poi.getmCreateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mTextTime.setText(format.format(createTime));
        // Longitude is passed before latitude to the poi_gt format string.
        mTextGps.setText(getString(R.string.poi_gt, poi.getmLng(), poi.getmLat()));
        fillAddress();
        mSwitch.setChecked(poi.getmMapLoad());

        selectPOIColorWidget.setName(getString(R.string.color));
        selectPOIColorWidget.setOnPullDownListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor();
            }
        });
        selectPOITypeWidget.setName(getString(R.string.type_choose));
        selectPOITypeWidget.setOnPullDownListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickType();
            }
        });
        selectPOISizeWidget.setName(getString(R.string.intrest_point));
        selectPOISizeWidget.setOnPullDownListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSize();
            }
        });
        // Editing shows the point's stored color and type only when present, and takes its size as
        // is, so a stored size of 0 is shown as "0mm" and left unchanged by save. A new point
        // starts as a red cross of 20 mm.
        if (modify) {
            color = poi.getColor();
            if (color != null) {
                selectPOIColorWidget.setDescripImage(PickColorDialog.createColorDrawable(this, getResources().getColor(color.color)));
            }
            type = poi.getType();
            if (type != null) {
                selectPOITypeWidget.setDescripImage(PoiBitmapUtil.getPoiTypeIcon(type));
            }
            size = poi.getSize();
        } else {
            color = POI.PoiColor.RED;
            selectPOIColorWidget.setDescripImage(PickColorDialog.createColorDrawable(this, getResources().getColor(color.color)));
            type = POI.PoiType.CROSS;
            selectPOITypeWidget.setDescripImage(PoiBitmapUtil.getPoiTypeIcon(type));
            size = 20;
        }
        selectPOISizeWidget.setDescripText(size + "mm");
    }

    private void pickType() {
        PickPoiTypeDialog dialog = new PickPoiTypeDialog();
        dialog.setListener(new PickPoiTypeDialog.PoiTypeListener() {
            @Override
            public void onPoiTypeSelected(POI.PoiType item) {
                // Only the field and the icon change here; the point gets the new type in save.
                type = item;
                selectPOITypeWidget.setDescripImage(PoiBitmapUtil.getPoiTypeIcon(item));
            }
        });
        dialog.show(getFragmentManager(), "poi_pick_type");
    }

    /**
     * Replaces the default finish, so leaving by the back key also goes through the discard
     * prompt.
     */
    @Override
    public void onBackPressed() {
        showDropDialog();
    }

    @OnClick({R.id.btn_back, R.id.buttonFunction})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showDropDialog();
                break;
            case R.id.buttonFunction:
                save();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_poi);
        ButterKnife.bind(this);
        //逆地理编码
        geocoder = new GeocodeSearch(this);
        geocoder.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                // Results with any code other than 1000 are dropped, leaving the address label as
                // it was.
                if (code != 1000) {
                    return;
                }
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                mTextAddress.setText(address);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        Bundle extras = getIntent().getExtras();
        try {
            // A missing extras bundle or a wrong type throws here, and the catch only logs it,
            // leaving poi null; initView then sets the title and stops, and save does nothing.
            poi = (POI) extras.getSerializable("poi");
            modify = extras.getBoolean("modify");
        } catch (Exception e) {
            Log.e("SavePOIActivity", e.toString());
        }
        // Runs after the geocoder is set up and the extras are read, since it needs the point, the
        // edit flag and the geocoder.
        initView();
    }
}
