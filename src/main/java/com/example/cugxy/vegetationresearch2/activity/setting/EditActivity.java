/*
 * Lets the signed-in user edit either their user name or their profile description in one text
 * field, chosen by the integer "type" extra read in onCreate (1 for the name, 2 for the
 * description). onCreate fills the field from the current User held by MyApplication. A confirm
 * click trims the text and sends it through ApiClient with one of two response handlers. Each
 * handler disables the field when the request starts. On a status of 1 it writes the server's
 * value into the current User, saves it and closes the screen; on the other outcomes restoreText
 * re-enables the field and puts back the stored value.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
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
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends BaseActivity {
    @BindView(R.id.text_edit)
    public EditText mEditText;
    @BindView(R.id.btn_confirm)
    public Button mBtnConfirm;
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnToolBarBack;
    @BindView(R.id.btn_toolbar_confirm)
    public Button mBtnToolBarConfirm;

    // 1: 修改用户名, 2: 修改简介
    private int editType;

    /**
     * Handles the reply to updateUser, read as a JSON object with an integer "status" and a "msg".
     * Status 1 means success, 0 and -1 a refused change, and any other value an unknown error.
     */
    private JsonHttpResponseHandler updateUserHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            // Disabling the field keeps the text from changing while an update is pending;
            // restoreText turns it back on for every non-success path.
            mEditText.setEnabled(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            int status;
            try {
                status = response.getInt("status");
                String message = response.getString("msg");
                switch (status) {
                    case 1:
                        ToastUtils.show(MyApplication.getApp(), "\u4fee\u6539\u6210\u529f");
                        // The updated user object sits at data.user; a missing key throws
                        // JSONException and lands in the catch below, which restores the old text.
                        JSONObject userJson = response.getJSONObject("data").getJSONObject("user");
                        MyApplication myApplication = (MyApplication) getApplication();
                        User user = myApplication.getCurrentUser();
                        // fromJSON fills the existing User in place. Only when it returns true is
                        // the user handed to the application and saved; otherwise the screen still
                        // closes without saving.
                        if (user.fromJSON(userJson)) {
                            myApplication.setUser(user);
                            user.save();
                        }
                        finish();
                        break;
                    // Both 0 and -1 count as a refused change, so the field is reset to the stored
                    // value and the user sees what is still in effect.
                    case 0:
                    case -1:
                        restoreText();
                        ToastUtils.show(MyApplication.getApp(), "\u4fee\u6539\u5931\u8d25");
                        break;
                    default:
                        restoreText();
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.common_unknown_err));
                        break;
                }

            } catch (JSONException e) {
                // A reply that cannot be parsed is treated like a failure, so the field does not
                // stay disabled.
                restoreText();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Network or HTTP errors also re-enable the field and replace the typed text with the
            // stored value.
            restoreText();
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
        }
    };

    /**
     * Handles the reply to updateProfile. The new description goes into the User and is saved,
     * like the user name path.
     */
    private JsonHttpResponseHandler updateProfileHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            mEditText.setEnabled(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            int status;
            try {
                status = response.getInt("status");
                String message = response.getString("msg");
                switch (status) {
                    case 1:
                        ToastUtils.show(MyApplication.getApp(), "\u4fee\u6539\u6210\u529f");
                        // Only the description string at data.desc is read, and it is set on the
                        // current User directly rather than through fromJSON as in the user name
                        // path.
                        String desc = response.getJSONObject("data").getString("desc");
                        MyApplication myApplication = (MyApplication) getApplication();
                        myApplication.getCurrentUser().setmDesc(desc);
                        myApplication.getCurrentUser().save();

                        finish();
                        break;
                    case 0:
                    case -1:
                        restoreText();
                        ToastUtils.show(MyApplication.getApp(), "\u4fee\u6539\u5931\u8d25");
                        break;
                    default:
                        restoreText();
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.common_unknown_err));
                        break;
                }

            } catch (JSONException e) {
                restoreText();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            restoreText();
            ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err));
        }
    };


    /**
     * Re-enables the field, then resets its text from the current User according to editType. With
     * no current user it only re-enables the field, and for an editType other than 1 or 2 the
     * typed text stays.
     */
    private void restoreText() {
        mEditText.setEnabled(true);
        MyApplication myApplication = (MyApplication) getApplication();
        User user = myApplication.getCurrentUser();
        if (user == null) return;
        switch (editType) {
            case 1:
                mEditText.setText(user.getmUserName());
                break;
            case 2:
                mEditText.setText(user.getMDesc());
                break;
        }
    }

    /**
     * The toolbar confirm and the bottom confirm button share one path. Nothing is sent when there
     * is no current user or when editType is neither 1 nor 2, for example the default -1 used when
     * the extra is missing.
     */
    @OnClick({R.id.btn_confirm, R.id.btn_toolbar_back, R.id.btn_toolbar_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.btn_toolbar_confirm:
            case R.id.btn_confirm:
                MyApplication myApplication = (MyApplication) getApplication();
                User user = myApplication.getCurrentUser();
                if (user == null) return;
                if (editType == 1) {
                    String userId = user.getmUserid();
                    String username = mEditText.getText().toString().trim();
                    // The user name update passes null as the fourth argument, and the reply
                    // arrives in updateUserHandler.
                    ApiClient.updateUser(MyApplication.getApp(), userId, username, null, updateUserHandler);
                } else if (editType == 2) {
                    String desc = mEditText.getText().toString().trim();
                    // The stored sex is sent alongside the new description, just as
                    // EditSexActivity sends the stored description alongside a new sex, because
                    // updateProfile takes both values.
                    ApiClient.updateProfile(MyApplication.getApp(), desc, user.getmSex(), updateProfileHandler);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        // A missing "type" extra yields -1, which matches neither branch below, so the title and
        // field keep their layout defaults.
        editType = getIntent().getIntExtra("type", -1);

        if (1 == editType) {
            setTitle(getString(R.string.edit_username));
            MyApplication myApplication = (MyApplication) getApplication();
            User user = myApplication.getCurrentUser();
            if (user != null) {
                String username = user.getmUserName();
                mEditText.setText(username);
            }
            mEditText.setHint(getString(R.string.user_id_hint));
        } else if (2 == editType) {
            setTitle(getString(R.string.edit_profile));
            MyApplication myApplication = (MyApplication) getApplication();
            User user = myApplication.getCurrentUser();
            if (user != null) {
                String desc = user.getMDesc();
                mEditText.setText(desc);
            }
            mEditText.setHint(getString(R.string.please_enter_your_profile));
        }

    }
}
