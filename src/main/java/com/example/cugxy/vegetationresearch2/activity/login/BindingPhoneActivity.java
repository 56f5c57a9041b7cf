/*
 * Displays the phone number passed in, or the unbound label, and sets the button text to match.
 * The button opens ChangePhoneNoActivity with whether a number exists and the old number, then
 * closes this screen.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * Shows the bound phone number ("phone_num", absent when none is bound) and leads to
 * ChangePhoneNoActivity to bind a number or change it.
 */
public class BindingPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        setTitle(getString(R.string.bind_phone));
        final String phone = getIntent().getStringExtra("phone_num");
        TextView phoneView = findViewById(R.id.binding_phone_number);
        Button changeButton = findViewById(R.id.btn_change_phone);
        phoneView.setText(phone != null ? phone : getString(R.string.unbound));
        changeButton.setText(phone != null ? "更换手机号" : "绑定手机号");
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindingPhoneActivity.this, ChangePhoneNoActivity.class);
                // change is true only when a number was passed in; otherwise old_phone is null.
                intent.putExtra("change", phone != null);
                intent.putExtra("old_phone", phone);
                startActivity(intent);
                // This screen is closed, so going back from the next screen skips it.
                finish();
            }
        });
    }
}
