/*
 * First step of the phone-based reset. A click on next trims the phone input and passes it to
 * ChangePhoneNoActivity.validatePhoneNumber; a null result shows the phone-number error. Otherwise
 * the returned number is sent to CaptchaActivity in the "phoneNumber" extra together with
 * forget_password set to true. The back button goes only to LoginBaseActivity.onClick.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.CaptchaActivity;
import com.example.cugxy.vegetationresearch2.activity.login.LoginBaseActivity;
import com.example.cugxy.vegetationresearch2.activity.login.ChangePhoneNoActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

public class ForgetPasswordInputPhoneNumber extends LoginBaseActivity {
    @BindView(R.id.text_input_phone_number)
    public TextInputEditText mEditPhone;

    @BindView(R.id.btn_next)
    public Button mButtonNext;

    /**
     * Holds the last value validatePhoneNumber returned, null after a rejected input.
     */
    private String phoneNumber;

    @Override
    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_input_phone_num);
        ButterKnife.bind(this);
        // Set in code because the @OnClick above lists only btn_back, and after bind because
        // mButtonNext is null until then.
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telephone = mEditPhone.getText().toString().trim();
                phoneNumber = ChangePhoneNoActivity.validatePhoneNumber(telephone);
                //检验电话号码是否合法
                if (phoneNumber != null) {
                    Intent captchaIntent = new Intent(ForgetPasswordInputPhoneNumber.this, CaptchaActivity.class);
                    captchaIntent.putExtra("phoneNumber", phoneNumber);
                    // Lets CaptchaActivity tell this reset request apart from other uses of the
                    // same screen.
                    captchaIntent.putExtra("forget_password", true);
                    startActivity(captchaIntent);
                } else {
                    ToastUtils.show(MyApplication.getApp(), getString(R.string.phone_number_error));
                }
            }
        });
    }
}
