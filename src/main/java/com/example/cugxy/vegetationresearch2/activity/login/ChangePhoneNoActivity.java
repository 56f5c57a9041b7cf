/*
 * Screen where the user types a phone number, either to bind a first number or to replace the
 * current one, and then hands it to CaptchaActivity. onCreate reads the "change" flag and the
 * "old_phone" extra from the launching intent. Those two values pick the title and the checks made
 * later. The Next listener validates the trimmed input and, when changing, rejects the number
 * already bound. It then forwards "phoneNumber" plus either "change_binding" or "binding". The
 * activity finishes after forwarding, so pressing back from the captcha screen does not return
 * here.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePhoneNoActivity extends BaseActivity{
    @BindView(R.id.btn_back)
    public ImageButton mButtonBack;
    @BindView(R.id.btn_next)
    public Button mButtonNext;
    @BindView(R.id.text_input_phone_number)
    public TextInputEditText mEditPhone;
    @BindView(R.id.title)
    public TextView mTextViewTitle;

    private String phoneNumber;
    private boolean isChangingPhone;
    private String oldPhone;

    //判断手机号格式是否正确
    public static String validatePhoneNumber(String phoneNumber) {
        // Needs exactly 11 digits starting with 1: 13812345678 matches and is returned, while
        // 12812345678 or a 10-digit input gives null. The argument must not be null, since matcher
        // throws NullPointerException on null.
        Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");//电话号码13、14、15、17、18开头
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            return phoneNumber;
        }
        return null;
    }

    @OnClick(R.id.btn_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without the extra the screen is in binding mode, and oldPhone is usually null then,
        // which the later null check tolerates.
        isChangingPhone = intent.getBooleanExtra("change", false);
        oldPhone = intent.getStringExtra("old_phone");
        mTextViewTitle.setText(isChangingPhone ? "更换手机号" : "绑定手机号");
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first keeps surrounding spaces from failing the pattern; the field ends
                // up holding either the trimmed number or null.
                phoneNumber = validatePhoneNumber(mEditPhone.getText().toString().trim());
                if (phoneNumber == null) {
                    ToastUtils.showToast(MyApplication.getApp(), "手机号输入错误！");
                } else {
                    Intent intent = new Intent(ChangePhoneNoActivity.this, CaptchaActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    if (isChangingPhone) {
                        // The new number is compared with the old one only when changing; on a
                        // match the toast shows and the user stays here to retry.
                        if (oldPhone != null && oldPhone.equals(phoneNumber)) {
                            ToastUtils.showToast(MyApplication.getApp(), "手机号为当前己绑定号码，请重试！");
                            return;
                        } else {
                            intent.putExtra("change_binding", true);
                        }
                    } else {
                        intent.putExtra("binding", true);
                    }
                    startActivity(intent);
                    // Closing this screen means back from CaptchaActivity skips the number entry.
                    finish();
                }
            }
        });
    }
}
