/*
 * Manages linking the signed-in user's account to a phone number, WeChat and QQ. Each time the
 * screen resumes, onResume hides the three status labels, shows spinners and sends one status
 * query per platform. Each reply replaces its spinner with a bound or unbound label and sets the
 * matching bound flag. onClick uses those flags: a row whose spinner still shows is ignored, an
 * unbound WeChat or QQ row starts that platform's authorization, and a bound one asks for
 * confirmation and then calls the unbind endpoint. A completed QQ login reaches QqAuthListener
 * through onActivityResult and is sent to the server by bindAccount.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.BindingPhoneActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定界面
 */

public class BlingActivity extends BaseActivity {

    /**
     * Set only when a QQ login starts. onActivityResult passes it to the Tencent SDK, so it must
     * stay referenced until the login screen returns.
     */
    private IUiListener authListener;
    /**
     * Shared Tencent instance taken from the application object; whether its session is valid
     * decides if authorizeQq starts a login.
     */
    private Tencent tencent;
    private String platform;
    /**
     * Filled by QqAuthListener.onComplete just before bindAccount is called.
     */
    private String openId = null;
    @BindView(R.id.binding_phone_status) public TextView bindingPhoneStatus;
    @BindView(R.id.binding_weixin_status) public TextView bindingWeixinStatus;
    @BindView(R.id.binding_qq_status) public TextView bindingQQStatus;

    @BindView(R.id.progress_phone) public ProgressBar progressBarPhone;
    @BindView(R.id.progress_weixin) public ProgressBar progressBarWeixin;
    @BindView(R.id.progress_qq) public ProgressBar progressBarQQ;

