/*
 * Shows the background-run settings screen. Its one button first opens the system list of battery
 * optimization settings. If no activity handles that action, it opens this app's own details page
 * in system settings instead.
 */
package com.example.cugxy.vegetationresearch2.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * 后台运行设置：说明如何让应用在后台继续记录轨迹，并打开系统的电池优化设置
 */
public class BackProcessSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_process_set);
        setTitle(getString(R.string.back_process_title));
        findViewById(R.id.btn_back_process_settings).setOnClickListener(v -> {
            try {
                // This action opens the whole list; the user still has to pick this app in it.
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            } catch (ActivityNotFoundException e) {
                // 没有电池优化设置页时打开本应用的详情页
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName())));
            }
        });
    }
}
