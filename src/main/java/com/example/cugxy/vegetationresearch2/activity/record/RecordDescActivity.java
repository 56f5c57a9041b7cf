/*
 * Collects one vegetation record (formation name, other species, coordinates, altitude and photos)
 * and either saves it as a LocalRecord or uploads it. initData loads the starting state from a
 * committed record, a local record or plain extras, and initView fills the inputs and settles the
 * position. Text watchers keep latitude and longitude in step with either the decimal fields or
 * the degree-minute-second fields. A new upload is a chain of callbacks: the record info goes
 * first, then each photo in turn, then a finishing call, and cancelCommit can stop the chain
 * between steps. An edited committed record goes through updateRecord instead. Photos come back
 * through request codes 121–124 (gallery) and 131–134 (camera) and are rebuilt into imageInfos for
 * the grid.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.map.db.DbManager;
import app.map.listener.UploadCancelListener;
import app.map.util.ImageUtils;
import app.map.util.LocationHelper;
import app.map.util.DownloadUtils;
import app.map.util.MathUtils;
import app.map.util.NetworkUtils;
import app.map.util.SharedPreferencesUtil;
import app.map.util.LabelCount;
import app.map.util.StringUtils;
import app.map.util.SuggestSearcher;
import app.map.util.TimeUtils;
import app.map.util.ToastUtils;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MapGPSActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.SimpleTextWatcher;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.entity.record.CommitRecord2;
import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.reginald.editspinner.EditSpinner;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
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
 * 地图记录界面。
 * <p>
 * 填写群系、其他物种、经纬度与图片，提交到服务器或保存到本地。
 */
public class RecordDescActivity extends BaseActivity implements UploadCancelListener, RecordImageAdapter.OnImageDeleteListener {

    private static final String TAG = "RecordDescActivity";

    @BindView(R.id.tv_altitude)
    TextView tvAltitude;
    @BindView(R.id.avi_loading)
    AVLoadingIndicatorView aviLoading;
    @BindView(R.id.button_hbl)
    ImageButton buttonHbl;
    /**
     * Not bound by ButterKnife: onCreate looks it up by id before the bind call, and
     * showImagePopup anchors the photo-source popup to it.
     */
    public RelativeLayout rootView;
    /**
     * 地图记录提交按钮
     */
    @BindView(R.id.btn_toolbar_commit)
    public Button mBtnToolBarCommit;
    /**
     * 地图记录返回按钮
     */
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnToolBarBack;
    /**
     * Holds the photo grid; it is hidden for point records and for committed records, which cannot
     * change photos here.
     */
    @BindView(R.id.record_desc_image_container)
    public RelativeLayout imageContainer;
    /**
     * 本地保存按钮
     */
    @BindView(R.id.btn_save)
    public Button mBtnSave;
    /**
     * 经纬度
     */
    @BindView(R.id.edit_lat)
    public EditText mTxtLat;

    @BindView(R.id.edit_lng)
    public EditText mTxtLng;

    @BindView(R.id.edit_lat_d)
    public EditText mTxtLatD;
    @BindView(R.id.edit_lat_m)
    public EditText mTxtLatM;
    @BindView(R.id.edit_lat_s)
    public EditText mTxtLatS;

    @BindView(R.id.lat_split_1)
    public TextView mLatSplit1;
    @BindView(R.id.lat_split_2)
    public TextView mLatSplit2;
    @BindView(R.id.lat_split_3)
    public TextView mLatSplit3;

    @BindView(R.id.edit_lng_d)
    public EditText mTxtLngD;
    @BindView(R.id.edit_lng_m)
    public EditText mTxtLngM;
    @BindView(R.id.edit_lng_s)
    public EditText mTxtLngS;

    @BindView(R.id.lng_split_1)
    public TextView mLngSplit1;
    @BindView(R.id.lng_split_2)
    public TextView mLngSplit2;
    @BindView(R.id.lng_split_3)
    public TextView mLngSplit3;
    /**
     * Holds the decimal-degree fields; switchCoordinateMode swaps it with the DMS container using
     * INVISIBLE, so both keep their layout space.
     */
    @BindView(R.id.dms_container1)
    public LinearLayout jingweiContainer1;
    @BindView(R.id.dms_container2)
    public LinearLayout jingweiContainer2;

    /**
     * Checked means the degree-minute-second inputs are shown; dmsCheckListener converts the
     * current position into the newly shown fields.
     */
    @BindView(R.id.checkBox_dms)
    public CheckBox mCheckBoxDMS;

    /**
     * User-defined formation names filled by mGetGroupInfoHandler; descTextWatcher lists them
     * ahead of the search results. Names are only appended, never cleared.
     */
    private List<String> groupNames=new ArrayList<>();
    /**
     * Working copy of the "other_desc_history" preference: newest first, each entry followed by
     * historySeparator, e.g. "b#a#".
     */
    private String otherDescHistory="";
    /**
     * Result of the last split in showHistory; it is kept between calls, so an empty stored
     * history leaves the previous items in place.
     */
    private String[] historyItems=null;
    /**
     * Entries containing this character are never saved, because it delimits entries in the stored
     * string.
     */
    private String historySeparator="#";
    /**
     * saveOtherDescHistory drops the oldest entry once the separator count goes above this, so at
     * most five entries are kept.
     */
    private int maxHistoryCount=5;


    /**
     * Formation name. For point records it must be a name the SuggestSearcher contains before
     * saving or committing.
     */
    @BindView(R.id.edit_desc)
    public EditSpinner mTxtDesc;


    private GridView imageGrid;
    /**
     * 其他物种，可不填。
     */
    @BindView(R.id.other_desc)
    public EditSpinner mOtherDesc;

    @BindView(R.id.button_map_gps)
    public ImageButton mButtonMapGps;

    /**
     * Per-image outcome tallies kept by mPostSecondImageHandler; commitInfo resets both before
     * each upload.
     */
    private int successCount = 0;
    private int failCount = 0;
    /**
     * Stays -1 until the spinner or the "vegetation_type" extra sets it; the spinner listener
     * writes 0..5.
     */
    private int vegetationType = -1;
    /**
     * When this is 1, getRecordTime uses the current time and commitRecord uploads without the
     * network-type prompt; any other value takes the time from photo EXIF.
     */
    private int reviewState = 0;
    /**
     * Starts outside ±90 so every range check treats the record as having no position yet, and
     * initGps then looks in the photos' EXIF.
     */
    private double latitude = 128;
    /**
     * Starts outside ±180 for the same reason as latitude.
     */
    private double longitude = 256;
    /**
     * Set from the altitude service or a committed record, and sent by commitInfo and
     * updateRecord; saveLocalRecord does not store it.
     */
    private double altitude = 0;
    /**
     * Set by a dropdown pick so that the next posted suggestion search is skipped once; both text
     * fields share this one flag.
     */
    private boolean suppressSuggest = false;
    /**
     * Position of the next photo to upload among the photos that have a path; reset to 0 by
     * commitInfo.
     */
    private int imageIndex;
    private RecordImageAdapter imageAdapter;
    /**
     * Backing list of the grid adapter. It is always rebuilt in place (cleared, then refilled) so
     * the adapter keeps the same list and notifyDataSetChanged is enough to redraw it.
     */
    private List<RecordImageInfo> imageInfos = new ArrayList<>();
    /**
     * Paths of the extra dominant-species photos, in grid order; saved joined by ";" and read back
     * split on ";".
     */
    private List<String> extraPhotoPaths = new ArrayList<>();
    /**
     * Paths of the three fixed photo slots; for a committed record these are the first three
     * entries of its img_urls.
     */
    private String panoramaPath = null;
    private String speciesPath = null;
    private String speciesDetailsPath = null;

    /**
     * Key of the local copy: saveLocalRecord reuses it, and a successful upload deletes the
     * LocalRecord stored under it.
     */
    private String imgUuid = null;
    /**
     * Id returned by the first upload step; the photo uploads and the finishing call both send it.
     */
    private String serverImgUuid;

    /**
     * Points returned by the first upload step and added to the current user's in-memory score.
     */
    private int score;

    /**
     * Name of the opening screen; it picks the exit message, what happens after a save, and
     * whether commit means update or new upload.
     */
    private String activityFrom = "";
    /**
     * One searcher serves the suggestion lists of both fields and the exact-name check for point
     * records.
     */
    private SuggestSearcher groupValidator = SuggestSearcher.getInstance(MyApplication.getContext());

    /**
     * Created on first use by showUploadDialog and reused for later uploads.
     */
    private UploadRecordProgressDialog uploadDialog = null;

    /**
     * A record without photos: the grid and recognition button are hidden, a valid formation name
     * is required, and initGps keeps the given coordinates.
     */
    private boolean isPoint = false;

    private SharedPreferencesUtil prefs = null;

    /**
     * File the camera was told to write to; set by getMediaFileUri or getFileProviderUri and read
     * back in onActivityResult for codes 131–134.
     */
    private String currentImagePath = null;

    /**
     * Set by onUploadCanceled; the image handler and commitNextImage return on it so the chain
     * stops. commitInfo clears it.
     */
    private boolean cancelCommit = false;

    private PopupWindow imagePopup;

    /**
     * Non-null only when opened from the committed-record list; updateRecord reads its record and
     * user ids.
     */
    private CommitRecord2 committedRecord;

    // 待识别图片的base64编码
    private String base64Image;

