/*
 * Drives the sign-in screen: onCreate wires six buttons to onClick, which picks the path. Account
 * login and the QQ callback both send their server request through loginHandler. On status 1 that
 * handler stores the user and the LOGIN_TYPE, then opens MainActivity2 and closes. Skip stores the
 * no-login type and goes straight on, and the two forgot buttons open the reset screens. WeChat
 * sends an auth request through wxApi; this class does not handle its reply.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.map.util.SharedPreferencesUtil;
import app.map.util.ToastUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPassWordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPasswordInputPhoneNumber;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with account and password, or with QQ / WeChat, or entering without an account. The way
 * in is stored under LOGIN_TYPE (and LOGIN_OPEN_ID), which LauncherActivity reads next time.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditAccount;
    private EditText mEditPassword;
    /**
     * Created in onCreate before any button is wired, so every click path and handler can use it.
     */
    private SharedPreferencesUtil prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = new SharedPreferencesUtil(MyApplication.getApp());
        mEditAccount = findViewById(R.id.edit_login_account);
        mEditPassword = findViewById(R.id.edit_login_password);
        // Each id must exist in activity_login, or findViewById returns null and
        // setOnClickListener throws.
        int[] buttons = {R.id.btn_login, R.id.btn_login_skip, R.id.btn_login_forget_email, R.id.btn_login_forget_phone,
                R.id.btn_login_qq, R.id.btn_login_wechat};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_login_skip:
                // Skip stores LT_NoLogin and sets no user before opening the main screen.
                prefs.putString("LOGIN_TYPE", LoginType.LT_NoLogin.toString());
                goToMain();
                break;
            case R.id.btn_login_forget_email:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;
            case R.id.btn_login_forget_phone:
                startActivity(new Intent(this, ForgetPasswordInputPhoneNumber.class));
                break;
            case R.id.btn_login_qq:
                ((MyApplication) getApplication()).getTencentAuth().login(this, "all", qqListener);
                break;
            case R.id.btn_login_wechat:
                // Without WeChat installed the request cannot be delivered, so only a toast is
                // shown and nothing is sent.
                if (!MyApplication.wxApi.isWXAppInstalled()) {
                    ToastUtils.show(this, getString(R.string.uninstall_wechat));
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for user-info scope; WeChat returns the state "wx_login"
                // unchanged in its reply, so the reply can be matched to this request.
                req.scope = "snsapi_userinfo";
                req.state = "wx_login";
                MyApplication.wxApi.sendReq(req);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed. For example, "  bob
        // " with "pw " sends "bob" and "pw ".
        String account = mEditAccount.getText().toString().trim();
        String password = mEditPassword.getText().toString();
        // An account of only spaces is empty after trim, so it is rejected here too.
        if (account.isEmpty() || password.isEmpty()) {
            ToastUtils.show(this, getString(R.string.login_empty));
            return;
        }
        // The password goes to loginHandler so it can be stored on the User once the server
        // accepts it.
        ApiClient.login(MyApplication.getApp(), account, password, loginHandler(password, LoginType.LT_User.toString()));
    }

    /**
     * Status 1 saves the user with the password given (null for a third-party login), stores the
     * login type and opens the main screen; any other status shows the server's msg.
     */
    private JsonHttpResponseHandler loginHandler(final String password, final String loginType) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any status but 1 is a refusal; the server's msg is shown and nothing is
                    // stored.
                    if (response.getInt("status") != 1) {
                        ToastUtils.show(LoginActivity.this, response.getString("msg"));
                        return;
                    }
                    User user = new User();
                    // The user object sits at data.user; if either key is missing, getJSONObject
                    // throws and the catch below shows the network error.
                    user.fromJSON(response.getJSONObject("data").getJSONObject("user"));
                    // For a QQ login the password here is null, so the stored user has none.
                    user.setmPassword(password);
                    ((MyApplication) getApplication()).setUser(user);
                    user.save();
                    // LOGIN_TYPE is written only after a successful login, so a failed attempt
                    // leaves the earlier value.
                    prefs.putString("LOGIN_TYPE", loginType);
                    goToMain();
                } catch (JSONException e) {
                    ToastUtils.show(LoginActivity.this, getString(R.string.common_net_err));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.show(LoginActivity.this, getString(R.string.common_net_err));
            }

            // This overload covers replies that are not JSON objects, such as a plain-text error
            // page; it shows the same message as the JSON failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.show(LoginActivity.this, getString(R.string.common_net_err));
            }
        };
    }

    /**
     * Receives the QQ login result; onComplete casts its response to JSONObject.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                // The openid is saved under LOGIN_OPEN_ID before the server call, so it stays
                // stored even if the server then refuses the login.
                String openId = ((JSONObject) response).getString("openid");
                prefs.putString("LOGIN_OPEN_ID", openId);
                // "QQ" is sent as the provider name and also becomes the stored LOGIN_TYPE; there
                // is no password, so null is passed.
                ApiClient.loginWithOpenId(MyApplication.getApp(), "QQ", openId, loginHandler(null, "QQ"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.show(LoginActivity.this, error.errorMessage);
        }

        // Cancelling the QQ screen leaves this screen as it was, with no message.
        @Override
        public void onCancel() {
        }
    };

    private void goToMain() {
        // finish removes the login screen, so Back from the main screen does not return here.
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }
}
