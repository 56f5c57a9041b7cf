/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, with a back button that
 * closes the screen.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;

    @BindView(R.id.webView)
    public WebView mWebView;

    /**
     * Runs after ButterKnife.bind in onCreate, because it uses the bound WebView.
     */
    private void initView(){
        setTitle(getString(R.string.privacy_policy));
        //加载本地网页内容
        mWebView.loadUrl("file:///android_asset/web/Privacy.html");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);

        initView();
    }

    /**
     * Bound to the back button; closing the activity is its only action.
     */
    @OnClick(R.id.btn_toolbar_back)
    public void onViewClicked() {
        finish();
    }
}
