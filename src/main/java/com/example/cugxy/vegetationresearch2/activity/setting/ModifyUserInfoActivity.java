/*
 * Lets the logged-in user change their password: the screen shows the user id, takes the old and
 * new passwords, and sends both to the server on confirm. onClick passes the confirm tap to
 * modifyPassword, which checks input with validateInput and then calls ApiClient.modifyPassword. A
 * status of 1 stores the new password on the user, saves it and closes the screen; any other
 * status shows the server's message.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.map.util.ToastUtils;
import com.example.cugxy.vegetationresearch2.base.BaseView;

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

/**
 * 用户修改信息的APP,目前只对用户密码进行修改
 */
public class ModifyUserInfoActivity extends BaseActivity implements BaseView {

    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;

    @BindView(R.id.modify_user_name)
    public TextView usernameTextView;

    @BindView(R.id.modify_user_old_password)
    public EditText oldpasswordEditText;

    @BindView(R.id.modify_user_new_password)
    public EditText newpasswordEditText;

    //确定修改按钮
    @BindView(R.id.modify_user_sure)
    Button sureButton;

    //输入验证函数
    private boolean validateInput(){
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String old_password = oldpasswordEditText.getText().toString().trim();
        String new_password = newpasswordEditText.getText().toString().trim();
        int resId = -1;
        // The old password is checked first, so when both fields are empty only its message is
        // shown. The -1 in resId is never shown, because each path either sets it or returns true.
        if (TextUtils.isEmpty(old_password)){
            resId = R.string.old_pass_cannot_be_empty;
        }else if(TextUtils.isEmpty(new_password)){
            resId = R.string.new_pass_cannot_be_empty;
        }else {
            return true;
        }
        ToastUtils.show(this,getString(resId));
        return false;
    }

    //密码修改的请求
    private void modifyPassword(){
        //检测输入是否合法
        if (validateInput()){
            // 获取当前用户的用户id，旧密码，新密码
            User user = ((MyApplication)getApplication()).getCurrentUser();
            // Without a logged-in user nothing is sent and no message appears.
            if (user == null){
                return;
            }
            // The fields are read again here, and these trimmed values are what the server and the
            // saved user receive.
            String old_pw = oldpasswordEditText.getText().toString().trim();
            String new_pw = newpasswordEditText.getText().toString().trim();
            //发送密码修改请求
            ApiClient.modifyPassword(user.getmUserid(), old_pw, new_pw, new JsonHttpResponseHandler(){
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.show(MyApplication.getApp(),getString(R.string.common_net_err));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("ModifyUserInfoActivity",response.toString());
                    try {
                        int status = response.getInt("status");
                        // Only status 1 counts as success; any other status shows the server's msg
                        // and keeps the screen open for another try.
                        if (status == 1){
                            //修改成功,退出本界面
                            ToastUtils.show(MyApplication.getApp(), "修改成功！");
                            // The saved password is updated so the next start logs in with it.
                            user.setmPassword(new_pw);
                            user.save();
                            ModifyUserInfoActivity.this.finish();
                        }else {
                            String msg = response.getString("msg");
                            ToastUtils.show(MyApplication.getApp(), msg);
                        }
                    } catch (JSONException e) {
                        // A response without status, or a failed one without msg, is reported as a
                        // network error.
                        e.printStackTrace();
                        ToastUtils.show(MyApplication.getApp(), getString(R.string.common_net_err) );
                    }
                }
            });
        }
    }

    //初始化
    private void initView(){
        //获取当前用户的用户id
        User user = ((MyApplication)getApplication()).getCurrentUser();
        if (user == null){
            return;
        }
        // The user id fills the user name field; an empty id leaves the layout's text in place.
        String userid = user.getmUserid();
        if (userid.length() > 0){
            usernameTextView.setText(userid);
        }

        //设置标题
        setTitle(getString(R.string.modify_pw));
    }

    @OnClick({R.id.btn_toolbar_back,R.id.modify_user_sure})
    public void onClick(View v) {
        // Both bound buttons arrive here and are told apart by id.
        switch (v.getId()){
            case R.id.btn_toolbar_back:
                //返回事件
                //关闭本界面
                finish();
                break;
            case R.id.modify_user_sure:
                //点击确定修改事件
                modifyPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);

        // initView uses the bound views, so it runs after bind.
        ButterKnife.bind(this);
        initView();
    }
}
