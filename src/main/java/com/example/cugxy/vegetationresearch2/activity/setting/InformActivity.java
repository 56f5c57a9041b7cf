/*
 * Shows the page named by the "url" intent extra in the layout's WebView; the WebViewClient keeps
 * followed links inside that view.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

public class InformActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_inform);
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");
        WebView mWebView=findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient());//设置WebView被限定在指定的WebView中打开，而不是选择浏览器载入该超链接
        // With no "url" extra nothing is loaded and the WebView stays blank.
        if (url!=null){
            mWebView.loadUrl(url);}
    }
}
