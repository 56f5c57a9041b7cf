/*
 * Drives the SMS code check for one phone number. A code is requested as soon as the screen opens
 * and again on the send button, and the check button sends the typed code to the server. All three
 * server calls (send, check, bind) share ReplyHandler, which reads the reply's status and hands it
 * to each call's onReply. In that handler, a missing status or field becomes the retry message and
 * a failed request becomes the network error. After a passing check, the forget_password extra
 * selects the reset path, and any other start goes on to bindPhone.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.map.util.ToastUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPasswordInputNewPassword;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an SMS code to "phoneNumber" and checks the code typed. A right code finishes the flow the
 * screen was started for: "forget_password" goes on to the new password with the account of that
 * number as the current user; "binding" and "change_binding" bind the number to the current user.
 */
public class CaptchaActivity extends BaseActivity {
    private String phoneNumber;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        setTitle(getString(R.string.captcha));
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        ((TextView) findViewById(R.id.captcha_phone)).setText(phoneNumber);
        codeEdit = findViewById(R.id.captcha_code);
        findViewById(R.id.btn_send_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCaptcha();
            }
        });
        findViewById(R.id.btn_check_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCaptcha();
            }
        });
        // The first code is sent without waiting for a tap; the send button only resends.
        sendCaptcha();
    }

    private void sendCaptcha() {
        ApiClient.sendCaptcha(MyApplication.getApp(), phoneNumber, new ReplyHandler() {
            @Override
            void onReply(int status, JSONObject response) throws JSONException {
                // A non-success reply shows the server's msg. A reply without a msg field throws a
                // JSONException, which ReplyHandler turns into the retry message.
                ToastUtils.show(MyApplication.getApp(), status == 1 ? getString(R.string.captcha_sent) : response.getString("msg"));
            }
        });
    }

    private void checkCaptcha() {
        String code = codeEdit.getText().toString().trim();
        // An empty or all-space code is rejected here and no request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, getString(R.string.captcha_empty));
            return;
        }
        ApiClient.checkCaptcha(MyApplication.getApp(), phoneNumber, code, new ReplyHandler() {
            @Override
            void onReply(int status, JSONObject response) throws JSONException {
                // Any status other than 1 counts as a wrong code.
                if (status != 1) {
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.captcha_error));
                } else if (getIntent().getBooleanExtra("forget_password", false)) {
                    // The reply names the account that has this number bound; without one there is
                    // no password to reset.
                    JSONObject userJson = response.getJSONObject("data").optJSONObject("user");
                    if (userJson == null) {
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.user_info_wrong));
                        return;
                    }
                    User user = new User();
                    user.fromJSON(userJson);
                    // The account from the reply replaces the current user before the new password
                    // screen opens.
                    MyApplication.getInstance().setUser(user);
                    startActivity(new Intent(CaptchaActivity.this, ForgetPasswordInputNewPassword.class));
                    // The code screen closes, so going back does not return to it.
                    finish();
                } else {
                    // Every start without forget_password lands here, binding and change_binding
                    // alike.
                    bindPhone();
                }
            }
        });
    }

    private void bindPhone() {
        // Needs a current user; the number is bound to that user's id.
        String userId = MyApplication.getInstance().getCurrentUser().getmUserid();
        ApiClient.bindThirdAccount(MyApplication.getApp(), userId, "Phone", phoneNumber, new ReplyHandler() {
            @Override
            void onReply(int status, JSONObject response) throws JSONException {
                if (status == 1) {
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.bind_success));
                    // Closes only on success; on failure the screen stays open for another try and
                    // shows the server's msg.
                    finish();
                } else {
                    ToastUtils.show(MyApplication.getApp(), response.getString("msg"));
                }
            }
        });
    }

    /**
     * The three requests share the error handling: a failed request or a reply without "status"
     * shows the network error.
     */
    private abstract class ReplyHandler extends JsonHttpResponseHandler {
        /**
         * Gets the status already read from the reply along with the whole reply. A JSONException
         * it throws is handled the same way as a missing status.
         */
        abstract void onReply(int status, JSONObject response) throws JSONException;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // getInt throws when status is missing or not a number, which shows the retry
                // message instead of calling onReply.
                onReply(response.getInt("status"), response);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_try));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // The error body is not read; every failure that reaches this callback shows the same
            // network error.
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
        }
    }
}
