/*
 * Shows one FAQ's question and answer. The Faq is rebuilt with Gson from the JSON string that
 * `FaqActivity` puts in the "faq" extra. Only the toolbar back button is handled, and it closes
 * the screen.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.faq;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.entity.Faq;
import com.google.gson.Gson;

public class FaqDetailActivity extends BaseActivity {
	private TextView titleView;
	private TextView contentView;
	@OnClick({R.id.btn_toolbar_back})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_toolbar_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_detail);
		ButterKnife.bind(this);
		setTitle(getString(R.string.problem_detail));
		titleView = findViewById(R.id.faq_detail_title);
		contentView = findViewById(R.id.faq_detail_content);
		// Expects the "faq" extra written by `FaqActivity`; both sides use the same Faq class with
		// Gson, so the question and answer round-trip.
		String faqString = getIntent().getStringExtra("faq");
		Faq faq = new Gson().fromJson(faqString, Faq.class);
		titleView.setText(faq.getQuestion());
		contentView.setText(faq.getAnswer());
	}
}
