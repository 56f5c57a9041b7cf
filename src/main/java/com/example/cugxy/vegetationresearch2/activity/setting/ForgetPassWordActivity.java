/*
 * Lets a user ask for a password-reset email. onCreate inflates the layout, binds the views and
 * sets the title. A click on the send button trims both inputs, requires both to be filled and the
 * email to match isEmailValid, and only then calls ApiClient.resetPasswordByEmail. The reply's
 * numeric "status" decides the outcome: 0 shows the account/email error, 1 shows where the mail
 * went and closes the screen, and any other value shows a service error. The toolbar back button
 * simply closes the screen.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity {

    public ForgetPassWordActivity() {
        //该响应处理器创建后未被使用
        new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    switch (status) {
                        case -1:{
                            ToastUtils.show(MyApplication.getApp(), msg);
                            break;
                        }
                        case 1:{
                            ToastUtils.show(MyApplication.getApp(), msg);
                            finish();
                            break;
                        }
                        default:{
                            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_unknown_err));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.common_unknown_err));
                    e.printStackTrace();
                }
            }
        };
    }

    //标签页的标题
    private void setupTitle() {
        setTitle(getString(R.string.forget_pass));
    }

    /**
     * Public because the view binder assigns it directly; it is null before bind and after unbind.
     */
    @BindView(R.id.forgetpassword_UserName)
    public EditText mUserName;//获取用户名

    /**
     * Read as the email address in onClick and checked with isEmailValid.
     */
    @BindView(R.id.forgetpassword_PassWord)
    public EditText mEmail;//获取邮箱地址

    @BindView(R.id.forgetpassword_btn)
    public Button mBtn;

    @BindView(R.id.btn_toolbar_back)
    public Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // Must come after setContentView: the binder looks the views up in the inflated layout and
        // fails if they are not there yet.
        ButterKnife.bind(this);

        //标签页显示标题
        setupTitle();

    }

    @OnClick({R.id.forgetpassword_btn, R.id.btn_toolbar_back})
    public void onClick(View v) {
        // Both bound buttons share this handler, so the view id picks the action.
        switch (v.getId()) {
            case R.id.btn_toolbar_back:{
                finish();
                break;
            }
            case R.id.forgetpassword_btn: {
                // Trimming makes input made only of spaces count as empty below.
                String userName = mUserName.getText().toString().trim();
                String emailAdress = mEmail.getText().toString().trim();

                //判断用户名和邮箱地址是否符合要求
                String errMsg = null;
                // The empty check runs first, so a blank email gets the empty-field message rather
                // than the format message.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(emailAdress)) {
                    errMsg = getString(R.string.account_email_empty);
                } else if (!isEmailValid(emailAdress)) {
                    errMsg = getString(R.string.apply_right_email);
                }

                // errMsg stays null only when both checks passed, which is the sole path that
                // sends a request.
                if (null == errMsg) {
                    sendResetPasswordEmail(userName, emailAdress);
                } else {
                    ToastUtils.show(this, errMsg);
                }
                break;
            }
        }

    }

    //邮箱验证正则表达式
    public static boolean isEmailValid(String email) {
        String regex = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(regex)) {
            return false;
        }
        return email.matches(regex);
    }

    /**
     * email is final because the response handler reads it later to build the success message.
     */
    private void sendResetPasswordEmail(String userName, final String email) {
        ApiClient.resetPasswordByEmail(MyApplication.getApp(), userName, email, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A missing or non-numeric status throws JSONException, which is caught below
                    // and shown as the retry message.
                    int status = response.getInt("status");
                    switch (status) {
                        case 0:{
                            ToastUtils.show(MyApplication.getApp(), MyApplication.getApp().getString(R.string.account_email_error));
                            break;
                        }
                        case 1:{
                            String sentTo = MyApplication.getApp().getString(R.string.pass_sent_to);
                            String validFor = MyApplication.getApp().getString(R.string.five_minutes_valid);
                            // The toast reads pass_sent_to, then the address, then
                            // five_minutes_valid, joined with no added spaces.
                            ToastUtils.show(MyApplication.getApp(), sentTo + email + validFor);
                            // Only status 1 closes the screen; every other outcome leaves the
                            // inputs in place for another try.
                            finish();
                            break;
                        }
                        default:{
                            ToastUtils.show(MyApplication.getApp(), getString(R.string.service_error));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.show(MyApplication.getApp(),getString(R.string.common_net_try));
                    e.printStackTrace();
                }

            }
        });
    }
}
