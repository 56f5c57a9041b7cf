/*
 * Shows the About screen: after the layout is inflated and its views are bound, initView picks a
 * local HTML page and label texts by the saved language setting, then fills in the web address,
 * the app's version name and the build date.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.map.util.DeviceUtil;
import app.map.util.SharedPreferencesUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {
    @BindView(R.id.text_version)
    public TextView mTextVersion;
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;
    @BindView(R.id.webView)
    public WebView mWebView;
    @BindView(R.id.tv_web_url) TextView tvWebUrl;
    @BindView(R.id.text1) TextView text1;
    @BindView(R.id.text2) TextView text2;
    @BindView(R.id.text3) TextView text3;
    @BindView(R.id.release_date) TextView releaseDate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Must run after ButterKnife.bind, because every view it touches is a bound field that is null
     * until then.
     */
    private void initView() {
        String language = new SharedPreferencesUtil(MyApplication.getApp()).getString("language");
        // Only the saved values "en" and "English" select the English page and labels; any other
        // value falls through to the Chinese page and labels.
        if (language.equals("en")||language.equals("English")){
            mWebView.loadUrl("file:///android_asset/web/About_en.html");
            setTitle("About");
            text1.setText("Web link:");
            text2.setText("Current version");
            text3.setText("Release date:");
        }else {
            mWebView.loadUrl("file:///android_asset/web/About.html");
            setTitle("关于");
            text1.setText("网页地址：");
            text2.setText("当前版本：");
            text3.setText("发布日期：");
        }

        tvWebUrl.setText("https://www.plantatlas.example/portal/#/login");
        // The version name is read from the installed package at runtime, while the release date
        // is a static field held in DeviceUtil.
        mTextVersion.setText(DeviceUtil.getVersionName(MyApplication.getInstance()));
        releaseDate.setText(DeviceUtil.buildDate);
    }


    @OnClick(R.id.btn_toolbar_back)
    public void onClick(View view){
        // Only the toolbar back button is bound to this method, so the default branch is not
        // reached by bound clicks.
        switch (view.getId()){
            case R.id.btn_toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
