/*
 * Lets the user edit a record's formation text and either saves it to the local store or sends it
 * to the server, depending on the tag the caller passed. onCreate reads the record id, current
 * description, tag and serialized record from the intent, binds the views and fills the
 * EditSpinner. A commit tap rejects blank text. After that, a tag of "LocalRecordActivity" writes
 * through MapLayerManager and finishes at once, while any other tag sends an update whose outcome
 * arrives in mSubmitHandler. Each edit to the text queues a suggestion search on the main-thread
 * handler and replaces the dropdown with its well-used labels.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import app.map.util.MapLayerManager;
import app.map.util.LabelCount;
import app.map.util.SuggestSearcher;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.SimpleTextWatcher;
import com.example.cugxy.vegetationresearch2.entity.record.CommitRecord2;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.reginald.editspinner.EditSpinner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报描述信息
 */
public class UpdateRecordActivity extends BaseActivity {

    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;

    @BindView(R.id.btn_toolbar_commit)
    public Button mBtnToolBarCommit;

    @BindView(R.id.btn_commit)
    public Button mBtnCommit;

    @BindView(R.id.edit_desc)
    public EditSpinner mTxtDesc;

    private String mRecordId = "";
    private String mDescription = "";
    private String mTag;
    private String mUserId;
    private CommitRecord2 mRecord;
    private JsonHttpResponseHandler mSubmitHandler;
    private MapLayerManager mLocalDb;
    private SuggestSearcher mDataManager = SuggestSearcher.getInstance(MyApplication.getApp());

    public UpdateRecordActivity() {
        // 提交描述的网络回调
        mSubmitHandler = new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Both buttons show the in-progress label until a failure path restores the commit
                // label or success closes the screen.
                mBtnCommit.setText(getString(R.string.committing_short));
                mBtnToolBarCommit.setText(getString(R.string.committing_short));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    // Status 1 is success; -1 and 0 show the server's msg and make the form usable
                    // again.
                    if (status != -1 && status != 0) {
                        if (status == 1) {
                            ToastUtils.show(MyApplication.getApp(), getString(R.string.modify_suc));
                            Intent intent = new Intent();
                            Bundle mBundle = new Bundle();
                            // The result carries the trimmed text from the field, which still
                            // matches what was sent because setButtonsEnabled(false) locked it
                            // during the request.
                            mBundle.putString("description", mTxtDesc.getText().toString().trim());
                            intent.putExtras(mBundle);
                            UpdateRecordActivity.this.setResult(Activity.RESULT_OK, intent);
                            UpdateRecordActivity.this.finish();
                        }
                    } else {
                        ToastUtils.show(MyApplication.getApp(), msg);
                        mBtnCommit.setText(getString(R.string.commit));
                        mBtnToolBarCommit.setText(getString(R.string.commit));
                        setButtonsEnabled(true);
                    }
                } catch (JSONException e) {
                    // A reply lacking status or msg lands here and restores the form without
                    // showing a message.
                    mBtnCommit.setText(getString(R.string.commit));
                    mBtnToolBarCommit.setText(getString(R.string.commit));
                    setButtonsEnabled(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
                mBtnCommit.setText(getString(R.string.commit));
                mBtnToolBarCommit.setText(getString(R.string.commit));
                setButtonsEnabled(true);
            }
        };
    }


    @OnClick({ R.id.btn_toolbar_back, R.id.btn_toolbar_commit, R.id.btn_commit })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.btn_toolbar_commit:
            case R.id.btn_commit:
                // Trimming means text of only spaces counts as empty, so nothing is saved or sent.
                if (mTxtDesc.getText().toString().trim().isEmpty()) {
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.local_recoder_des));
                    return;
                } else if ("LocalRecordActivity".equals(mTag)) {
                    saveLocal();
                } else {
                    submitUpdate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_record);
        ButterKnife.bind(this);
        MyApplication app = (MyApplication) getApplication();
        if (app.getCurrentUser() != null) {
            mUserId = app.getCurrentUser().getmUserid();
        }
        mRecordId = getIntent().getStringExtra("id");
        mDescription = getIntent().getStringExtra("description");
        mTag = getIntent().getStringExtra("tag");
        // An uploaded record keeps its other fields; only the formation changes.
        mRecord = (CommitRecord2) getIntent().getSerializableExtra("CommitRecord");
        mLocalDb = new MapLayerManager(MyApplication.getApp());
        initView();
    }

    private void submitUpdate() {
        JSONObject community = new JSONObject();
        try {
            // Only formation goes into the community JSON; the put is wrapped because
            // JSONException is checked.
            community.put("formation", mTxtDesc.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disabling first keeps a second tap from starting another request; the failure and
        // error-status paths re-enable, while success finishes the activity.
        setButtonsEnabled(false);
        // Description, latitude, longitude and altitude come from the record passed in the intent,
        // so a caller on this path must supply CommitRecord.
        ApiClient.updateRecord(this, mRecordId, mUserId, mRecord.getDescription(), mRecord.getLatitude(),
                mRecord.getLongitude(), mRecord.getAltitude(), community.toString(), mSubmitHandler);
    }

    private void saveLocal() {
        String description = mTxtDesc.getText().toString().trim();
        // A result above zero counts as saved; zero or less keeps the screen open with a failure
        // toast so the user can retry. The caller gets RESULT_OK with no data, unlike the network
        // path.
        if (mLocalDb.updateDescription(mRecordId, description) > 0) {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_save_suc));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_save_fail));
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        mBtnCommit.setEnabled(enabled);
        mBtnToolBarCommit.setEnabled(enabled);
        // The text field is locked along with the buttons so its content cannot drift from the
        // value being committed.
        mTxtDesc.setEnabled(enabled);
    }

    private void initView() {
        // The text is filled before the watcher is added, so the initial description does not
        // trigger a search.
        mTxtDesc.setText(mDescription);
        String[] strarray = getResources().getStringArray(R.array.vegetation_group);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, strarray);
        mTxtDesc.setAdapter(adapter);
        mTxtDesc.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                super.afterTextChanged(editable);
                final String newText = mTxtDesc.getText().toString();
                // Posting defers the search until the current text change finishes; it still runs
                // on the main thread, since mHandler uses the main looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<LabelCount> searchResult = mDataManager.search(newText, 5);
                            List<String> list = new ArrayList<String>();
                            for (LabelCount item: searchResult) {
                                // Labels with fewer than 50 uses are dropped; for results counted
                                // 120 and 30, only the first label is offered.
                                if (item.count >= 50) {
                                    list.add(item.label);
                                }
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdateRecordActivity.this,
                                    android.R.layout.simple_dropdown_item_1line,
                                    list);
                            mTxtDesc.setAdapter(adapter);
                            mTxtDesc.showDropDown();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        // 本地记录时按钮显示为保存
        if ("LocalRecordActivity".equals(mTag)) {
            mBtnToolBarCommit.setText(getString(R.string.common_save));
            mBtnCommit.setText(getString(R.string.common_save));
        }
    }

    /**
     * Initialised when the activity is constructed, before initView registers the watcher that
     * posts to it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

}
