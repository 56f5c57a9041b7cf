package com.example.cugxy.vegetationresearch2.activity.login;

import android.view.View;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * Base of the account screens that have their own back button (btn_back); subclasses route its
 * clicks here through super.onClick.
 */
public class LoginBaseActivity extends BaseActivity {

    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
