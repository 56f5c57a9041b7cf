/*
 * Collects a feedback text and a contact string and uploads them, together with the log directory
 * path, through ApiClient.feedback. feedBack packs the two strings into a JSON string under
 * "result" and "contact" and shows the loading indicator. The inline response handler disables the
 * submit button when the request starts, and re-enables it and hides the indicator on both success
 * and failure. A status of 1 closes the screen; any other status shows a failure toast.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.map.util.LogManager;
import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;
    @BindView(R.id.button_feedback)
    public Button mBtnFeedBack;
    @BindView(R.id.editText_result)
    public EditText mTextResult;
    @BindView(R.id.text_contact)
    public EditText mTextContact;
    /**
     * Left package-private so the binder in this package can assign it; initView hides it until an
     * upload starts.
     */
    @BindView(R.id.avi_uploading)
    AVLoadingIndicatorView aviUploading;


    @OnClick({R.id.btn_toolbar_back, R.id.button_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.button_feedback:
                feedBack();
                break;
        }
    }

    private void feedBack() {
        MyApplication application = (MyApplication) getApplication();
        User user = application.getCurrentUser();
        // Without a current user there is no id to send, so no request is made and the indicator
        // is never shown.
        if (user == null) {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.feedback_fail));
            return;
        }

        aviUploading.show();
        String userId = user.getmUserid();
        String result = mTextResult.getText().toString();
        String contact = mTextContact.getText().toString();
        Map<String, String> params = new ArrayMap<>();
        params.put("contact", contact);
        params.put("result", result);
        // The map becomes one JSON object string: contact "x" and result "slow" give an object
        // holding "contact":"x" and "result":"slow".
        String deviceInfo = new JSONObject(params).toString();
        // 日志文件目录
        String dir = LogManager.getInstance(MyApplication.getApp()).getLogDir();
        Log.i("FeedBackActivity", "feedBack: " + dir);

        ApiClient.feedback(MyApplication.getApp(), userId, deviceInfo, dir, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The button is re-enabled before the reply is parsed, so a reply that fails to
                // parse cannot leave it disabled.
                mBtnFeedBack.setEnabled(true);
                aviUploading.hide();
                int status;
                try {
                    status = response.getInt("status");
                    String message = response.getString("msg");
                    if (status == 1) {
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.feedback_success));
                        finish();
                    } else {
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.feedback_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                aviUploading.hide();
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
                mBtnFeedBack.setEnabled(true);
            }

            // A non-JSON error body is routed to the JSON overload with a null body, so both error
            // forms hide the indicator, re-enable the button and show the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onStart() {
                super.onStart();
                mBtnFeedBack.setEnabled(false);
            }
        });

    }


    private void initView() {
        // The indicator starts hidden; only feedBack shows it.
        aviUploading.hide();
        setTitle(getString(R.string.feedback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initView();
    }
}
