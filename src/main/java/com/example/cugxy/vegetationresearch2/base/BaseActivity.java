package com.example.cugxy.vegetationresearch2.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.map.util.SharedPreferencesUtil;
import app.map.util.StatusBarUtil;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;

/**
 * Base of the app's screens: the toolbar of include_toolbar (title, back, confirm), the status
 * bar style, the permission requests and the way to the login screen.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSION = 1;
    protected SharedPreferencesUtil mSharedPreferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.getInstance().addActivity(this);
        mSharedPreferencesUtil = new SharedPreferencesUtil(this);
        initStatusStyle();
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Back closes the screen unless the subclass binds its own listener afterwards.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.btn_toolbar_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The toolbar's confirm button shows only on screens that listen to it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View confirm = findViewById(R.id.btn_toolbar_confirm);
        if (confirm != null && confirm.hasOnClickListeners()) {
            confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void initStatusStyle() {
        StatusBarUtil.applyStatusBarStyle(this, R.color.white, R.color.black);
    }

    protected void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Tells a user who entered without an account that the function needs a login, and offers it.
     */
    protected void loginTips() {
        new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                goLogin();
            }

            @Override
            public void cancel() {
            }
        }).title(getString(R.string.login_title)).message(getString(R.string.login_tips)).show();
    }

    /**
     * The first pass asks for every permission at once and notes it under "persions", so later
     * starts ask group by group.
     */
    protected void requestAllPermission() {
        mSharedPreferencesUtil.putString("persions", "1");
        requestPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected void requestCameraPermission() {
        requestPermissions(Manifest.permission.CAMERA);
    }

    protected void requestExternalStoragePermission() {
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void requestLocationPermission() {
        requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
    }
}