    /**
     * The dialog is built once, non-cancelable and with a 0–100 horizontal bar that
     * mPostSecondImageHandler drives.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new UploadRecordProgressDialog(RecordDescActivity.this, this);
            uploadDialog.setDialogTitle(getResources().getString(R.string.commit));
            uploadDialog.setDialogMessage(getResources().getString(R.string.committing));
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            // 点击返回键失效 避免未完成保存而中断
            uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so only the dialog's own cancel
                    // path can stop an upload; other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            // 设置ProgressDialog 最大进度
            uploadDialog.setMax(100);
            // 设置ProgressDialog 是否明确显示进度
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        uploadDialog.show();
        // The dialog is reused, so the bar is reset after each show.
        uploadDialog.setProgress(0);
    }

    // 如果上传失败出现这个dialog  这里的保存本地按钮为确定 点击后即保存，并结束整个上传过程
    private void showSaveDialog() {
        Log.d(TAG, "showSaveDialog ");
        uploadDialog.dismiss();
        // Both buttons finish the screen with RESULT_OK; confirm first tries saveLocalRecord, and
        // the screen closes whether or not that save succeeds.
        ConfirmDialog confirmDialog = new ConfirmDialog(RecordDescActivity.this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void cancel() {
                // 上传失败选择退出
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onConfirm() {
                saveLocalRecord();
                setResult(RESULT_OK);
                finish();
            }
        });
        confirmDialog.setTitleText(getString(R.string.dialog_hint)).setMessage(getString(R.string.upload_fail_save_local)).show();
    }

    /**
     * Joins the extra photo paths with ";" and no trailing separator, e.g. ["a.jpg", "b.jpg"]
     * gives "a.jpg;b.jpg"; an empty list gives an empty string. initData splits the same format.
     */
    private String joinExtraPhotos() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < extraPhotoPaths.size(); i++) {
            s.append(extraPhotoPaths.get(i));
            if (i != extraPhotoPaths.size() - 1) {
                s.append(";");
            }
        }
        return s.toString();
    }

    /**
     * 用户自定义组名请求的回调
     */
    private JsonHttpResponseHandler mGetGroupInfoHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            Log.d("RecordDescActivity", "mGetGroupInfoHandler onStart ");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d("RecordDescActivity", "mGetGroupInfoHandler onSuccess: " + response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                JSONArray data = response.getJSONArray("data");

                Log.d("RecordDescActivity", "mGetGroupInfoHandler onSuccess status : " + status);
                // 内部错误
                if (status == -1 || status == 0) {
                    ToastUtils.showToast(RecordDescActivity.this, msg);
                } else if (status == 1) {
                    // Status 1 appends every returned name; status -1 or 0 only shows the server
                    // message.
                    for(int i=0;i<data.length();i++){
                        groupNames.add(data.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            Log.d("RecordDescActivity", "mGetGroupInfoHandler onFailure : " + cancelCommit);
        }
    };

    /**
     * 海拔请求的回调
     */
    private JsonHttpResponseHandler mGetAltHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            Log.d("RecordDescActivity", "mGetAltHandler onStart ");
            // "-" marks the altitude as pending until a reply arrives.
            tvAltitude.setText("-");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d("RecordDescActivity", "mGetAltHandler onSuccess  : " + response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                double data = response.getDouble("data");

                Log.d("RecordDescActivity", "mGetAltHandler onSuccess status : " + status);
                // 内部错误
                if (status == -1 || status == 0) {
                    ToastUtils.showToast(RecordDescActivity.this, msg);
                } else if (status == 1) {
                    // Stored for commitInfo and updateRecord; the label shows the value passed
                    // through MathUtils.round with 1 digit, followed by "m".
                    altitude=data;
                    tvAltitude.setText(Double.toString(MathUtils.round(altitude,1)) + "m");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            Log.d("RecordDescActivity", "mGetAltHandler onFailure : " + cancelCommit);
            // The label goes back to "-", but altitude keeps whatever value it had before.
            tvAltitude.setText("-");
        }
    };

    // 加载用户自定义组名表
    private void loadCustomGroups() {
        // Groups are only requested for a logged-in user whose "custom_groups" preference is "1";
        // otherwise groupNames stays empty.
        MyApplication app=(MyApplication)getApplication();
        User user=app.getCurrentUser();
        if(user==null){
            return;
        }
        String customGroups=prefs.getString("custom_groups");
        if(customGroups.equals("1")){
            ApiClient.getCustomGroups(MyApplication.getContext(),user.getmUserid(),mGetGroupInfoHandler);
        }
    }

    /**
     * 提交记录信息（第一步）的回调
     */
    private JsonHttpResponseHandler mHttpFirstHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            Log.d("RecordDescActivity", "mHttpFirstHandler onStart");
            // The label shows that a commit is in progress until one of the failure paths or
            // uploadDoneHandler restores it.
            mBtnToolBarCommit.setText(getString(R.string.committing_short));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d("RecordDescActivity", "mHttpFirstHandler onSuccess");
            Logger.t("RecordDescActivity").d("mHttpFirstHandler onSuccess" + response.toString(), new Object[0]);
            try {
                // Status -1 or 0 ends the upload with the server message; status 1 starts the
                // photo stage or goes straight to the finishing call.
                int status = response.getInt("status");
                String msg = response.getString("msg");


                Log.d("RecordDescActivity", "mHttpFirstHandler onSuccess status : " + status);
                // 内部错误
                if (status == -1 || status == 0) {
                    ToastUtils.showToast(MyApplication.getContext(), msg);
                    // Goes through uploadDoneHandler, which dismisses the dialog and re-enables
                    // the commit button.
                    uploadDoneHandler.sendEmptyMessage(0);
                } else if (status == 1) {
                /*
                如果有图片，则逐张上传图片；
                反之若没有图片，直接向服务器发请求结束所有信息的上传
                 */

                    JSONObject data = response.getJSONObject("data");

                    // score and img_uuid must both be present; a missing key throws into the catch
                    // below, which closes the dialog.
                    score = data.getInt("score");
                    // 服务器生成并返回的imgUuid
                    serverImgUuid = data.getString("img_uuid");

                    Log.d("RecordDescActivity", "mHttpFirstHandler imgUuid : " + serverImgUuid);


                    User user = ((MyApplication) getApplication()).getCurrentUser();
                    if (null != user) {
                        // Only the in-memory user is updated here; nothing in this class persists
                        // the new score.
                        user.setmScores(user.getmScores() + score);
                    }

                    // With at least one slot in the list the photo stage runs; commitNextImage
                    // itself moves on to the finishing call when no slot has a path.
                    if (imageInfos != null && imageInfos.size() != 0) {
                        commitNextImage();
                    } else {
                        commitThirdRecord();
                    }
                }
            } catch (JSONException e) {
                // A malformed reply closes the dialog directly and re-enables commit, without
                // offering a local save.
                uploadDialog.dismiss();
                mBtnToolBarCommit.setText(getString(R.string.commit));
                setCommitEnabled(true);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d("RecordDescActivity", "mHttpFirstHandler onFailure：" + statusCode + "：" + responseString);

            // Transport or non-JSON failures end the upload the same way as an error status:
            // toast, dialog closed, commit re-enabled.
            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_net_err));
            uploadDoneHandler.sendEmptyMessage(0);
            mBtnToolBarCommit.setText(getString(R.string.commit));
            setCommitEnabled(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);

            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_net_err));
            uploadDoneHandler.sendEmptyMessage(0);
            mBtnToolBarCommit.setText(getString(R.string.commit));
            setCommitEnabled(true);
        }
    };

    /**
     * Handles the finishing call: success removes the local copy and runs the after-save flow; an
     * error status, a malformed reply or a failure all offer to save locally through
     * showSaveDialog.
     */
    private JsonHttpResponseHandler mThirdCommitHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d("RecordDescActivity", "mCommitThirdRecordHandler onSuccess ");
            Logger.t("RecordDescActivity").d("mCommitThirdRecordHandler onSuccess:"+response.toString());
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");

                Log.d("RecordDescActivity", "mCommitThirdRecordHandler onSuccess : " + response.toString());

                // 内部错误
                if (status == -1 || status == 0) {
                    ToastUtils.showToast(MyApplication.getContext(), msg);

                    mBtnToolBarCommit.setText(getString(R.string.commit));
                    setCommitEnabled(true);
                    showSaveDialog();
                    // 登记完成
                } else if (status == 1) {
                    // 上传成功后删除对应的本地记录
                    LocalRecord local = DbManager.getInstance().getDaoSession().load(LocalRecord.class, imgUuid);
                    if (local != null) {
                        DbManager.getInstance().getDaoSession().delete(local);
                    }

                    uploadDoneHandler.sendEmptyMessage(0);
                    ToastUtils.showToast(MyApplication.getContext(), getString(R.string.upload_success));
                    // After a successful upload the screen closes or asks about another record,
                    // depending on activityFrom.
                    showNormalDialog();
                }
            } catch (JSONException e) {
                ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_net_err));
                mBtnToolBarCommit.setText(getString(R.string.commit));
                setCommitEnabled(true);
                e.printStackTrace();
                Log.d("RecordDescActivity", "mCommitThirdRecordHandler onSuccess : " + e.getMessage());
                showSaveDialog();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_net_err));
            mBtnToolBarCommit.setText(getString(R.string.commit));
            setCommitEnabled(true);
            showSaveDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Text failures are routed to the JSON failure path with a null body so both end the
            // same way.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }
    };

    /**
     * Every reply or failure advances imageIndex and calls commitNextImage, so a failed photo does
     * not stop the chain and the finishing call is sent after every photo has been tried.
     */
    private JsonHttpResponseHandler mPostSecondImageHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            Log.d("RecordDescActivity", "mPostSecondImageHandler onSuccess cancelCommit : " + cancelCommit);
            Logger.t("RecordDescActivity").d("mPostSecondImageHandler onSuccess:"+response.toString(), new Object[0]);
            // After a cancel, late replies are ignored and the chain is not resumed.
            if (cancelCommit) return;
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");

                Log.d("RecordDescActivity", "mPostSecondImageHandler onSuccess status : " + status);

                // 内部错误
                if (status == -1 || status == 0) {
                    failCount++;
                    // 登记完成
                } else if (status == 1) {
                    successCount++;
                }
            } catch (JSONException e) {
                failCount++;
                e.printStackTrace();
            }

            imageIndex++;
            commitNextImage();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            Log.d("RecordDescActivity", "mPostSecondImageHandler onFailure cancelCommit : " + cancelCommit);
            if (cancelCommit) return;
            failCount++;
            imageIndex++;
            commitNextImage();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.d("RecordDescActivity", "mPostSecondImageHandler onStart ");
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
            if (uploadDialog != null) {
                // Percent of the current file sent, e.g. 512000 of 2048000 bytes gives 25.
                uploadDialog.setProgress((int) (bytesWritten * 100 / totalSize));
            }
        }
    };

    // 逐张上传图片，全部上传后提交记录
    private void commitNextImage() {
        // Runs once after the first step and once after each photo reply; the path list is rebuilt
        // on every call from imageInfos.
        Log.d("RecordDescActivity", "commitImageSecond cancelCommit : " + cancelCommit);
        // 放弃后第一个回调
        if (cancelCommit) return;

        // imageIndex counts the photos that have a path, so empty slots in the grid are skipped.
        List<String> paths = new ArrayList<>();
        for (RecordImageInfo info : imageInfos) {
            if (info.getImagePath() != null) paths.add(info.getImagePath());
        }
        Log.d(TAG, "commitImageSecond count : " + paths.size());
        if (imageIndex < paths.size()) {
            ApiClient.uploadImage(MyApplication.getContext(), serverImgUuid, paths.get(imageIndex), mPostSecondImageHandler);
            // The title counts from 1, e.g. imageIndex 1 of 5 paths shows "(2/5)".
            uploadDialog.setDialogTitle("正在上传(" + (imageIndex + 1) + "/" + paths.size() + ")");
        } else {
            // 继续上传记录信息
            commitThirdRecord();
        }
    }

    /**
     * Counts the slots that hold a path, which is the image count sent with the record and the
     * number of uploads commitNextImage makes; e.g. three fixed slots with one empty, two extras
     * and the add slot give 4.
     */
    private int countImages() {
        int count = 0;
        if(imageInfos!=null){
            for(RecordImageInfo info:imageInfos){
                if(info.getImagePath()!=null){
                    count++;
                }
            }
        }
        return count;
    }

    private void commitThirdRecord() {
        Log.d("RecordDescActivity", "commitRecordThird");

        // Tells the server that all photos for serverImgUuid have been sent.
        ApiClient.finishCommit(MyApplication.getContext(), serverImgUuid, mThirdCommitHandler);
    }

    /**
     * Keeps latitude in step with the decimal field as the user types.
     */
    private TextWatcher mLatTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            try {
                // Unparsable text such as "" or "-" throws, so the toast shows and latitude keeps
                // its previous value; a parsable value out of range is still stored and only
                // warned about, and checkGps blocks it later.
                latitude = Double.valueOf(s.toString());
                if (latitude > 90 || latitude < -90) {
                    ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
                }
            } catch (Exception ex) {
                ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
            }
        }
    };

    private TextWatcher mLngTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            try {
                // Same handling as the latitude watcher, with the range ±180.
                longitude = Double.valueOf(s.toString());
                if (longitude > 180 || longitude < -180) {
                    ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
                }
            } catch (Exception ex) {
                ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
            }
        }
    };

    /**
     * Registered on all three latitude DMS fields, so any one of them changing recomputes latitude
     * from all three.
     */
    private TextWatcher mLatDmsWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            try {
                String st1 = mTxtLatD.getText().toString();
                // An empty field counts as 0.0, so "30", "", "" is read as [30.0, 0.0, 0.0]; text
                // that does not parse throws and latitude keeps its previous value.
                Double d1 = 0.0;
                if (st1 != null && !st1.isEmpty()) {
                    d1 = Double.valueOf(st1);
                }
                String st2 = mTxtLatM.getText().toString();
                Double d2 = 0.0;
                if (st2 != null && !st2.isEmpty()) {
                    d2 = Double.valueOf(st2);
                }
                String st3 = mTxtLatS.getText().toString();
                Double d3 = 0.0;
                if (st3 != null && !st3.isEmpty()) {
                    d3 = Double.valueOf(st3);
                }
                ArrayList<Double> dms = new ArrayList<>();
                dms.add(d1);
                dms.add(d2);
                dms.add(d3);
                // The list is ordered degrees, minutes, seconds for ImageUtils.dmsToDecimal.
                latitude = ImageUtils.dmsToDecimal(dms);

                if (latitude > 90 || latitude < -90) {
                    ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
                }
            } catch (Exception ex) {
                ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
            }
        }
    };

    /**
     * Longitude counterpart of mLatDmsWatcher, registered on all three longitude DMS fields.
     */
    private TextWatcher mLngDmsWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            try {
                String st1 = mTxtLngD.getText().toString();
                Double d1 = 0.0;
                if (st1 != null && !st1.isEmpty()) {
                    d1 = Double.valueOf(st1);
                }
                String st2 = mTxtLngM.getText().toString();
                Double d2 = 0.0;
                if (st2 != null && !st2.isEmpty()) {
                    d2 = Double.valueOf(st2);
                }
                String st3 = mTxtLngS.getText().toString();
                Double d3 = 0.0;
                if (st3 != null && !st3.isEmpty()) {
                    d3 = Double.valueOf(st3);
                }
                ArrayList<Double> dms = new ArrayList<>();
                dms.add(d1);
                dms.add(d2);
                dms.add(d3);
                longitude = ImageUtils.dmsToDecimal(dms);

                if (longitude > 180 || longitude < -180) {
                    ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
                }
            } catch (Exception ex) {
                ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_input_right_lat));
            }
        }
    };

    /**
     * Converts the current position into whichever coordinate format the checkbox now shows.
     */
    private OnCheckedChangeListener dmsCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton rb, boolean isChecked) {
            switchCoordinateMode(isChecked);
        }
    };

    /**
     * Sends the edited formation, other species, position and altitude for the committed record;
     * photos are not part of an update.
     */
    private void updateRecord() {
        String description = mTxtDesc.getText().toString().trim();
        JSONObject community = new JSONObject();
        try {
            // The formation is sent wrapped as a JSON object with a "formation" key, the same
            // shape commitInfo uses.
            community.put("formation", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "updateRecord: " + community.toString());

        // The record id is sent as a string; the reply is handled by mCommitRecordHandler.
        ApiClient.updateRecord(MyApplication.getContext(), Integer.toString(committedRecord.getRecord_id())
                ,committedRecord.getUser_id(), mOtherDesc.getText().toString(), latitude, longitude,altitude,
                community.toString(), mCommitRecordHandler);
    }

    private JsonHttpResponseHandler mCommitRecordHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            mBtnToolBarCommit.setText(getString(R.string.committing_short));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i(TAG, "onSuccess: " + response.toString());
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");

                // 内部错误
                if (status == -1 || status == 0) {
                    ToastUtils.showToast(MyApplication.getContext(), msg);
                    mBtnToolBarCommit.setText(getString(R.string.commit));
                    setCommitEnabled(true);
                } else if (status == 1) {
                    ToastUtils.showToast(MyApplication.getContext(), getString(R.string.modify_suc));

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("description",mTxtDesc.getText().toString().trim());
                    intent.putExtras(bundle);

                    // Result code 5 with the new description lets the caller update its list
                    // without reloading.
                    setResult(5,intent);
                    finish();
                }
            } catch (JSONException e) {
                mBtnToolBarCommit.setText(getString(R.string.commit));
                setCommitEnabled(true);
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_net_err));
            mBtnToolBarCommit.setText(getString(R.string.commit));
            setCommitEnabled(true);
        }
    };

    /**
     * 可选的植被类型
     */
    private OnItemSelectedListener vegeTypeItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 and 1 both give type 0, and positions 2..6 give types 1..5; e.g.
            // position 4 sets vegetationType to 3.
            switch (position) {
                case 2:
                    vegetationType = 1;
                    break;
                case 3:
                    vegetationType = 2;
                    break;
                case 4:
                    vegetationType = 3;
                    break;
                case 5:
                    vegetationType = 4;
                    break;
                case 6:
                    vegetationType = 5;
                    break;
                default:
                    vegetationType = 0;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    // 上传结束后关闭进度框并恢复提交按钮
    private Handler uploadDoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that created the activity, so the first-step handler can close
            // the dialog and re-enable commit with one message.
            uploadDialog.dismiss();
            mBtnToolBarCommit.setText(getString(R.string.commit));
            setCommitEnabled(true);
        }
    };

    /**
     * Swaps the visible coordinate inputs and fills the newly shown ones from latitude and
     * longitude, but only when both are strictly inside range, so the starting values and exact
     * ±90 or ±180 leave the fields as they are.
     */
    private void switchCoordinateMode(Boolean isChecked) {
        if (isChecked) {
            jingweiContainer1.setVisibility(View.INVISIBLE);
            jingweiContainer2.setVisibility(View.VISIBLE);

            if (latitude < 90 && latitude > -90 && longitude < 180 && longitude > -180) {
                // A point for the decimals in any locale, as the DMS watchers' Double.valueOf reads it.
                DecimalFormat df = new DecimalFormat("##0.0000", DecimalFormatSymbols.getInstance(Locale.US));
                // decimalToDms returns degrees, minutes and seconds in that order; only the
                // seconds keep a fraction.
                ArrayList<Double> dmsLat = ImageUtils.decimalToDms(latitude);
                ArrayList<Double> dmsLng = ImageUtils.decimalToDms(longitude);
                // Whole degrees and minutes, and seconds to four decimals, are written. Setting
                // these texts fires the DMS watchers, which recompute latitude and longitude from
                // them. Each setText fires the watcher while the other two fields still hold their
                // old text.
                mTxtLngD.setText(String.valueOf(dmsLng.get(0).intValue()));
                mTxtLngM.setText(String.valueOf(dmsLng.get(1).intValue()));
                mTxtLngS.setText(df.format(dmsLng.get(2)));

                mTxtLatD.setText(String.valueOf(dmsLat.get(0).intValue()));
                mTxtLatM.setText(String.valueOf(dmsLat.get(1).intValue()));
                mTxtLatS.setText(df.format(dmsLat.get(2)));

            }
        } else {
            jingweiContainer1.setVisibility(View.VISIBLE);
            jingweiContainer2.setVisibility(View.INVISIBLE);

            if (latitude < 90 && latitude > -90 && longitude < 180 && longitude > -180) {
                // These setText calls fire the decimal watchers, which parse the same value back,
                // e.g. 30.5 is written as "30.5" and read back as 30.5.
                mTxtLat.setText(String.valueOf(latitude));
                mTxtLng.setText(String.valueOf(longitude));
            }
        }
    }

    /**
     * The content view and its listeners are built on every call, so the buttons act on the slot
     * passed in; the window itself is created once.
     */
    private void showImagePopup(RecordImageInfo recordImageInfo) {
        View parent = View.inflate(MyApplication.getContext(), R.layout.pop_window, null);
        // Alpha 10 of 255 leaves the popup background almost transparent.
        parent.getBackground().setAlpha(10);
        Button btnPhoto = parent.findViewById(R.id.btn_photo);
        Button btnCamera = parent.findViewById(R.id.btn_camera);
        Button btnCancel = parent.findViewById(R.id.btn_cancel);

        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Stays -1 if the slot's pathIndex is not 1–4; startActivityForResult with a
                // negative code delivers no result.
                int requestCode = -1;
                switch (v.getId()) {
                    case R.id.btn_photo:
                        imagePopup.dismiss();

                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                        //pathIndex 1 封面 2 优势种 3 优势种详图 4 其他优势种
                        Log.d(TAG, "btn_photo recordImageInfo.getPathIndex() : " + recordImageInfo.getPathIndex());

                        // Gallery codes are 120 plus the slot's pathIndex: 1 panorama, 2 dominant
                        // species, 3 detail, 4 extra.
                        switch (recordImageInfo.getPathIndex()) {
                            case 1:
                                requestCode = 121;
                                break;
                            case 2:
                                requestCode = 122;
                                break;
                            case 3:
                                requestCode = 123;
                                break;
                            case 4:
                                requestCode = 124;
                                break;
                            default:
                                break;
                        }
                        break;
                    case R.id.btn_camera:
                        imagePopup.dismiss();

                        // getFileProviderUri or getMediaFileUri also sets currentImagePath, which
                        // onActivityResult reads for codes 131–134 (130 plus pathIndex).
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Android 7.0 及以上通过 FileProvider 传递输出文件
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? getFileProviderUri() : getMediaFileUri());

                        Log.d("RecordDescActivity", "btn_camera recordImageInfo.getPathIndex() : " + recordImageInfo.getPathIndex());

                        switch (recordImageInfo.getPathIndex()) {
                            case 1:
                                requestCode = 131;
                                break;
                            case 2:
                                requestCode = 132;
                                break;
                            case 3:
                                requestCode = 133;
                                break;
                            case 4:
                                requestCode = 134;
                                break;
                            default:
                                break;
                        }
                        break;
                    case R.id.btn_cancel:
                        imagePopup.dismiss();
                        return;
                    default:
                        return;
                }

                startActivityForResult(intent, requestCode);
            }
        };

        btnPhoto.setOnClickListener(listener);
        btnCamera.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

        // Tapping the dimmed area outside the buttons closes the popup.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePopup.dismiss();
            }
        });


        // Width and height fill the parent, so the transparent content covers the screen and
        // catches the dismissing tap.
        if (imagePopup == null) {
            imagePopup = new PopupWindow(RecordDescActivity.this);
            imagePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            imagePopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

            imagePopup.setFocusable(true);
            imagePopup.setOutsideTouchable(true);

        }
        imagePopup.setContentView(parent);

        imagePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        imagePopup.update();
    }

    /**
     * Reads the file path from the DATA column of the picked content URI. Any failure (no URI, no
     * cursor, no row, no column) is caught and returns null.
     */
    private String getPathFromIntent(Intent data) {
        String imgPath = null;
        try {
            Uri uri = data.getData();
            String[] proj = {MediaStore.MediaColumns.DATA};
            // Only the first row is read; the cursor is closed only when every earlier step
            // succeeds.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(proj[0]);
            imgPath = cursor.getString(idx);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgPath;
    }

    /**
     * Rewrites the file with its pixels turned by angle degrees; a null path, angle 0, or an
     * undecodable file leave it untouched.
     */
    private void rotateImage(String fullPath, int angle) {
        if (fullPath == null) return;
        if (angle == 0) return;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The whole image is decoded at full size, and the rotated copy is a second bitmap of the
        // same size.
        Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
        if (bitmap == null) return;

        // 旋转图片 动作
        Bitmap rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotatedImage == null) return;

        File file = new File(fullPath);
        OutputStream outputStream = null;
        try {
            // The photo's EXIF (GPS, time) is written back into the upright file.
            ExifInterface exif = new ExifInterface(fullPath);
            // The output stream replaces the original file, so the exif object opened above holds
            // the only copy of the old tags.
            outputStream = new FileOutputStream(file);
            // 压缩图片
            rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // Orientation is reset to normal so that viewers do not turn the already upright
            // pixels a second time.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 预先已保存，传入文件绝对路径
     */
    private void writeGpsExif(String fullPath, Location location) {
        // Overwrites the GPS tags of an already saved file; an empty path or no location leaves
        // the file unchanged.
        if (fullPath == null || fullPath.length() == 0) return;
        if (location == null) return;

        try {
            ExifInterface exif = new ExifInterface(fullPath);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, LocationHelper.longitudeToExif(location.getLongitude()));
            // References are chosen by sign, so exactly 0 is written as W (and as S for latitude).
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() > 0 ? "E" : "W");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, LocationHelper.latitudeToExif(location.getLatitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() > 0 ? "N" : "S");
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 物种识别请求的回调
     */
    private JsonHttpResponseHandler recognitionHandler = new JsonHttpResponseHandler()
    {
        @Override
        public void onStart()
        {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            super.onSuccess(statusCode, headers, response);
            Log.i(TAG, "hbl onSuccess: " + response.toString());
            try {

                // parseRecognitionResult catches its own exceptions and hides the loading
                // indicator in all cases.
                parseRecognitionResult(response);

            } catch (Exception e) {
                e.printStackTrace();
            }



        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
        {
            super.onFailure(statusCode, headers, throwable, response);
            // A failed request hides the indicator that button_hbl showed.
            aviLoading.setVisibility(View.INVISIBLE);
            Log.d(TAG, "onFailure: " + statusCode);

            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_net_err));
        }
    };

    /**
     * 获取识别令牌的回调
     */
    private JsonHttpResponseHandler tokenHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // Without a token no recognition request is made; the indicator is hidden and a
            // network error shown.
            aviLoading.setVisibility(View.INVISIBLE);
            Log.i(TAG, "onFailure: " + statusCode);
            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_net_err));
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.i(TAG, "onStart: ");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // 响应中含有令牌，不写入日志
            Log.i(TAG, "onSuccess: ");
            try {
                // The api_token value goes straight into requestRecognition together with the
                // stored base64Image.
                String token = response.getString("api_token");
                requestRecognition(token);
            } catch (JSONException e) {
                aviLoading.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }
    };

    /**
     * Appends a path and rebuilds the grid list the same way refreshImageList does: the three
     * fixed slots, one deletable slot per extra photo, and an add slot while there are fewer than
     * nine extras.
     */
    private void addExtraPhoto(String file) {
        extraPhotoPaths.add(file);
        imageInfos.clear();
        RecordImageInfo infoPic1 = new RecordImageInfo(panoramaPath, getString(R.string.community_panorama), 1);
        RecordImageInfo infoPic2 = new RecordImageInfo(speciesPath, getString(R.string.dominant_species), 2);
        RecordImageInfo infoPic3 = new RecordImageInfo(speciesDetailsPath, getString(R.string.dominant_species_details), 3);
        imageInfos.add(infoPic1);
        imageInfos.add(infoPic2);
        imageInfos.add(infoPic3);
        for (String s : extraPhotoPaths) {
            RecordImageInfo info = new RecordImageInfo(s, "其他优势种", 4);
            info.setCouldDelete(true);
            imageInfos.add(info);
        }
        // With nine extras there is no add slot, so the only way to change one is a long-press
        // replace.
        if (extraPhotoPaths.size() < 9) {
            RecordImageInfo info = new RecordImageInfo();
            info.setAddButton(true);
            info.setPathIndex(4);
            imageInfos.add(info);
        }
    }

    /**
     * Removes the first entry equal to the path and rebuilds the list; a path not in the list
     * changes nothing but the rebuild.
     */
    private void removeExtraPhoto(String file) {
        extraPhotoPaths.remove(file);
        imageInfos.clear();
        RecordImageInfo infoPic1 = new RecordImageInfo(panoramaPath, getString(R.string.community_panorama), 1);
        RecordImageInfo infoPic2 = new RecordImageInfo(speciesPath, getString(R.string.dominant_species), 2);
        RecordImageInfo infoPic3 = new RecordImageInfo(speciesDetailsPath, getString(R.string.dominant_species_details), 3);
        imageInfos.add(infoPic1);
        imageInfos.add(infoPic2);
        imageInfos.add(infoPic3);
        for (String s : extraPhotoPaths) {
            RecordImageInfo info = new RecordImageInfo(s, "其他优势种", 4);
            info.setCouldDelete(true);
            imageInfos.add(info);
        }
        if (extraPhotoPaths.size() < 9) {
            RecordImageInfo info = new RecordImageInfo();
            info.setAddButton(true);
            info.setPathIndex(4);
            imageInfos.add(info);
        }
    }



    /**
     * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270; a missing or
     * unreadable file, or any other orientation value, gives 0.
     */
    private int getImageRotation(String fullPath) {
        if (fullPath == null || fullPath.length() == 0) return 0;

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(fullPath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        int angle = 0;
        // ORIENTATION_UNDEFINED is the fallback, and it reaches the default case, so a file
        // without the tag gives 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            default:
                break;
        }

        return angle;
    }

    /**
     * 扫描某个文件，激活媒体扫描。
     */
    private void scanMediaFile(String filePath) {
        // Asks the media scanner to index the file so it appears in galleries; a missing file is
        // skipped.
        if (filePath == null || filePath.length() == 0) return;
        File file = new File(filePath);
        if (!file.exists()) return;

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);

        sendBroadcast(scanIntent);
    }

    /**
     * 携带令牌与图片编码请求物种识别
     */
    private void requestRecognition(String token) {
        JSONObject params = new JSONObject();
        try {
            // The body carries the image as "base64" and the token as "utoken"; any failure hides
            // the loading indicator.
            params.put("base64", base64Image);
            params.put("utoken", token);
            recognizePlant(params);
        } catch (Exception e) {
            aviLoading.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * 请求进行物种识别
     */
    private void recognizePlant(JSONObject params)throws UnsupportedEncodingException
    {
        // A fresh client is used for each request, with its own 20-second timeouts.
        AsyncHttpClient client= new AsyncHttpClient();
        // Both the read and the connect timeout are in milliseconds, so 20000 is 20 seconds.
        client.setTimeout(20000);
        client.setConnectTimeout(20000);
        Header header;
        AbstractHttpEntity entity;

        // The JSON text is sent as a UTF-8 byte body with a JSON content type.
        entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
        header = new BasicHeader("Content-Type", "application/json");
        entity.setContentType(header);
        Logger.t("RecordDescActivity").d("entity:" + entity);
        // Unlike button_hbl, which goes through ApiClient, this posts directly to
        // DownloadUtils.RECOGNITION_URL with its own inline handler.
        client.post(getApplicationContext(), DownloadUtils.RECOGNITION_URL, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                aviLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), getString(R.string.internal_server_error),Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
            {
                aviLoading.setVisibility(View.INVISIBLE);
                // Status 404, 500 and 403 are shown as bare codes; any other failure shows the
                // throwable's text.
                if (statusCode == 404)
                {
                    Toast.makeText(getApplicationContext(), "404", Toast.LENGTH_LONG).show();
                }
                else if (statusCode == 500)
                {
                    Toast.makeText(getApplicationContext(), "500", Toast.LENGTH_LONG).show();
                }
                else if (statusCode == 403)
                {
                    Toast.makeText(getApplicationContext(), "403", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // This branch reads throwable, which the library passes for the failure.
                    Toast.makeText(getApplicationContext(), throwable.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    Log.d("SER", "HERE!");
                    Logger.t("RecordDescActivity").d(new Gson().toJson(response));
                    parseRecognitionResult(response);
                }catch (Exception e)
                {
                    aviLoading.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(),
                            "Error Occured [Server's JSON response might be invalid]!",

                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 响应物种识别结果
     */
    private void parseRecognitionResult(JSONObject response)
    {
        try
        {
            // A reply with an "error" key shows that text; otherwise data.payload must hold
            // is_plant and a list whose first entry has a name.
            if(!response.has("error"))
            {
                JSONObject data = response.getJSONObject("data");
                data = data.getJSONObject("payload");
                double isPlant = data.getDouble("is_plant");
                JSONArray array = data.getJSONArray("list");
                // Only the first candidate is used; an empty list throws into the JSON catch,
                // which shows the exception text.
                JSONObject object = (JSONObject)array.get(0);
                Logger.t("RecordDescActivity").d(new Gson().toJson(object));
                String result = "";
                if(isPlant > 0)
                {
                    // The flag is set before setText so that otherDescWatcher skips the suggestion
                    // search for the filled-in name.
                    plantIdentified = true;
                    result = getString(R.string.identify_success);
                    mOtherDesc.setText(object.getString("name"));
                    mOtherDesc.setSelection(mOtherDesc.getText().toString().length());
                }
                else result = getString(R.string.may_not_be_plant);
                ToastUtils.showToast(this,result);
            }
            else
            {
                ToastUtils.showToast(this,response.getString("error"));
            }
        } catch (JSONException e) {
            ToastUtils.showToast(this, "error:"+e.toString());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            ToastUtils.showToast(this, "error:"+e.toString());
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, so the indicator never stays visible after a reply.
            aviLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化界面内容
     */
    private void initView() {
        // initInputs runs first because it uses isPoint, which initData has already set, and it
        // attaches the suggestion watchers.
        initInputs();
        // Positions 2..6 are the types 1..5 (see vegeTypeItemSelectedListener).
        Spinner vegeTypeSpinner = findViewById(R.id.spinner_vegetation_type);
        // Adding 1 turns types 1..5 back into positions 2..6; the starting -1 gives position 0.
        vegeTypeSpinner.setSelection(vegetationType + 1);
        vegeTypeSpinner.setOnItemSelectedListener(vegeTypeItemSelectedListener);

        mCheckBoxDMS.setOnCheckedChangeListener(dmsCheckListener);

        // This runs before the coordinate watchers are attached, so filling the decimal fields
        // here cannot trigger range toasts.
        switchCoordinateMode(false);
        // initGps may replace latitude and longitude from a local record or from photo EXIF before
        // they are shown and used.
        initGps();
        // The altitude of the position initGps settles on.
        ApiClient.getAltitude(this,latitude,longitude,mGetAltHandler);

        // Written again after initGps, still before the watchers are attached; out-of-range values
        // leave the fields empty.
        if (latitude < 90 && latitude > -90 && longitude < 180 && longitude > -180) {
            mTxtLat.setText(String.valueOf(latitude));
            mTxtLng.setText(String.valueOf(longitude));
        }

        // 十进制度的输入格式响应 输入限制

        mTxtLat.addTextChangedListener(mLatTextWatcher);
        // Each field gets its own watcher, so typing in one updates only its coordinate.
        mTxtLng.addTextChangedListener(mLngTextWatcher);
        // 度分秒的输入格式响应 输入限制
        mTxtLatD.addTextChangedListener(mLatDmsWatcher);
        mTxtLatM.addTextChangedListener(mLatDmsWatcher);
        mTxtLatS.addTextChangedListener(mLatDmsWatcher);

        mTxtLngD.addTextChangedListener(mLngDmsWatcher);
        mTxtLngM.addTextChangedListener(mLngDmsWatcher);
        mTxtLngS.addTextChangedListener(mLngDmsWatcher);

        // 来自本地记录时隐藏提交按钮
        mBtnToolBarCommit.setVisibility(getIntent().hasExtra("local_recoder") ? View.INVISIBLE : View.VISIBLE);

        //用户未登录，不可提交
        if (prefs.getString("LOGIN_TYPE").equals(LoginType.LT_NoLogin.toString())) {
            // This login check runs after the local-record line above and sets visibility in both
            // branches, so its result is the one that stays.
            mBtnToolBarCommit.setVisibility(View.INVISIBLE);
        } else {
            mBtnToolBarCommit.setVisibility(View.VISIBLE);
        }
        // The indicator is shown only while a recognition request is pending.
        aviLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Always returns true, so within isInputValid only checkGps can block a commit or save.
     */
    private boolean isFormValid() {
        return true;
    }

    /**
     * Only toggles enabled state; the button label is set separately by the upload handlers.
     */
    private void setCommitEnabled(boolean enabled) {
        mBtnToolBarCommit.setEnabled(enabled);
    }

    /**
     * Must run before initView: it sets isPoint, the coordinates, the photo paths and
     * activityFrom, and builds the grid.
     */
    private void initData() {
        Bundle bundle;
        Intent intent = getIntent();
        if (intent != null) {
            // 来自已提交记录：修改记录信息
            boolean isCommitRecord = intent.hasExtra("tag") && intent.getStringExtra("tag").equals("CommitRecordActivity2");
            // A committed record is identified by the "tag" extra; it hides local save, the photo
            // grid and recognition, since only the text and position can change.
            if (isCommitRecord) {
                committedRecord=(CommitRecord2)intent.getSerializableExtra("CommitRecord");
                Log.i(TAG, "initData: "+new Gson().toJson(committedRecord));
                mBtnSave.setVisibility(View.GONE);
                imageContainer.setVisibility(View.INVISIBLE);
                buttonHbl.setVisibility(View.INVISIBLE);

                try{
                    // review_result holds a JSON object whose "formation" value is shown as the
                    // name; a missing or malformed value is only logged.
                    JSONObject form=new JSONObject(committedRecord.getReview_result());
                    mTxtDesc.setText(form.getString("formation"));
                }catch (Exception ex){
                    Log.e(TAG, "initData: "+ex.toString());
                    ex.printStackTrace();
                }

                mOtherDesc.setText(committedRecord.getDescription());
                latitude=committedRecord.getLatitude();
                longitude=committedRecord.getLongitude();
                altitude=committedRecord.getAltitude();
                reviewState=committedRecord.getReview_state();
                activityFrom="CommitRecordActivity2";
                // A record without images is treated as a point record, which changes hints and
                // validation.
                if(committedRecord.getHas_img()==0){
                    isPoint=true;
                }
                // 封面
                if(committedRecord.getImg_urls().size()>=1){
                    // The first three img_urls fill the panorama, dominant species and detail
                    // slots in that order; fewer URLs leave the remaining slots null.
                    panoramaPath=committedRecord.getImg_urls().get(0);
                }
                // 优势种
                if(committedRecord.getImg_urls().size()>=2){
                    speciesPath=committedRecord.getImg_urls().get(1);
                }
                //优势种详图
                if(committedRecord.getImg_urls().size()>=3){
                    speciesDetailsPath=committedRecord.getImg_urls().get(2);
                }
                // Keeping the committed record's img_uuid lets saveLocalRecord and the post-upload
                // delete use the same key.
                imgUuid=committedRecord.getImg_uuid();


            } else {
                // If there are no extras, the bundle is null and the first call throws into the
                // catch, so every field keeps its starting value.
                bundle = intent.getExtras();
                try {

                    mTxtDesc.setText(bundle.getString("description"));
                    mOtherDesc.setText(bundle.getString("otherdesc"));
                    // Bundle.getDouble returns 0.0 for a missing key, so an absent position reads
                    // as 0.0 rather than the out-of-range starting values.
                    latitude = bundle.getDouble("latitude");
                    longitude = bundle.getDouble("longitude");
                    vegetationType = bundle.getInt("vegetation_type");
                    reviewState = bundle.getInt("review_state");
                    activityFrom = bundle.getString("activity_from");
                    panoramaPath = bundle.getString("full");
                    speciesPath = bundle.getString("single");
                    speciesDetailsPath = bundle.getString("max_ratio");
                    imgUuid = bundle.getString("img_uuid");

                    isPoint = bundle.getBoolean("ispoint");

                    Logger.t("RecordDescActivity").d(latitude + "---经纬度---" + longitude);
                    String morePicString = bundle.getString("photos");
                    if (!TextUtils.isEmpty(morePicString)) {
                        // The "photos" extra uses the ";" format that joinExtraPhotos writes, e.g.
                        // "a.jpg;b.jpg" gives two extras.
                        String[] morePics = morePicString.split(";");
                        for (String s : morePics) {
                            extraPhotoPaths.add(s);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
            Log.d("RecordDescActivity", "onCreate: " + latitude);
            Log.d("RecordDescActivity", "onCreate: " + longitude);


            // The list is built before the adapter is created, and the adapter keeps this same
            // list for later refreshes.
            refreshImageList();
            imageAdapter = new RecordImageAdapter(getLayoutInflater(), imageInfos, this, this);
            imageGrid = findViewById(R.id.gv_list);
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnItemClickListener(itemClickListener);
            imageGrid.setOnItemLongClickListener(itemLongClickListener);
        }
    }

    // 图片点击监听
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        // A slot with a path opens the full-screen viewer; an empty slot, including the add slot,
        // opens the photo-source popup.
        @SuppressWarnings("unused")
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            Log.d(TAG, "onItemClick: " + imageInfos.get(position).getImagePath());
            if (imageInfos.get(position).getImagePath() != null) {
                Intent intent = new Intent(RecordDescActivity.this, ImageViewerActivity.class);
                Bundle bundle = new Bundle();
                // The viewer gets the tapped position and the whole list, so it can page through
                // all slots.
                bundle.putSerializable("index", position);
                bundle.putSerializable("imgInfos", (Serializable) imageInfos);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_zoom_open, 0);
            } else {
                // 空位：选择要放入这里的照片
                selectedImage = imageInfos.get(position);
                // Remembering the slot lets onActivityResult know which extra photo to replace.
                Log.d("onItemLongClick", new Gson().toJson(imageInfos.get(position)));

                showImagePopup(selectedImage);
            }
        }
    };

    @Override
    public boolean onImageDelete(int position, RecordImageInfo info) {
        deleteImage(position, info);
        return true;
    }

    /**
     * Only extras are deletable, so removal goes by path from extraPhotoPaths followed by a
     * redraw.
     */
    public void deleteImage(int position, RecordImageInfo info) {
        removeExtraPhoto(info.getImagePath());
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Slot last tapped or long-pressed; for codes 124 and 134 its path, if any, is removed before
     * the new photo is added, which turns an add into a replace.
     */
    private RecordImageInfo selectedImage = null;

    // 图片长按监听
    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {


        // A long press always offers a new photo for the slot, whether or not it already has one.
        public boolean onItemLongClick(AdapterView<?> parent, View convertView, int position, long id) {

            selectedImage = imageInfos.get(position);
            Log.d("onItemLongClick", new Gson().toJson(imageInfos.get(position)));

            showImagePopup(selectedImage);
            return true;
        }
    };


    /**
     * After each edit of the formation field, shows a fresh dropdown of custom groups followed by
     * frequent matching labels.
     */
    private TextWatcher descTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            String text = mTxtDesc.getText().toString();
            // The search runs in a later main-loop turn, so a suppressSuggest flag set by the
            // dropdown pick is already visible when it runs.
            mainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {

                                //跳过自动提示 仅在选择了下拉框中的标签后跳过
                                if(suppressSuggest){suppressSuggest=false;return;}
                                // At most 100 matches are asked for; the text is captured before
                                // posting, so the search uses the text as it was at this edit.
                                List<LabelCount> searchs = groupValidator.search(text,100);
                                List<String> result=new ArrayList<>();
                                // 先输出用户自定义组名以显眼一些
                                for(String s:groupNames){
                                    result.add(s);
                                }
                                for(LabelCount record:searchs){
                                    // Only labels counted 50 or more times are offered, e.g. a
                                    // label with count 49 is left out.
                                    if(record.count>=50){
                                        result.add(record.label);
                                    }
                                }
                                // A new adapter is set on every edit, and the dropdown is shown
                                // even when the list is empty.
                                mTxtDesc.setAdapter(new ArrayAdapter<String>(RecordDescActivity.this,android.R.layout.simple_dropdown_item_1line,result));

                                //弹出下拉框
                                mTxtDesc.showDropDown();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
        }
    };

    OnItemClickListener descOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking an item rewrites the text, and the flag stops that rewrite from reopening
            // the dropdown.
            suppressSuggest=true;
            mTxtDesc.dismissDropDown();
        }
    };

    /**
     * Bound to the main looper, so posted searches run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True after recognition fills the other-species field; suggestions stay off until the field
     * is cleared.
     */
    private boolean plantIdentified;

    /**
     * Suggests species names for the part of the text after the last "+", so several names can be
     * joined with "+".
     */
    private TextWatcher otherDescWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            String text = mOtherDesc.getText().toString();
            // Clearing the field re-enables suggestions; while plantIdentified is set, any
            // non-empty text skips the search.
            if(text.equals("")){
                plantIdentified=false;
            }else{
                if(plantIdentified){
                    return;
                }
            }
            if(text.length()>0){
                // Only the last name is searched, e.g. "oak+pin" searches "pin", and "oak+"
                // searches an empty string.
                if(text.contains("+")){
                    text=text.substring(text.lastIndexOf("+")+1);
                }
            }

            Log.d(TAG, "afterTextChanged: 匹配："+text);
            final String query=text;
            mainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //跳过自动提示 仅在选择了下拉框中的标签后跳过
                                if(suppressSuggest){suppressSuggest=false;return;}
                                // Unlike the formation field, custom group names are not added
                                // here.
                                List<LabelCount> searchs = groupValidator.search(query,100);
                                List<String> result=new ArrayList<>();
                                for(LabelCount record:searchs){
                                    if(record.count>=50){
                                        result.add(record.label);
                                    }
                                }

                                mOtherDesc.setAdapter(new ArrayAdapter<String>(RecordDescActivity.this,android.R.layout.simple_dropdown_item_1line,result));

                                //弹出下拉框
                                mOtherDesc.showDropDown();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
        }
    };

    OnItemClickListener otherDescItemClickListener =new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            suppressSuggest=true;
            mOtherDesc.dismissDropDown();
        }
    };

    private void initInputs() {
        // Point records need a name, so they get a different hint and no photo or recognition
        // controls.
        if (isPoint) {
            mTxtDesc.setHint(getString(R.string.desc_hint));
            imageContainer.setVisibility(View.INVISIBLE);
            buttonHbl.setVisibility(View.INVISIBLE);

        } else {
            mTxtDesc.setHint(getString(R.string.desc_hint_no_need));

            // 首次使用时弹出一次识别按钮的引导提示
            if(!prefs.getBoolean("isUsedHbl")){
                // The guide is shown once; writing "isUsedHbl" right after keeps it from showing
                // on later openings.
                com.xuexiang.xui.widget.guidview.GuideCaseView.Builder builder =
                        new com.xuexiang.xui.widget.guidview.GuideCaseView.Builder(this);
                builder.focusOn(buttonHbl);
                builder.focusCircleRadiusFactor(1.5);
                builder.title(getString(R.string.click_to_get_recognition));
                builder.titleColor(0xff00ff00);
                builder.titleStyle(0, Gravity.CENTER);
                builder.titleSize(64, 0);
                builder.build().show();


                prefs.putString("isUsedHbl","1");
            }
        }

        // The local record's text is filled in before the watchers below are attached, so it does
        // not open suggestion dropdowns.
        if (getIntent().hasExtra("local_recoder")) {
            LocalRecord recorder = (LocalRecord) getIntent().getSerializableExtra("local_recoder");
            mTxtDesc.setText(recorder.getMDesc());
            mOtherDesc.setText(recorder.getMOther());
        }

        // The item listener is what sets suppressSuggest after a pick.
        mTxtDesc.addTextChangedListener(descTextWatcher);
        mTxtDesc.setOnItemClickListener(descOnItemClickListener);

        mOtherDesc.addTextChangedListener(otherDescWatcher);


        mOtherDesc.setOnItemClickListener(otherDescItemClickListener);


        // Gaining focus with an empty field shows the history menu; losing focus stores the
        // current text in history.
        mOtherDesc.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i(TAG, "onFocusChange: getFocus");
                    if (TextUtils.isEmpty(mOtherDesc.getText())) {
                        showHistory();
                    }
                } else {
                    Log.i(TAG, "onFocusChange: loseFocus");

                    saveOtherDescHistory();
                }
            }
        });

        // A tap on an already focused empty field fires no focus change, so it shows the history
        // here.
        mOtherDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: ");
                if (TextUtils.isEmpty(mOtherDesc.getText())){
                    showHistory();
                }
            }
        });
    }


    /**
     * Settles the starting position. In order: point records keep what initData set, local records
     * use their saved GPS, in-range values are kept, and otherwise each photo's EXIF is tried
     * until one gives an in-range position.
     */
    private void initGps() {
        if (activityFrom.equals("CommitRecordActivity2")) {
            Log.i(TAG, "initGPS: "+new Gson().toJson(committedRecord));
        }
        // Returns before any EXIF lookup, so a point record with no valid position keeps it and
        // checkGps reports it at save time.
        if (isPoint) return;
        // A local record's stored GPS overrides the extras without a range check.
        if (getIntent().hasExtra("local_recoder")) {
            LocalRecord recorder = (LocalRecord) getIntent().getSerializableExtra("local_recoder");
            latitude = recorder.getMgpsLat();
            longitude = recorder.getMgpsLng();

            return;
        }
        // Strict bounds: a position at exactly ±90 or ±180 is not kept here and goes through the
        // EXIF search.
        if ((latitude < 90 && latitude > -90) && (longitude < 180 && longitude > -180)) return;
        // 优先使用panorama



        if (!TextUtils.isEmpty(panoramaPath)) {
            // The panorama is tried first, then the dominant species, then its detail, then every
            // slot in the grid list.
            latitude = ImageUtils.getLatitude(panoramaPath);
            longitude = ImageUtils.getLongitude(panoramaPath);
            if ((latitude < 90 && latitude > -90) && (longitude < 180 && longitude > -180)) return;
        }
        // speciesPath

        if (!TextUtils.isEmpty(speciesPath)) {
            latitude = ImageUtils.getLatitude(speciesPath);
            longitude = ImageUtils.getLongitude(speciesPath);
            if ((latitude < 90 && latitude > -90) && (longitude < 180 && longitude > -180)) return;
        }

        // speciesDetailsPath

        if (!TextUtils.isEmpty(speciesDetailsPath)) {
            latitude = ImageUtils.getLatitude(speciesDetailsPath);
            longitude = ImageUtils.getLongitude(speciesDetailsPath);
            if ((latitude < 90 && latitude > -90) && (longitude < 180 && longitude > -180)) return;
        }

        // The list still holds the three fixed slots, so they are tried again before the extras.
        if(imageInfos!=null){
            for (int i=0;i<imageInfos.size();i++) {
                String imagePath = imageInfos.get(i).getImagePath();
                if(imagePath!=null){
                    latitude = ImageUtils.getLatitude(imagePath);
                    longitude = ImageUtils.getLongitude(imagePath);
                    if ((latitude < 90 && latitude > -90) && (longitude < 180 && longitude > -180)) return;
                }
            }
        }


        // Reached only when no source gave an in-range position; the fields stay empty until the
        // user enters one.
        ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_without_lat));
    }

    /**
     * Rebuilds the grid list: three fixed slots (paths possibly null), one deletable extra per
     * path, and an add slot while there are fewer than nine extras; e.g. two extras give 3 + 2 + 1
     * = 6 slots.
     */
    private void refreshImageList() {
        imageInfos.clear();
        RecordImageInfo infoPic1 = new RecordImageInfo(panoramaPath, getString(R.string.community_panorama), 1);
        RecordImageInfo infoPic2 = new RecordImageInfo(speciesPath, getString(R.string.dominant_species), 2);
        RecordImageInfo infoPic3 = new RecordImageInfo(speciesDetailsPath, getString(R.string.dominant_species_details), 3);
        imageInfos.add(infoPic1);
        imageInfos.add(infoPic2);
        imageInfos.add(infoPic3);
        for (String s : extraPhotoPaths) {
            RecordImageInfo info = new RecordImageInfo(s, "其他优势种", 4);
            info.setCouldDelete(true);
            imageInfos.add(info);
        }
        if (extraPhotoPaths.size() < 9) {
            RecordImageInfo info = new RecordImageInfo();
            info.setAddButton(true);
            info.setPathIndex(4);
            imageInfos.add(info);
        }
    }

    @OnClick({R.id.btn_save, R.id.btn_toolbar_back, R.id.btn_toolbar_commit, R.id.button_map_gps,R.id.button_hbl})
    public void onClick(View v) {
        Intent intent = null;
        String loginType = prefs.getString("LOGIN_TYPE");
        // Runs for every button, so the current other-species text enters history before any
        // navigation, save or upload.
        saveOtherDescHistory();
        switch (v.getId()) {
            case R.id.button_map_gps: {
                // 获取位置

                intent = new Intent(this, MapGPSActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("latitude", latitude);
                bundle.putDouble("longitude", longitude);
                intent.putExtras(bundle);
                // The map picker starts at the current position, and its result comes back under
                // request code 101.
                startActivityForResult(intent, 101);

                break;
            }
            case R.id.btn_toolbar_back: {
                Log.d("RecordDescActivity", "btn_toolbar_back activity_from : " + activityFrom);
                showExitDialog();
                break;
            }

            case R.id.btn_toolbar_commit: {
                // Without login a commit only shows the login hint; local save stays available.
                if (loginType.equals(LoginType.LT_NoLogin.toString())) {
                    loginTips();
                    return;
                }

                if (checkDescription()) {
                    // A committed record is updated in place; any other record is uploaded as new.
                    if(activityFrom.equals("CommitRecordActivity2")){
                        updateRecord();
                    }else{
                        commitRecord();
                    }
                }
                break;
            }


            case R.id.button_hbl:
                // 使用优势种详图进行识别
                String picPath = speciesDetailsPath;


                // The loading indicator stays until a handler hides it; recognition always uses
                // the dominant species detail photo.
                aviLoading.setVisibility(View.VISIBLE);
                Logger.t("RecordDescActivity").d("路径："+picPath);
                base64Image = ImageUtils.toBase64(picPath);
                // The token argument is null here; the request goes through ApiClient with
                // recognitionHandler.
                ApiClient.recognizePlant(MyApplication.getContext(), base64Image,null,recognitionHandler);

                break;
            case R.id.btn_save: {
                if (checkDescription()) {
                    // The after-save flow runs only when the save succeeded.
                    if (saveLocalRecord()) showNormalDialog();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 提交记录信息，成功后再上传图片
     */
    private void commitInfo() {
        // First step of a new upload: sends the record fields and the image count, then
        // mHttpFirstHandler drives the rest.
        Log.d("RecordDescActivity", "commitInfoFirst");
        // Clearing these makes a retry start from the first photo with fresh counts after a cancel
        // or failure.
        cancelCommit = false;
        imageIndex = 0;
        successCount = 0;
        failCount = 0;

        // Commit is disabled before validation and re-enabled only on failure or by the upload
        // handlers, which stops double taps.
        setCommitEnabled(false);
        if (!isInputValid()) {
            setCommitEnabled(true);
            return;
        }

        showUploadDialog();

        String description = mTxtDesc.getText().toString().trim();
        String otherDescription = mOtherDesc.getText().toString().trim();
        // May be null when no photo has a readable time and reviewState is not 1.
        String recordTime = getRecordTime();
        JSONObject community = new JSONObject();
        try {
            community.put("formation", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same pattern getRecordTime writes, in the default time zone; a time the pattern
        // cannot parse leaves 0.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long recordTimeSeconds = 0;
        if(recordTime!=null){
            try {
                // Milliseconds are divided down to whole seconds, e.g. 1234567 ms becomes 1234.
                recordTimeSeconds = mSimpleDateFormat.parse(recordTime).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The server is told how many photos to expect, the same count commitNextImage will
        // upload.
        int imgNum=countImages();

        // Extra location details from LocationHelper are sent alongside the coordinates.
        String gpsInfo=LocationHelper.getInstance(MyApplication.getContext(), null).getLocationInfo();

        Logger.t("RecordDescActivity").d(latitude + "---经纬度---" + longitude, new Object[0]);
        ApiClient.commitRecordInfo(MyApplication.getContext(), "", community.toString(),
                otherDescription, vegetationType, reviewState, latitude, longitude,altitude,
                recordTimeSeconds, gpsInfo, imgNum, mHttpFirstHandler);

    }

    // 检查经纬度等输入是否有效
    private boolean isInputValid() {
        // Runs the range check first; any failing check ends validation.
        if (!checkGps()) {
            return false;
        }

        if (!isFormValid()) {
            return false;
        }

        return true;
    }

    private boolean checkGps() {
        try {
            // Inclusive bounds, so ±90 and ±180 pass here; the starting values 128 and 256 fail
            // and show the error toast.
            if ((latitude > 90) || (latitude < -90) || (longitude > 180) || (longitude < -180)) {
                ToastUtils.showToast(MyApplication.getContext(), getString(R.string.map_lat_err));
                Log.d("RecordDescActivity", "checkGPS false ");
                return false;
            }
            Log.d("RecordDescActivity", "checkGPS true");
            return true;
        } catch (Exception ex) {
            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.map_lat_err));
            return false;
        }
    }

    private boolean checkDescription() {
        Log.i(TAG, "haveDes: ");
        boolean isDesValid = true;
        String description = mTxtDesc.getText().toString().trim();
        // For point records an empty name fails and any other name must be a known one; other
        // records pass with any name, including none.
        if (description.isEmpty() && isPoint) {
            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.local_recoder_des));
            Log.d(TAG, "haveDes false");
            isDesValid = false;
        } else if (isPoint) {
            // 进行组名检查
            if(!groupValidator.contains(description)){
                // Returns at once with a warning toast; the commit and save buttons both stop
                // here.
                ToastUtils.showWarning(getBaseContext(),"请选择正确的群系名称！不要手动输入!");
                return false;
            }
        }
        return isDesValid;
    }

    private boolean saveLocalRecord() {
        // Disabled for the duration of the save and re-enabled on every return path.
        setCommitEnabled(false);
        try {
            if (!isInputValid()) {
                setCommitEnabled(true);
                return false;
            }
            // A fresh UUID is used unless the screen already has an imgUuid, so saving an existing
            // record replaces it rather than adding a second one.
            String imgUuid = UUID.randomUUID().toString();
            if (StringUtils.isNotEmpty(this.imgUuid)) imgUuid = this.imgUuid;
            String recordTime = getRecordTime();
            User user = ((MyApplication) getApplication()).getCurrentUser();
            String userId = "";
            // A saved record must belong to a user, so with no current user the save fails.
            if (user == null) {
                Log.e(TAG, "has not user!");
                ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_save_fail));
                setCommitEnabled(true);
                return false;
            } else {
                userId = user.getmUserid();
            }
            String description = mTxtDesc.getText().toString().trim();
            String otherDescription = mOtherDesc.getText().toString().trim();
            String gpsInfo=LocationHelper.getInstance(MyApplication.getContext(), null).getLocationInfo();

            Log.i(TAG, "save: " + imgUuid);
            // Altitude and the committed-record id are not part of the local record.
            LocalRecord local = new LocalRecord(imgUuid, userId, description, otherDescription, vegetationType, reviewState, latitude, longitude, recordTime,gpsInfo);

            local.setImagePath1(panoramaPath);
            local.setImagePath2(speciesPath);
            local.setImagePath3(speciesDetailsPath);
            // Extras are stored as one ";"-joined string, the form initData splits.
            local.setImagePathMore(joinExtraPhotos());
            local.setIsPoint(isPoint);
            // insertOrReplace keys on imgUuid, so a repeated save overwrites the earlier row.
            DbManager.getInstance().getDaoSession().insertOrReplace(local);

            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_save_suc));
            setCommitEnabled(true);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            setCommitEnabled(true);
            ToastUtils.showToast(MyApplication.getContext(), getString(R.string.common_save_fail));

            return false;
        }
    }

    /**
     * Returns the time the record is dated with, in "yyyy-MM-dd HH:mm:ss" when built here.
     */
    private String getRecordTime() {
        try {
            // Review state 1 dates the record now; otherwise the time comes from the photos.
            if (reviewState == 1) {
                Date d = new Date(System.currentTimeMillis());
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return mSimpleDateFormat.format(d);
            } else {
                // The fixed slots come first, so the panorama's time wins when it has one.
                List<String> imgPaths = new ArrayList<String>();
                if (panoramaPath != null) {
                    imgPaths.add(panoramaPath);
                }
                if (speciesPath != null) {
                    imgPaths.add(speciesPath);
                }
                if (speciesDetailsPath != null) {
                    imgPaths.add(speciesDetailsPath);
                }

                // The grid list also holds the fixed slots, so they appear twice; order is
                // unchanged.
                if (imageInfos != null) {
                    for (RecordImageInfo info : imageInfos) {

                        if (info.getImagePath() != null) {
                            imgPaths.add(info.getImagePath());
                        }
                    }
                }

                // 取第一张带拍摄时间的图片的时间
                String time = null;
                // Takes the first non-null EXIF time and stops, e.g. a panorama without a time and
                // a dominant species photo with one gives the latter's time.
                for (String path : imgPaths) {
                    if (time == null) {
                        time = ImageUtils.getDateTime(path);
                    } else {
                        break;
                    }
                }
                // Null when no photo has a time.
                return time;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception falls back to the current time.
            return TimeUtils.getCurrentDateTime();
        }
    }

    /**
     * Camera target for Android versions before 7.0, passed as a plain file URI.
     */
    private Uri getMediaFileUri() {
        Log.d(TAG, "getMediaFileUri");
        // Photos go in a "VEGE" folder on external storage; if it cannot be created the URI is
        // null and currentImagePath keeps its old value.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "VEGE/");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String path = mediaStorageDir.getPath();
        // Names carry the time to the second, so two photos within the same second get the same
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile = new File(path, "IMG_" + timeStamp + "_more.jpg");
        currentImagePath = mediaFile.getPath();
        Log.d(TAG, "getMediaFileUri currImagePath : " + currentImagePath);
        return Uri.fromFile(mediaFile);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode : " + requestCode);

        // The map result refreshes the coordinate fields in whichever mode is currently shown, and
        // the altitude. It then reaches the switch default and returns, because the image list
        // has not changed.
        if (101 == requestCode) {
            // Reaches the switch default and returns after this, so no grid refresh happens for a
            // map result.
            if (RESULT_OK == resultCode) {
                Bundle extras = data.getExtras();
                latitude = extras.getDouble("latitude");
                longitude = extras.getDouble("longitude");
                switchCoordinateMode(mCheckBoxDMS.isChecked());
                ApiClient.getAltitude(this,latitude,longitude,mGetAltHandler);
            }
        }

        // Each gallery or camera code updates one slot or the extras, then falls through to the
        // adapter refresh below; a cancelled result returns before that.
        switch (requestCode) {
            // 封面
            case 121: {
                if (RESULT_OK != resultCode) return;

                // A null path from a failed lookup empties the slot.
                panoramaPath = getPathFromIntent(data);
                refreshImageList();
                break;
            }
            // 优势种
            case 122: {
                if (RESULT_OK != resultCode) return;
                speciesPath = getPathFromIntent(data);
                refreshImageList();
                break;
            }
            // 优势种详图
            case 123: {
                if (RESULT_OK != resultCode) return;
                speciesDetailsPath = getPathFromIntent(data);
                refreshImageList();
                break;
            }
            // 更多
            case 124: {
                if (RESULT_OK != resultCode) return;
                String filePath = getPathFromIntent(data);
                // When the chosen slot already had a photo, its path is removed first so the new
                // one replaces it.
                if (selectedImage != null && !TextUtils.isEmpty(selectedImage.getImagePath())) {
                    extraPhotoPaths.remove(selectedImage.getImagePath());
                }
                // addExtraPhoto appends, so a replaced extra moves to the end of the list.
                addExtraPhoto(filePath);

                break;
            }

            // 封面
            case 131: {
                if (RESULT_OK != resultCode) return;
                // The camera writes to currentImagePath; an empty path or a missing file means
                // there is nothing to process.
                if (TextUtils.isEmpty(currentImagePath)) return;

                if (!new File(currentImagePath).exists()) return;

                // 处理图片
                processPhoto(currentImagePath);

                // 赋值
                panoramaPath = currentImagePath;

                // The slot takes the processed file, which is now upright and carries the GPS
                // tags.
                refreshImageList();

                break;
            }

            // 优势种
            case 132: {
                if (RESULT_OK != resultCode) return;

                if (TextUtils.isEmpty(currentImagePath)) return;

                if (!new File(currentImagePath).exists()) return;

                // 处理图片
                processPhoto(currentImagePath);

                speciesPath = currentImagePath;// 获取图像

                refreshImageList();
                break;
            }

            // 优势种详图
            case 133: {
                if (RESULT_OK != resultCode) return;

                if (TextUtils.isEmpty(currentImagePath)) return;

                if (!new File(currentImagePath).exists()) return;

                // 处理图片
                processPhoto(currentImagePath);

                speciesDetailsPath = currentImagePath; // 获取图像

                refreshImageList();
                break;
            }

            // 更多 替换更多中的照片
            case 134:
            {
                if (RESULT_OK != resultCode) return;

                if (TextUtils.isEmpty(currentImagePath)) return;

                if (!new File(currentImagePath).exists()) return;

                // 处理图片
                processPhoto(currentImagePath);

                // NOTICE 在这里替换指定图片
                if (selectedImage != null && !TextUtils.isEmpty(selectedImage.getImagePath())) {

                    // Same replacement rule as code 124: the old extra is dropped and the new
                    // photo is appended.
                    extraPhotoPaths.remove(selectedImage.getImagePath());
                }
                // 赋值
                addExtraPhoto(currentImagePath);
                break;
            }
            default:
                // Unknown codes, including 101, return here and skip the refresh.
                return;
        }

        // 刷新列表
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 对拍的照片进行处理 如旋转、写入gps信息，更新照片记录。
     */
    private void processPhoto(String fullPath) {
        // GPS is written before rotating, and rotateImage reads the EXIF before overwriting the
        // file and saves it back, so the tags survive; scanning comes last so the index sees the
        // final file.
        writeGpsExif(fullPath, LocationHelper.getInstance(MyApplication.getContext(), null).getLastLocation());
        // 先将发生变化的图片文件翻转过来
        rotateImage(fullPath, getImageRotation(fullPath));
        // 扫描更新媒体库
        scanMediaFile(fullPath);
    }

    /**
     * Back is routed to the exit dialog instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        String msg = "";
        // Each opening screen gets its own confirmation text; an unknown activityFrom returns
        // without a dialog, so back does nothing.
        if ("LocalRecordActivity".equals(activityFrom)) {
            msg = "放弃本次修改?";
        } else if ("MainActivity2".equals(activityFrom)) {
            msg = "放弃本次打点记录?";
        } else if ("RecordActivity".equals(activityFrom)) {
            msg = "放弃本次拍照记录?";
        } else if ("CommitRecordActivity2".equals(activityFrom)) {
            msg = "确定退出吗?";
        } else {
            return;
        }
        // What leaving looks like is up to TwoButtonDialog.
        TwoButtonDialog.showDialog(this, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long start = System.currentTimeMillis();
        setContentView(R.layout.activity_record_desc);
        // Found before the ButterKnife bind, since rootView has no binding.
        rootView = findViewById(R.id.rootview);
        ButterKnife.bind(this);
        // Preferences are needed by initInputs, initView and loadCustomGroups, so they are created
        // before them.
        prefs = new SharedPreferencesUtil(MyApplication.getContext());
        // initData must precede initView, which reads isPoint, the photo paths and activityFrom.
        initData();
        initView();

        // Custom groups load last; replies only add to groupNames, which the next suggestion
        // search uses.
        loadCustomGroups();

        Log.d("RecordDescActivity", "onCreate interval : " + (System.currentTimeMillis() - start));
    }

    /**
     * The adapter's image cache is released when the screen goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除图片缓存
        if (imageAdapter != null) imageAdapter.clearCache();
    }

    // 网络记录请求取消的监听
    @Override
    public void onUploadCanceled() {
        // Setting the flag first makes any reply still in flight return early instead of
        // continuing the chain.
        cancelCommit = true;
        uploadDialog.dismiss();
        ToastUtils.showToast(MyApplication.getContext(), getString(R.string.canceled));

        mBtnToolBarCommit.setText(getString(R.string.commit));
        setCommitEnabled(true);
    }


    private void showNormalDialog() {
        Log.d(TAG, "showNormalDialog activity_from : " + activityFrom);
        // After a save or upload, map and local-list entries close directly; the photo screen asks
        // whether to record more; any other source stays open.
        if ("LocalRecordActivity".equals(activityFrom) || "MainActivity2".equals(activityFrom)) {
            finish();
        } else if ("RecordActivity".equals(activityFrom)) {
            // Confirm finishes with result code 1 to ask the caller to record another; cancel
            // finishes with RESULT_OK.
            ConfirmDialog confirmDialog = new ConfirmDialog(RecordDescActivity.this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void cancel() {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onConfirm() {
                    // 继续记录其他植被
                    setResult(1);
                    finish();

                }
            });
            confirmDialog.setTitleText(getString(R.string.dialog_hint)).setMessage(
                    getString(R.string.any_other_vegetation)).show();
        }
    }

    /**
     * Camera target for Android 7.0 and later, where file URIs cannot be passed to another app;
     * the file name rule matches getMediaFileUri.
     */
    public Uri getFileProviderUri() {
        Log.d(TAG, "get24MediaFileUri");
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "VEGE/");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String path = mediaStorageDir.getPath();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile = new File(path, "IMG_" + timeStamp + "_more.jpg");
        // Set before the URI is built so onActivityResult can find the photo.
        currentImagePath = mediaFile.getPath();
        Log.d(TAG, "get24MediaFileUri currImagePath : " + currentImagePath);

        // The authority must match the provider declared for this package, i.e. the package name
        // plus ".fileprovider".
        return FileProvider.getUriForFile(RecordDescActivity.this, getPackageName() + ".fileprovider", mediaFile);
    }

    /**
     * 根据网络状况提交记录或保存到本地
     */
    private void commitRecord() {
        // Chooses between uploading now and saving locally based on the network type reported by
        // NetworkUtils.
        String description = mTxtDesc.getText().toString().trim();
        // Point records need a known formation name; this check runs before any dialog or upload.
        if (isPoint && !groupValidator.contains(description)) {
            ToastUtils.showWarning(getBaseContext(),"请选择正确的群系名称！不要手动输入!");
            return;
        }

        // Network type 0 offers a local save instead of uploading; cancelling keeps the screen as
        // it is.
        if (NetworkUtils.getNetworkType(MyApplication.getContext()) == 0) {
            // 没网络 询问是否记录 放入本地
            ConfirmDialog confirmDialog = new ConfirmDialog(RecordDescActivity.this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void cancel() {
                }

                @Override
                public void onConfirm() {
                    if (saveLocalRecord()) showNormalDialog();
                }
            });
            confirmDialog.setTitleText(getString(R.string.dialog_hint)).setMessage("当前无网络，是否保存本地？").setPositiveText(getString(R.string.save_local))
                    .show();
        } else {
            Log.d("RecordDescActivity", "checkCommitIntenet mReviewState : " + reviewState);
            // Review state 1 uploads on any network without asking.
            if (reviewState == 1) {
                commitInfo();
            } else {
                // 根据网络情况 选择wifi或移动上传
                if (NetworkUtils.getNetworkType(MyApplication.getContext()) == 1) {
                    commitInfo();
                } else {
                    // For types other than 0 and 1 the user chooses: confirm uploads, and the
                    // negative button saves locally instead.
                    ConfirmDialog confirmDialog = new ConfirmDialog(RecordDescActivity.this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void cancel() {
                            // 不上传 改为保存到本地
                            boolean isSaved = saveLocalRecord();
                            if (isSaved) {
                                showNormalDialog();
                            }
                        }

                        @Override
                        public void onConfirm() {
                            commitInfo();
                        }
                    });
                    confirmDialog.setTitleText(getString(R.string.dialog_hint)).setMessage(getString(R.string.check_netwrok)).setNegativeText(getString(R.string.save_local)).show();
                }
            }
        }
    }

    private void showHistory() {
        // Reads the stored history each time, so entries saved on focus loss show on the next
        // open.
        otherDescHistory=prefs.getString("other_desc_history");
        if(!otherDescHistory.equals("")){
            Log.i(TAG, "showHistory: "+otherDescHistory);
            // String.split drops trailing empty parts, so "b#a#" gives ["b", "a"].
            historyItems =otherDescHistory.split(historySeparator);
        }
        PopupMenu menu = new PopupMenu(RecordDescActivity.this,mOtherDesc);
        if(historyItems!=null&&historyItems.length!=0){
            for(int i=0;i<historyItems.length;i++){
                Log.i(TAG, "showHistory2: "+historyItems[i]);
                // Item ids are array indices; the click handler uses only the title.
                menu.getMenu().add(0,i,0,historyItems[i]);
            }
            menu.show();
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Log.i(TAG, "onMenuItemClick: "+item.getItemId());
                    mOtherDesc.setText(item.getTitle());
                    // 修正光标位置
                    mOtherDesc.setSelection(mOtherDesc.getText().toString().length());
                    // Returning false leaves further handling of the click to the menu.
                    return false;
                }
            });
        }
    }

    // 如果有内容修改并且不相同就写到历史记录里
    private void saveOtherDescHistory() {
        // Moves the current other-species text to the front of the stored history. Text containing
        // the separator or empty text is not stored.
        try {
            String currentStr=mOtherDesc.getText().toString().trim();
            if(currentStr.contains(historySeparator)){
                return;
            }
            if (!TextUtils.isEmpty(currentStr)) {
                otherDescHistory=prefs.getString("other_desc_history");
                // 包含 可能表示之前内容 (entries are compared whole, between separators)
                if((historySeparator+otherDescHistory).contains(historySeparator+currentStr+historySeparator)){
                    // 相同若在开头则认为不需要操作
                    if(otherDescHistory.startsWith(currentStr+historySeparator)){
                        // Already the newest entry, so the history is left unchanged.
                        return;
                    }
                    // Removes the earlier copy, e.g. "a" in "b#a#": "#b#a#" becomes "#b#", and
                    // dropping the leading separator gives "b#".
                    otherDescHistory=(historySeparator+otherDescHistory).replace(historySeparator+currentStr+historySeparator,historySeparator).substring(1);
                }
                // The new entry goes in front, so "b#" becomes "a#b#".
                otherDescHistory=currentStr+historySeparator+otherDescHistory;
                // Each entry ends with a separator, so the count equals the number of entries.
                int count=countOccurrences(otherDescHistory,historySeparator);
                if(count>maxHistoryCount){
                    // Cuts after the second-to-last separator, dropping the oldest entry: in
                    // "f#e#d#c#b#a#" the last two separators are at 11 and 9, so the result is
                    // "f#e#d#c#b#".
                    int lastSeparatorPoint=otherDescHistory.lastIndexOf(historySeparator,otherDescHistory.lastIndexOf(historySeparator)-1);
                    otherDescHistory=otherDescHistory.substring(0,lastSeparatorPoint+1);
                }

                Log.i(TAG, "writeHistory: "+otherDescHistory);
                prefs.putString("other_desc_history",otherDescHistory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The length difference is the number of matches times the needle length, so it equals the
     * match count only for a one-character needle such as "#".
     */
    private int countOccurrences(String haystack, String needle) {
        return haystack.length() - haystack.replace(needle, "").length();
    }
}