    /**
     * Phone number from the last successful Phone query, or null when the server reports none;
     * openBindPhone forwards it to BindingPhoneActivity.
     */
    private String boundPhone;
    private boolean phoneBound;
    /**
     * weixinBound and qqBound choose between authorizing and unbinding in onClick. They are set
     * from query replies and cleared after a successful unbind.
     */
    private boolean weixinBound = false;
    private boolean qqBound = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bling);
        ButterKnife.bind(this);
        // The cast requires MyApplication to be the app's application class; otherwise it throws
        // ClassCastException.
        tencent = ((MyApplication)getApplication()).getTencentAuth();
        setupTitle();
    }

    /**
     * Sends the third-party openId to the server for userId. On a network failure or an unparsable
     * reply, the screen shows a retry toast and closes. Status 1 marks the QQ label as bound; any
     * other status shows the bond_other message and the screen stays open.
     */
    private void bindAccount(String platform, String openId,String userId) {
        ApiClient.bindThirdAccount(MyApplication.getApp(),
                userId, platform, openId, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                            errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
                        finish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int status = response.getInt("status");
                            String msg = response.getString("msg");
                            if (status == 1) {
                                ToastUtils.showToast(MyApplication.getApp(),getString(R.string.bind_success));
                                bindingQQStatus.setText(R.string.bound);
                            } else {
                                ToastUtils.showToast(MyApplication.getApp(),getString(R.string.bond_other));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
    }

    /**
     * The dialog calls unbindAccount only on confirm; cancel does nothing, so the bound state is
     * left unchanged.
     */
    private void showUnbindDialog(final String platform) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog
                .ConfirmListener() {
            @Override
            public void onConfirm() {
                unbindAccount(platform);
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.setNegativeText(getString(android.R.string.cancel));
        confirmDialog.setPositiveText(getString(android.R.string.ok));
        confirmDialog.setMessage(getString(R.string.unbind_this_account));
        confirmDialog.setTitleText(getString(R.string.dialog_hint));
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result of the QQ login screen to the Tencent SDK, which reports it to
        // authListener. Without this call, QqAuthListener would never run.
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
    }

    /**
     * Only "QQ" and "WeChart" have handlers; any other platform returns without sending a request.
     * The user id is read from the current user on each call.
     */
    private void unbindAccount(String platform) {
        String userId = ((MyApplication)getApplication()).getCurrentUser().getmUserid();
        JsonHttpResponseHandler handler = null;
        if(platform.equals("QQ")) {
            handler = qqUnbindHandler;
        } else if(platform.equals("WeChart")) {
            handler = weixinUnbindHandler;
        } else {
            return;
        }
        ApiClient.unbindThirdAccount(this,
               userId,platform,handler);
    }

    /**
     * Status 1 clears qqBound, so the next tap on the QQ row starts authorization again. Status 0
     * and -1 are reported as unbind failures, and any other value or a malformed reply as an
     * unknown error.
     */
    private JsonHttpResponseHandler qqUnbindHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if(status==1) {
                    ToastUtils.showToast(MyApplication.getApp(),getString(R.string.unbind_success));
                    bindingQQStatus.setText(R.string.unbound);
                    qqBound = false;
                } else if(status==0||status==-1) {
                    ToastUtils.showToast(MyApplication.getApp(),getString(R.string.unbind_failed));
                } else {
                    ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_unknown_err));
                }
            } catch (JSONException e) {
                ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_unknown_err));
                e.printStackTrace();
            }
        }
    };

    /**
     * Same status handling as qqUnbindHandler, applied to the WeChat label and weixinBound.
     */
    private JsonHttpResponseHandler weixinUnbindHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if(status==1) {
                    ToastUtils.showToast(MyApplication.getApp(),getString(R.string.unbind_success));
                    bindingWeixinStatus.setText(R.string.unbound);
                    weixinBound = false;
                } else if(status==0||status==-1) {
                    ToastUtils.showToast(MyApplication.getApp(),getString(R.string.unbind_failed));
                } else {
                    ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_unknown_err));
                }
            } catch (JSONException e) {
                ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_unknown_err));
                e.printStackTrace();
            }
        }
    };

    @OnClick({R.id.btn_toolbar_back, R.id.layout_phone, R.id.layout_weixin, R.id.layout_qq})
    public void onClick(View view){
        // Stays null unless a bound WeChat or QQ row was tapped; only then is the unbind dialog
        // shown after the switch.
        String platform = null;
        switch (view.getId()){
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.layout_phone:
                // A visible spinner means this row's status query has not yet succeeded, so the
                // tap is ignored instead of acting on stale flags.
                if(progressBarPhone.getVisibility() == View.VISIBLE)
                    return;
                openBindPhone();
                break;
            case R.id.layout_weixin:
                if(progressBarWeixin.getVisibility() == View.VISIBLE)
                    return;
                // Example: after a status-1 WeChat query, weixinBound is true, so this tap sets
                // platform to "WeChart" and opens the confirm dialog instead of a new
                // authorization.
                if(!weixinBound)
                    authorizeWeChat();
                else
                    platform = "WeChart";
                break;
            case R.id.layout_qq:
                if(progressBarQQ.getVisibility() == View.VISIBLE)
                    return;
                if(!qqBound)
                    authorizeQq();
                else
                    platform = "QQ";
                break;
        }
        if(platform != null)
            showUnbindDialog(platform);
    }

    /**
     * When a bound number is known, it is passed under "phone_num"; with no bound phone the extra
     * is absent.
     */
    private void openBindPhone() {
        Intent intent = new Intent(this, BindingPhoneActivity.class);
        if(boundPhone != null)
            intent.putExtra("phone_num",boundPhone);
        startActivity(intent);
    }

    private void authorizeQq() {
        // With an already valid Tencent session this does nothing: no login, no listener and no
        // bind request.
        if (!tencent.isSessionValid()) {
            authListener = new QqAuthListener();
            tencent.login(this, "all", authListener);
        }
    }

    private void authorizeWeChat() {
        // Stops with a toast when WeChat is not installed, because the authorization request is
        // delivered through the WeChat app.
        if(!MyApplication.wxApi.isWXAppInstalled()){
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.uninstall_wechat));
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Under WeChat's authorization flow, the state value is returned with the response so it
        // can be matched to this request.
        req.state = "wx_bling";
        MyApplication.wxApi.sendReq(req);
    }

    private void setupTitle() {
        setTitle(getString(R.string.account_binding));
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including after BindingPhoneActivity or an
        // authorization screen. The three rows are re-queried and show spinners until each reply
        // arrives.
        super.onResume();
        bindingPhoneStatus.setVisibility(View.GONE);
        bindingWeixinStatus.setVisibility(View.GONE);
        bindingQQStatus.setVisibility(View.GONE);
        progressBarPhone.setVisibility(View.VISIBLE);
        progressBarWeixin.setVisibility(View.VISIBLE);
        progressBarQQ.setVisibility(View.VISIBLE);
        refreshBindingStatus("Phone");
        refreshBindingStatus("WeChart");
        refreshBindingStatus("QQ");
    }

    /**
     * platform is one of "Phone", "WeChart" or "QQ". Status 1 shows the bound state and status 0
     * the unbound state. Any other status, a malformed reply or a network failure only shows a
     * toast, and the row's spinner stays visible, so onClick keeps ignoring that row until the
     * next onResume.
     */
    private void refreshBindingStatus(String platform) {
        String userId = ((MyApplication)getApplication()).getCurrentUser().getmUserid();
        ApiClient.queryBindingStatus(
                MyApplication.getApp(),
                userId,
                platform,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                            errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int status = response.getInt("status");
                            String msg = response.getString("msg");
                            if (status == 1) {
                                if(platform.equals("Phone")) {
                                    boundPhone = response.getJSONObject("data").getString("phone");
                                    // 隐藏手机号中间四位
                                    bindingPhoneStatus.setVisibility(View.VISIBLE);
                                    // Masks the fourth to seventh characters: "13812345678"
                                    // becomes "138" + "****" + "5678".
                                    bindingPhoneStatus.setText(boundPhone.substring(0, 3) + "****" + boundPhone.substring(7));
                                    progressBarPhone.setVisibility(View.GONE);
                                    phoneBound = true;
                                } else if(platform.equals("WeChart")){
                                    bindingWeixinStatus.setVisibility(View.VISIBLE);
                                    bindingWeixinStatus.setText(R.string.bound);
                                    progressBarWeixin.setVisibility(View.GONE);
                                    weixinBound = true;
                                } else if(platform.equals("QQ")){
                                    JSONObject data = response.getJSONObject("data");
                                    // If data lacks "qq", the JSONException skips the label update
                                    // below, and the QQ spinner stays visible.
                                    String binding_qq =  data.getString("qq");
                                    bindingQQStatus.setVisibility(View.VISIBLE);
                                    bindingQQStatus.setText(R.string.bound);
                                    progressBarQQ.setVisibility(View.GONE);
                                    qqBound = true;
                                }
                            } else if (status == 0) {
                                if(platform.equals("Phone")) {
                                    boundPhone = null;
                                    bindingPhoneStatus.setVisibility(View.VISIBLE);
                                    bindingPhoneStatus.setText(R.string.unbound);
                                    progressBarPhone.setVisibility(View.GONE);
                                    phoneBound = false;
                                } else if(platform.equals("WeChart")){
                                    weixinBound = false;
                                    bindingWeixinStatus.setVisibility(View.VISIBLE);
                                    bindingWeixinStatus.setText(R.string.unbound);
                                    progressBarWeixin.setVisibility(View.GONE);
                                } else if(platform.equals("QQ")){
                                    bindingQQStatus.setVisibility(View.VISIBLE);
                                    bindingQQStatus.setText(R.string.unbound);
                                    progressBarQQ.setVisibility(View.GONE);
                                    qqBound = false;
                                }
                            } else {
                                ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Status 1 confirms the captcha was sent; 0 and -1 show nothing, and any other status or a
     * malformed reply shows the unknown-error toast.
     */
    private JsonHttpResponseHandler sendCaptchaHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_net_try));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                switch (status){
                    case 1:
                        ToastUtils.showToast(MyApplication.getApp(),getString(R.string.captcha_sent));
                        break;
                    case 0:
                    case -1:
                        break;
                    default:
                        ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_unknown_err));
                        break;
                }
            } catch (JSONException e) {
                ToastUtils.showToast(MyApplication.getApp(),getString(R.string.common_unknown_err));
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the QQ login outcome that the SDK delivers after onActivityResult forwards the
     * login screen's result.
     */
    public class QqAuthListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.authorize_cancel));
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.authorize_suc));
            Log.i("BlingActivity", "response:" + response);
            // The SDK reply is cast to a JSONObject, and its "openid" is what bindAccount sends.
            // If "openid" is missing, nothing is bound even though the success toast has already
            // been shown.
            JSONObject reply = (JSONObject) response;
            try {
                openId = reply.getString("openid");
                String userId = ((MyApplication)getApplication()).getCurrentUser().getmUserid();
                platform = "QQ";
                bindAccount(platform, openId,userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast(MyApplication.getApp(),getString(R.string.authorize_fail));
        }

    }
}
