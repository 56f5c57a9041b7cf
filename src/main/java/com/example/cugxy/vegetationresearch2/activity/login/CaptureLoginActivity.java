/*
 * Runs the screen that confirms or cancels a scanned web login. onCreate keeps the "uuid" extra
 * from the launching Intent and wires both buttons to onClick. Cancel just closes the screen.
 * Confirm needs a signed-in user; it sends that user's id and the uuid through ApiClient, then
 * acts on the status in the JSON reply.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.os.Bundle;
import android.view.View;

import app.map.util.ToastUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a web login: the web page shows a code holding its "uuid", the scan brings it here, and
 * the user confirms that the page may sign in as the current user.
 */
public class CaptureLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null when the launching Intent has no "uuid" extra; it is passed to confirmWebLogin
     * unchanged either way.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_login);
        setTitle(getString(R.string.web_login));
        uuid = getIntent().getStringExtra("uuid");
        findViewById(R.id.btn_confirm_login).setOnClickListener(this);
        findViewById(R.id.btn_cancel_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener, so any id other than confirm is the cancel
        // button; it closes the screen without contacting the server.
        if (v.getId() != R.id.btn_confirm_login) {
            finish();
            return;
        }
        User user = MyApplication.getInstance().getCurrentUser();
        // With nobody signed in there is no user id to send, so the request is skipped and
        // loginTips is called instead.
        if (user == null) {
            loginTips();
            return;
        }
        ApiClient.confirmWebLogin(MyApplication.getApp(), user.getmUserid(), uuid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Status 1 means the web side is now signed in, so the screen closes. Any
                    // other status keeps it open and shows the server's msg, so the user can try
                    // again or cancel.
                    if (response.getInt("status") == 1) {
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.web_login_success));
                        finish();
                    } else {
                        ToastUtils.show(MyApplication.getApp(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
            }
        });
    }
}
