/*
 * Last step of the reset flow, where the user enters the new password twice. A click on OK trims
 * both inputs, requires both to be filled and equal, and requires MyApplication to have a current
 * user before calling ApiClient.resetPassword. Status 1 in the reply shows success, starts
 * LoginActivity and finishes every activity held by ActivityCollector. Status 0 shows the
 * account/email error and any other value the network error. Every click is first passed to
 * LoginBaseActivity.onClick, and this class handles only btn_ok.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.login.LoginBaseActivity;
import com.example.cugxy.vegetationresearch2.base.ActivityCollector;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordInputNewPassword extends LoginBaseActivity {

    @BindView(R.id.text_input_password)
    public TextInputEditText mEditTextPassward;

    @BindView(R.id.text_input_password_again)
    public TextInputEditText mEditTextPasswardConfirm;

    @BindView(R.id.btn_ok)
    public Button mBtnOk;

    @Override
    @OnClick({R.id.btn_back, R.id.btn_ok})
    public void onClick(View v) {
        // Runs for every click, including btn_ok, before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok: {
                // Stored in the field because passwordsMatch compares against it, so it must be
                // set before that call.
                password = mEditTextPassward.getText().toString().trim();
                String passwordAgain = mEditTextPasswardConfirm.getText().toString().trim();
                // The empty check comes before the equality check, so two blank inputs get the
                // hint rather than the mismatch message.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
                    ToastUtils.show(this, getString(R.string.user_password_hint));
                    return;
                }
                // passwordsMatch has already shown its message on failure, so the click just stops
                // here.
                if (!passwordsMatch(passwordAgain)) return;

                // Without a current user no request is sent and only an error toast is shown.
                if (((MyApplication) getApplication()).getCurrentUser() != null) {
                    ApiClient.resetPassword(this, password, new JsonHttpResponseHandler() {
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

                                switch (status) {
                                    case 0:{
                                        ToastUtils.show(MyApplication.getApp(), getString(R.string.account_email_error));
                                        break;
                                    }
                                    case 1:{
                                        ToastUtils.show(MyApplication.getApp(), getString(R.string.set_pass_success));
                                        Intent loginIntent = new Intent(ForgetPasswordInputNewPassword.this, LoginActivity.class);
                                        // LoginActivity is started before finishAll, so a screen
                                        // remains to show once the collected activities close.
                                        startActivity(loginIntent);
                                        ActivityCollector collector = ActivityCollector.getInstance();
                                        collector.finishAll();
                                        break;
                                    }
                                    default:{
                                        ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.user_info_wrong));
                }
                break;
            }
        }
    }

    /**
     * Rewritten on each OK click and read only by passwordsMatch.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_input_new_password);
        ButterKnife.bind(this);
    }


    /**
     * Exact, case-sensitive comparison of two already trimmed strings: "abc" against "abc" returns
     * true, while "abc" against "Abc" shows the mismatch toast and returns false.
     */
    private boolean passwordsMatch(String passwordAgain) {
        if (password.equals(passwordAgain)) {
            return true;
        } else {
            ToastUtils.show(MyApplication.getApp(), getString(R.string.two_password_input_is_inconsistent));
            return false;
        }
    }
}
