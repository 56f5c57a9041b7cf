/*
 * Shows the local survey records saved for the signed-in user or under "nologin", and lets the
 * user view, select, edit, delete or upload them. Each upload goes through three server steps:
 * commitRecord sends the record's fields, commitSecondImages sends its images under the returned
 * img_uuid, and commitThirdRecord finishes the upload and deletes the local copy. All records in a
 * batch upload at the same time and report back through the shared successCount, failCount and
 * totalCount. updateUploadProgress moves the progress dialog from these counters and calls
 * finishUpload once every record is counted. Select mode is on while top_view is visible, and
 * click handling branches on that.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import app.map.adapter.LocalRecordAdapter;
import app.map.db.DbManager;
import app.map.util.DownloadUtils;
import app.map.util.NetworkUtils;
import app.map.util.SharedPreferencesUtil;
import app.map.util.StringUtils;
import app.map.util.TimeUtils;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.LocalRecordDao;
import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalRecordActivity extends BaseActivity {
    //toolbar
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;
    @BindView(R.id.btn_toolbar_edit)
    public Button mBtnEdit;
    @BindView(R.id.btn_toolbar_commit_all)
    public Button mBtnCommitAll;

    @BindView(R.id.bottom_view)
    public RelativeLayout bottom_view;
    @BindView(R.id.top_view)
    public RelativeLayout top_view;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_delete)
    public TextView tv_delete;
    @BindView(R.id.tv_commit)
    public TextView tv_commit;
    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;
    @BindView(R.id.select_all)
    public TextView select_all;

    @BindView(R.id.list_view)
    public ListView mListView;

    /**
     * The list instance handed to the adapter in initView; reloadRecords clears and refills it
     * instead of replacing it.
     */
    private List<LocalRecord> records = new ArrayList<LocalRecord>();
    private ProgressDialog progressDialog = null;//进度条对话框
    private String userId = "";
    /**
     * Batch counters shared by every asynchronous callback of one upload; commitRecords resets
     * them and sets totalCount to the number of records it sends.
     */
    private int successCount = 0, failCount = 0, totalCount = 0;
    /**
     * Every request of an upload (first step, images, finish) is given this tag, and the value stays 0.
     */
    private int requestTag = 0;
    private SharedPreferencesUtil prefs = null;
    /**
     * Overwritten by each commitRecord call, so during a batch it holds the time of the last
     * record sent.
     */
    private String commitTime;
    private LocalRecordAdapter adapter;

    /**
     * Queries records whose MUserId equals the current userId or the literal "nologin", so records
     * saved before signing in are listed too. The results are copied into the adapter's list, and
     * the adapter is then notified.
     */
    private void reloadRecords() {
        records.clear();
        QueryBuilder<LocalRecord> qb = DbManager.getInstance().getDaoSession().getLocalRecordDao().queryBuilder();
        qb.whereOr(LocalRecordDao.Properties.MUserId
                .eq(userId), LocalRecordDao.Properties.MUserId.eq("nologin"));
        List<LocalRecord> menuRecords = qb.build().list();
        records.addAll(menuRecords);
        Logger.t("LocalRecordActivity").d(new Gson().toJson(menuRecords));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("hz", "onActivityResult");
        // 1001 is the request code that editRecord starts RecordDescActivity with; the list
        // reloads only when that screen reports RESULT_OK.
        if (1001 == requestCode && RESULT_OK == resultCode) {
            reloadRecords();
        }
    }

    /**
     * 提交记录
     *
     * @param record 记录
     */
    private void commitRecord(LocalRecord record) {
        // Sends the first upload step for one record. The vegetation description is wrapped as a
        // JSON object under "formation", and the image count is computed locally. The reply goes
        // to the shared mHttpFirstHandler.
        String imgUuid = record.getMImgUuid();
        String desc = record.getMDesc();// 植被描述
        String photoDesc = record.getMOther();// 简要描述
        // If the put fails, the exception is only printed and an empty JSON object is sent.
        JSONObject jo = new JSONObject();
        try {
            jo.put("formation", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int vegetationType = record.getMVegeType();// 植被类型
        int reviewState = record.getMReviewState();
        double gpsLatitude = record.getMgpsLat();// 纬度
        double gpsLongitude = record.getMgpsLng();// 经度
        //采集时间
        commitTime = (record.getMStrImgTime() == null || record.getMStrImgTime().length() == 0) ? TimeUtils.getCurrentDateTime() : record.getMStrImgTime();
        Log.d("LocalRecordActivity", "commitFirst: " + commitTime);
        // commitTime is the record's image time, or the current time when that is null or empty.
        // It is parsed with this pattern and divided by 1000 to give epoch seconds; on a
        // ParseException the timestamp stays 0 and the request is still sent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = 0;
        try {
            timestamp = sdf.parse(commitTime).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String gpsInfo = record.getMGpsInfo();

        // Tagged with requestTag so that cancelUpload can address this request along with the
        // image and finishing requests.
        ApiClient.commitRecordInfo(this, imgUuid, jo.toString(), photoDesc, vegetationType, reviewState, gpsLatitude, gpsLongitude, 0.0, timestamp, gpsInfo, countImages(record), mHttpFirstHandler)
                .setTag(requestTag);
    }

    /**
     * Counts the non-empty image slots 1 to 3 plus the entries of the ';'-separated extra list.
     * For example, two slots filled and an extra list of "a;b" give 4.
     */
    private int countImages(LocalRecord record) {
        int nImage = 0;
        if (StringUtils.isNotEmpty(record.getImagePath1())) {
            nImage++;
        }
        if (StringUtils.isNotEmpty(record.getImagePath2())) {
            nImage++;
        }
        if (StringUtils.isNotEmpty(record.getImagePath3())) {
            nImage++;
        }
        String photos = record.getImagePathMore();
        if (StringUtils.isNotEmpty(photos)) {
            // String.split drops trailing empty strings, so "a;b;" also counts as 2.
            nImage += photos.split(";").length;
        }
        return nImage;
    }

    /**
     * One handler instance serves the first step of every record in the batch, so a reply is
     * matched to its local record only through the uuid the server returns.
     */
    private JsonHttpResponseHandler mHttpFirstHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // A transport failure counts the whole record as failed; no image or finishing step
            // follows.
            failCount++;
            updateUploadProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The string-body failure is forwarded to the JSON variant with a null body, so each
            // failure is counted once, in one place.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Log.d("LocalRecordActivity", "mHttpFirstHandler onSuccess : " + response.toString());
                // A missing "status" or "data" key throws JSONException, which the catch below
                // also counts as a failed record.
                int status = response.getInt("status");
                // -1 and 0 count as failure, and 1 moves on to the image step.
                if (status == -1 || status == 0) {
                    failCount++;
                    updateUploadProgress();
                } else if (status == 1) {
                    //解析返回的数据
                    JSONObject jsonData = response.getJSONObject("data");
                    String dataUuid = jsonData.getString("uuid");
                    String dataImgUuid = jsonData.getString("img_uuid");
                    //再去找出所有图片路径
                    ArrayList<String> localImages = loadImagePaths(dataUuid);
                    // The image paths are read from the local record whose key equals the returned
                    // uuid. If none is found, loadImagePaths returns an empty list, and the upload
                    // goes straight to the finishing step.
                    if (localImages == null || localImages.size() == 0) {
                        commitThirdRecord(dataImgUuid, dataUuid);
                    } else {
                        commitSecondImages(dataUuid, dataImgUuid, localImages);
                    }
                }
            } catch (JSONException e) {
                failCount++;
                updateUploadProgress();
                e.printStackTrace();
            }
        }
    };

    /**
     * 上传完成最后一步
     */
    private void commitThirdRecord(String strImgUuid, final String uuid) {
        // The finishing step for one record. On status 1 it counts a success and deletes the local
        // record by uuid. On -1, 0, a transport error or a malformed reply it counts a failure.
        ApiClient.finishCommit(MyApplication.getApp(), strImgUuid, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                Log.e("LocalRecordActivity", "onFailure: commitThirdRecord");
                failCount++;
                updateUploadProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("LocalRecordActivity", "commitThirdRecord onSuccess : " + response.toString());
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    //失败
                    if (status == -1 || status == 0) {
                        failCount++;
                        updateUploadProgress();
                    } else if (status == 1) {
                        successCount++;
                        // The delete happens before updateUploadProgress, so that when the batch
                        // completes, the reload in finishUpload no longer lists this record.
                        deleteRecord(uuid);
                        updateUploadProgress();
                    }
                } catch (JSONException e) {
                    failCount++;
                    updateUploadProgress();
                    e.printStackTrace();
                }
            }
        }).setTag(requestTag);
    }

    /**
     * Uploads all of one record's images in parallel under the server's img_uuid. These local
     * arrays shadow the fields and count this record's images only. An image failure dismisses the
     * dialog and shows a toast; the record's first failed image counts the record as failed.
     */
    private void commitSecondImages(final String dataUuid, final String dataImgUuid, ArrayList<String> localImages) {
        // All images are sent at once. Their callbacks share these one-element arrays, which act
        // as mutable counters that the anonymous handlers can capture.
        Log.i("LocalRecordActivity", "commitSecondImages: " + dataUuid + "," + dataImgUuid);
        final int[] successCount = {0};
        final int[] failCount = {0};
        // Guards recordFailed, so a record with several failing images adds only 1 to the batch
        // failCount.
        final boolean[] counted = {false};
        final int size = localImages.size();
        for (String localImage : localImages) {
            ApiClient.uploadImage(MyApplication.getApp(), dataImgUuid, localImage, new JsonHttpResponseHandler() {
                // This image's part of the bar so far: a record is 100 / totalCount, split over its images.
                private int shown = 0;

                // The record's first failed image counts the record as failed in the batch.
                private void recordFailed() {
                    // Only the first failed image gets past this check. The batch failCount and
                    // progress are then updated once for the whole record.
                    if (!counted[0]) {
                        counted[0] = true;
                        LocalRecordActivity.this.failCount++;
                        updateUploadProgress();
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if (progressDialog != null) {
                        // Worked example: with totalCount 2 and size 4, a fully sent image gives
                        // 100*100/(100*2*4) = 12 percent, from integer division.
                        int share = (int) (bytesWritten * 100 / (totalSize * totalCount * size));
                        // Only the change since this image's last report is added. Parallel images
                        // therefore add to each other rather than overwriting, and
                        // updateUploadProgress later replaces this with the absolute value.
                        progressDialog.setProgress(progressDialog.getProgress() + share - shown);
                        shown = share;
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Log.d("LocalRecordActivity", "commitSecondImages onSuccess : " + response.toString());
                        int resStatus = response.getInt("status");
                        if (resStatus == 1) {
                            successCount[0] = successCount[0] + 1;
                            // The finishing step starts only when every image has succeeded. After
                            // any image fails the count can no longer reach size, so the record is
                            // never finished or deleted.
                            if (successCount[0] == size) {
                                commitThirdRecord(dataImgUuid, dataUuid);
                            }
                        } else if (resStatus == -1 || resStatus == 0) {
                            failCount[0]++;
                            String msg = response.getString("msg");
                            ToastUtils.show(LocalRecordActivity.this, "图片上传出错：" + msg);
                            progressDialog.dismiss();
                            recordFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failCount[0]++;
                        Log.e("LocalRecordActivity", "commitSecondImages: JSONException:" + e.toString());
                        ToastUtils.show(LocalRecordActivity.this, "图片上传出错" + e.toString());
                        progressDialog.dismiss();
                        recordFailed();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    super.onFailure(statusCode, headers, throwable, response);
                    failCount[0]++;
                    Log.e("LocalRecordActivity", "onFailure: commitSecondImages");
                    ToastUtils.show(LocalRecordActivity.this, "图片上传服务出错");
                    progressDialog.dismiss();
                    recordFailed();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            }).setTag(requestTag);
        }
    }

    /**
     * Loads by primary key and deletes only if the row exists, so an unknown uuid is ignored.
     */
    private void deleteRecord(String uuid) {
        LocalRecord record = DbManager.getInstance().getDaoSession().load(LocalRecord.class, uuid);
        if (record != null) {
            DbManager.getInstance().getDaoSession().delete(record);
        }
    }

    /**
     * Collects image paths in the same order and by the same rules as countImages. It returns an
     * empty list, never null, when the record is not found.
     */
    private ArrayList<String> loadImagePaths(String uuid) {
        LocalRecord record = DbManager.getInstance().getDaoSession().load(LocalRecord.class, uuid);
        ArrayList<String> result = new ArrayList<>();
        if (record != null) {
            if (StringUtils.isNotEmpty(record.getImagePath1())) {
                result.add(record.getImagePath1());
            }
            if (StringUtils.isNotEmpty(record.getImagePath2())) {
                result.add(record.getImagePath2());
            }
            if (StringUtils.isNotEmpty(record.getImagePath3())) {
                result.add(record.getImagePath3());
            }
            String moreImages = record.getImagePathMore();
            if (StringUtils.isNotEmpty(moreImages)) {
                // Each ';'-separated entry is added as it stands, with no trimming or emptiness
                // check.
                String[] photos = moreImages.split(";");
                if (photos != null) {
                    for (String photo : photos) {
                        result.add(photo);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks run in order: a "no login" login type shows the login tips, a network type of 0 shows
     * an information dialog whose buttons do nothing, and an empty list shows a toast. Each of
     * these returns before any request is sent.
     */
    private void commitRecords(List<LocalRecord> records) {
        String loginType = prefs.getString("LOGIN_TYPE");
        if (loginType.equals(LoginType.LT_NoLogin.toString())) {
            loginTips();
            return;
        }
        if (NetworkUtils.getNetworkType(MyApplication.getApp()) == 0) {
            new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void cancel() {
                }
            }).title(getString(R.string.dialog_hint)).message(getString(R.string.no_network_cannot_upload))
                    .show();
            return;
        }
        // The counters are reset before the empty check, so an empty selection also leaves them
        // zeroed.
        successCount = 0;
        failCount = 0;
        totalCount = records.size();
        if (totalCount <= 0) {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.local_recoder_try));
            return;
        }
        showUploadProgress();
        // Requests are only queued here; all records then upload at the same time, and progress is
        // tracked entirely by the callbacks.
        for (int i = 0; i < records.size(); i++) {
            LocalRecord record = records.get(i);
            commitRecord(record);
        }
    }


    /**
     * One handler for the toolbar and the select-mode bar, dispatched by view id.
     */
    @OnClick({R.id.btn_toolbar_back,
            R.id.btn_toolbar_commit_all,
            R.id.select_all,
            R.id.tv_cancel,
            R.id.tv_commit,
            R.id.tv_delete,
            R.id.btn_toolbar_edit,
            R.id.tv_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back: {
                finish();
                break;
            }
            case R.id.btn_toolbar_edit: {
                //显示选择列表
                if (top_view.getVisibility() == View.GONE) {
                    // Opens select mode without checking any record; the edit button does nothing
                    // if select mode is already open.
                    top_view.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.btn_toolbar_commit_all: {
                commitAll();
                break;
            }
            case R.id.select_all: {
                toggleSelectAll();
                break;
            }
            case R.id.tv_cancel: {
                exitSelectMode();
                break;
            }
            case R.id.tv_commit: {
                // Uploads only the checked records; with none checked, commitRecords shows its
                // empty-list toast.
                List<LocalRecord> selectRecords = new ArrayList<>();
                for (LocalRecord record : records) {
                    if (record.getChecked()) {
                        selectRecords.add(record);
                    }
                }
                commitRecords(selectRecords);
                break;
            }
            case R.id.tv_delete: {
                // Deletion runs only when the confirm dialog's positive button is pressed.
                new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteCheckedRecords();
                    }

                    @Override
                    public void cancel() {
                    }
                }).title(getString(R.string.dialog_hint)).message(getString(R.string.conform_delete))
                        .setNegativeText(getString(R.string.cancel)).setPositiveText(getString(R.string.sure)).show();
                break;
            }
            case R.id.tv_edit: {
                List<LocalRecord> selectRecords = new ArrayList<>();
                for (LocalRecord record : records) {
                    if (record.getChecked()) {
                        selectRecords.add(record);
                    }
                }
                // Editing needs exactly one checked record; zero or several shows a toast and does
                // nothing.
                if (selectRecords.size() != 1) {
                    ToastUtils.show(this, getString(R.string.please_select_a_data_to_edit));
                    return;
                }
                LocalRecord record = selectRecords.get(0);
                editRecord(record);
            }
        }
    }

    /**
     * Passes the record's location, descriptions and image paths to RecordDescActivity and waits
     * for the 1001 result. vegetation_type and review_state are sent as the fixed values -1 and 1,
     * not the record's own values.
     */
    private void editRecord(LocalRecord record) {
        Intent intent = new Intent(LocalRecordActivity.this, RecordDescActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", record.getMgpsLat());
        bundle.putDouble("longitude", record.getMgpsLng());
        bundle.putString("description", record.getMDesc());
        bundle.putString("otherdesc", record.getMOther());
        bundle.putString("img_uuid", record.getMImgUuid());
        bundle.putString("full", record.getImagePath1());
        bundle.putString("single", record.getImagePath2());
        bundle.putString("max_ratio", record.getImagePath3());
        bundle.putString("photos", record.getImagePathMore());
        bundle.putString("activity_from", "LocalRecordActivity");
        bundle.putBoolean("ispoint", record.getIsPoint());
        bundle.putInt("vegetation_type", -1);
        bundle.putInt("review_state", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }


    // 显示上传进度框
    private void showUploadProgress() {
        // The dialog is built once and reused by later batches. It cannot be canceled and swallows
        // the back key, so its Cancel button is the only way out, and that button calls
        // cancelUpload.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.commit));
            progressDialog.setMessage(getResources().getString(R.string.committing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelUpload();
                        }
                    });
            // A 0 to 100 scale, matching the percentages computed in updateUploadProgress and the
            // image onProgress handler.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
    }


    //取消上传
    private void cancelUpload() {
        // Every upload request carries requestTag, so passing it here addresses all in-flight
        // steps of the batch at once.
        DownloadUtils.cancelRequestsByTag(requestTag, true);
    }

    //列表点击
    private void handleItemClick(int position) {
        // A visible top_view means select mode, where a tap toggles the row's check; otherwise the
        // tap opens the record on the map screen.
        if (top_view.getVisibility() == View.VISIBLE) {
            //当前编辑记录，勾选
            toggleItemChecked(position);
        } else {
            //没在编辑记录，查看详情
            showRecordDetail(position);
        }
    }


    /**
     * The label acts as the state. If it currently reads "select all", every record is checked and
     * the label changes to "cancel all"; otherwise every record is unchecked. The bottom bar is
     * shown only when everything is checked.
     */
    private void toggleSelectAll() {
        String selectAll = getString(R.string.local_select_all);
        boolean select = select_all.getText().toString().equals(selectAll);
        if (select) {
            select_all.setText(getString(R.string.local_cancle_all));
        } else {
            select_all.setText(getString(R.string.local_select_all));
        }
        bottom_view.setVisibility(select ? View.VISIBLE : View.GONE);
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setChecked(select);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Only a long press outside select mode opens it and checks the pressed row; a long press
     * inside select mode does nothing.
     */
    private void enterSelectMode(int position) {
        if (top_view.getVisibility() == View.GONE) {
            top_view.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.VISIBLE);
            toggleItemChecked(position);
        }
    }

    /**
     * Hides both bars, resets the label and unchecks every record, so the next time select mode
     * opens it starts empty.
     */
    private void exitSelectMode() {
        top_view.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
        select_all.setText(getString(R.string.local_select_all));
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * After the flip, one pass over all records derives the label and the bottom bar. For example,
     * 2 of 3 checked gives "select all" with the bar shown, and 3 of 3 checked gives "cancel all".
     */
    private void toggleItemChecked(int position) {
        records.get(position).setChecked(!records.get(position).getChecked());
        adapter.notifyDataSetChanged();
        boolean anySelect = false;
        boolean allSelect = true;
        for (LocalRecord record : records) {
            if (record.getChecked()) {
                anySelect = true;
            } else {
                allSelect = false;
            }
        }
        select_all.setText(getString(allSelect ? R.string.local_cancle_all : R.string.local_select_all));
        bottom_view.setVisibility(anySelect ? View.VISIBLE : View.GONE);
    }

    //列表项目跳转至主界面
    private void showRecordDetail(int position) {
        // Sends the record's uuid, descriptions and coordinates as a JSON string to MainActivity2,
        // with the "show_location" tag.
        LocalRecord record = records.get(position);
        Log.i("LocalRecordActivity", "showLocalRecord: " + record.getImagePath1());
        Intent intent = new Intent(LocalRecordActivity.this, MainActivity2.class);
        JSONObject jo = new JSONObject();
        // If a put fails, the exception is only printed, and the JSON built so far is still sent.
        try {
            jo.put("imgUuid", record.getMImgUuid());
            jo.put("description", record.getMDesc());
            jo.put("other_description", record.getMOther());
            jo.put("latitude", record.getMgpsLat());
            jo.put("longitude", record.getMgpsLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("json", jo.toString());
        intent.putExtra("tag", "show_location");
        startActivity(intent);
    }

    /**
     * Copies every listed record, checked or not, into a new list and uploads them through
     * commitRecords.
     */
    private void commitAll() {
        List<LocalRecord> selectRecords = new ArrayList<>();
        for (LocalRecord record : records) {
            selectRecords.add(record);
        }
        commitRecords(selectRecords);
    }

    // 更新上传进度
    private void updateUploadProgress() {
        // Gives the share of records finished either way. For example, 1 success and 1 failure out
        // of 3 gives 200/3 = 66.
        int progress = (successCount + failCount) * 100 / totalCount;
        progressDialog.setProgress(progress);
        // Finishing runs when every record is counted; a record that never reports back keeps the
        // dialog open until it is canceled.
        if (successCount + failCount >= totalCount) {
            finishUpload();
        }
    }

    private void finishUpload() {
        // Reloads first, so records deleted after a successful upload disappear before the toast
        // appears.
        reloadRecords();
        progressDialog.dismiss();//提交结束后，再关闭进度条
        if (successCount > 0) {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.local_count_suc_upload) + successCount);
        } else {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.local_upload_fail));
        }
    }

    private void initView() {
        adapter = new LocalRecordAdapter(LocalRecordActivity.this, records);
        mListView.setAdapter(adapter);
        // Returning true consumes the long press, so the same gesture does not also fire the item
        // click.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                enterSelectMode(position);
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });
    }

    /**
     * Deletes every checked record from the database, then leaves select mode and reloads the
     * list.
     */
    private void deleteCheckedRecords() {
        for (LocalRecord record : records) {
            if (record.getChecked()) {
                DbManager.getInstance().getDaoSession().delete(record);
            }
        }
        top_view.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
        select_all.setText(getString(R.string.local_select_all));
        reloadRecords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_record);
        // Must run before initView, which uses mListView.
        ButterKnife.bind(this);
        prefs = new SharedPreferencesUtil(MyApplication.getApp());
        MyApplication application = (MyApplication) getApplication();
        // With no current user, userId stays empty and the list holds only "nologin" records.
        if (application.getCurrentUser() != null) {
            userId = application.getCurrentUser().getmUserid();
        }
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves select mode first and closes the screen only from normal mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (top_view.getVisibility() == View.VISIBLE) {
                exitSelectMode();
            } else {
                finish();
            }
        }
        // Returns true for every key, so no key reaches the default handling.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads each time the screen returns to the foreground, including the first
        // time after onCreate.
        reloadRecords();
    }
}
