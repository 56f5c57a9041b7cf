/*
 * Collects a user's expert-account application, checks it and uploads it. onCreate either prefills
 * the form from an ExpertInfo JSON extra, which ZhuanjiaInfoActivity sends when the user edits or
 * reapplies, or, without that extra, asks the server for an existing application and hands over to
 * ZhuanjiaInfoActivity if one exists. Tapping apply runs the no-argument applyExpertAccount, which
 * trims the six inputs, validates five of them in checkCanApply, serialises them with Gson and
 * passes the JSON to the String overload for upload. The screen closes once the server answers
 * with status 1.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.map.util.ToastUtils;
import app.map.lib.core.util.ValidateUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.ExpertInfo;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyExpertAccountActivity extends BaseActivity {
    private final String TAG = "ApplyExpertAccount";
    /**
     * The binder in this package assigns these fields, so they must stay visible to it and are
     * null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.apply_province_content)
    public EditText provinceEditText;
    @BindView(R.id.apply_name_content)
    public EditText editRealName;
    @BindView(R.id.apply_email_content)
    public EditText editEmail;
    @BindView(R.id.apply_phone_content)
    public EditText editPhone;
    @BindView(R.id.apply_danwei_content)
    public EditText danweiEdit;
    @BindView(R.id.btn_apply)
    public Button btnApply;
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;

    /**
     * Unlike the other inputs this one has no bound title label and is never checked, so it may be
     * sent empty.
     */
    @BindView(R.id.apply_zhuanjia_content)
    public EditText fuzerenEditText;
    @BindView(R.id.apply_province_title)
    public TextView provinceTitleTextView;
    @BindView(R.id.apply_name_title)
    public TextView nameTitleTextView;
    @BindView(R.id.apply_danwei_title)
    public TextView danweiTitleTextView;
    @BindView(R.id.apply_email_title)
    public TextView emailTitleTextView;
    @BindView(R.id.apply_phone_title)
    public TextView phoneTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bind, since the binder requires every view to exist.
        setContentView(R.layout.activity_apply_expert_account);
        ButterKnife.bind(this);
        initView();
        String expertInfoJson = getIntent().getStringExtra("ExpertInfo_json");
        // A missing or empty extra means a fresh visit, so the server is queried; a present one
        // means the user came from ZhuanjiaInfoActivity to edit, and skipping the query also
        // avoids being sent straight back to that screen.
        if(TextUtils.isEmpty(expertInfoJson)){
            queryExpertAccount();
        }else{
            ExpertInfo expertInfo = new Gson().fromJson(expertInfoJson, ExpertInfo.class);
            // If Gson yields null the form simply stays blank.
            if(expertInfo!=null){
                editRealName.setText(expertInfo.getActual_name());
                editEmail.setText(expertInfo.getEmail());
                editPhone.setText(expertInfo.getPhone());
                danweiEdit.setText(expertInfo.getEmployer());
                provinceEditText.setText(expertInfo.getProvince());
                fuzerenEditText.setText(expertInfo.getFuzeren());
            }
        }
    }

    /**
     * Puts a red asterisk, via an HTML font tag, before each of the five labels whose fields
     * checkCanApply requires.
     */
    private void initView(){
        provinceTitleTextView.setText(Html.fromHtml("<font color='#FF0000'>*</font>"+" 省份"));
        nameTitleTextView.setText(Html.fromHtml("<font color='#FF0000'>*</font>"+" 真实姓名"));
        danweiTitleTextView.setText(Html.fromHtml("<font color='#FF0000'>*</font>"+" 工作单位"));
        emailTitleTextView.setText(Html.fromHtml("<font color='#FF0000'>*</font>"+" 邮箱"));
        phoneTitleTextView.setText(Html.fromHtml("<font color='#FF0000'>*</font>"+" 手机号码"));
    }

    private void applyExpertAccount() {
        // Values are trimmed, so input of only spaces counts as empty in the checks below.
        String actualName = editRealName.getText().toString().trim();
        String email = editEmail.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String danwei = danweiEdit.getText().toString().trim();
        String province = provinceEditText.getText().toString().trim();
        String fuzeren = fuzerenEditText.getText().toString().trim();
        // When a check fails, its toast is the only feedback and no request is made.
        if (checkCanApply(province,actualName, email, phone, danwei)) {
            ExpertInfo expertInfo = new ExpertInfo();
            expertInfo.setActual_name(actualName);
            expertInfo.setEmail(email);
            expertInfo.setPhone(phone);
            expertInfo.setEmployer(danwei);
            expertInfo.setProvince(province);
            expertInfo.setFuzeren(fuzeren);
            String json = new Gson().toJson(expertInfo);
            applyExpertAccount(json);
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast and returning
     * false; for example, with both province and email empty only the province message appears.
     * Email and phone must also pass the ValidateUtils format checks, while fuzeren is not checked
     * at all.
     */
    private boolean checkCanApply(String province,String actualName, String email, String phone, String danwei){
        int strId ;
        if(TextUtils.isEmpty(province)){
            strId = R.string.input_province;
            ToastUtils.show(this, getString(strId));
            return false;
        } else if (TextUtils.isEmpty(actualName)) {
            strId = R.string.apply_right_name;
            ToastUtils.show(this, getString(strId));
            return false;
        } else if (TextUtils.isEmpty(email)||!ValidateUtils.isEmail(email)) {
            strId = R.string.apply_right_email;
            ToastUtils.show(this, getString(strId));
            return false;
        } else if (TextUtils.isEmpty(phone)||!ValidateUtils.isPhone(phone)) {
            strId = R.string.apply_right_phone;
            ToastUtils.show(this, getString(strId));
            return false;
        } else if (TextUtils.isEmpty(danwei)) {
            strId = R.string.apply_right_address;
            ToastUtils.show(this, getString(strId));
            return false;
        }
        return true;
    }

    /**
     * An application on record for this user is shown in ZhuanjiaInfoActivity in place of the
     * blank form. Without one, or on any failure, the blank form stays.
     */
    public void queryExpertAccount(){
        MyApplication app = (MyApplication)getApplication();
        // With no logged-in user the uid is an empty string, and the query is still sent.
        String uid = app.getCurrentUser()!=null?app.getCurrentUser().getmUserid():"";
        ApiClient.queryExpertAccount(MyApplication.getApp(), uid, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only status 1 leaves this screen; the 'data' object is forwarded as the
                    // 'applies' extra that ZhuanjiaInfoActivity parses into ZhuanjiaApplyInfo.
                    if (response.getInt("status") == 1) {
                        Intent intent = new Intent(ApplyExpertAccountActivity.this, ZhuanjiaInfoActivity.class);
                        intent.putExtra("applies", response.getJSONObject("data").toString());
                        startActivity(intent);
                        // Finishing keeps this blank form off the back stack, so going back from
                        // the info screen skips it.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void applyExpertAccount(String expertInfo){
        MyApplication app = (MyApplication)getApplication();
        String uid = app.getCurrentUser()!=null?app.getCurrentUser().getmUserid():"";
        // Uses the same empty-uid fallback as the query; the body is the JSON built by the
        // no-argument overload.
        ApiClient.applyExpertAccount(uid, expertInfo,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On this failure path the form stays open with the generic network message, so
                // the user can tap apply again.
                ToastUtils.show(MyApplication.getApp(),getString(R.string.common_net_err));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG,response.toString());
                try {
                    int status = response.getInt("status");
                    // Status 1 closes the form; any other status shows the server's own msg text
                    // and keeps the input.
                    if(status == 1){
                        ToastUtils.show(MyApplication.getApp(),getString(R.string.upload_success));
                        finish();
                    } else{
                        String msg = response.getString("msg");
                        ToastUtils.show(MyApplication.getApp(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(MyApplication.getApp(),getString(R.string.common_net_err));
                }
            }
        });

    }

    /**
     * Both buttons reach this method through the binder's listeners; back just closes the screen.
     */
    @OnClick({R.id.btn_toolbar_back, R.id.btn_apply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.btn_apply:
                applyExpertAccount();
                break;
            default:
                break;
        }

    }
}
