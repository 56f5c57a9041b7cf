/*
 * Shows the user manual by loading a bundled HTML page into a WebView bound by ButterKnife; the
 * toolbar back button closes the screen.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.faq;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

public class DocumentActivity extends BaseActivity {
	@BindView(R.id.wv_document)
	WebView wvDocument;
	private String url = "file:///android_asset/web/document.html";
	private void initView() {
		setTitle(getString(R.string.user_manual));
		wvDocument.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document);
		ButterKnife.bind(this);
		initView();
	}

	@OnClick(R.id.btn_toolbar_back)
	public void onViewClicked() {
		finish();
	}
}
