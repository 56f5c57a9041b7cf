/*
 * Lists help questions from the server and opens a detail screen for the one tapped. It also
 * offers the manual and, for signed-in users, the feedback screen. `faqList` is shared with
 * `FaqAdapter`: the response handler appends to it and notifies the adapter, and the item click
 * reads the same list by position.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.faq;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.map.util.SharedPreferencesUtil;
import app.map.util.ToastUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.setting.FeedBackActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.Faq;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqActivity extends BaseActivity {
	/**
	 * The adapter holds this same list, so entries added here appear after `notifyDataSetChanged`.
	 */
	private List<Faq> faqList = new ArrayList<>();
	private FaqAdapter adapter = null;
	private ListView listView = null;
	private SharedPreferencesUtil prefs = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		ButterKnife.bind(this);
		setTitle(getString(R.string.help_and_feedback));
		// 获取全局环境
		prefs = new SharedPreferencesUtil(MyApplication.getApp());
		listView = findViewById(R.id.list_view);
		adapter = new FaqAdapter(this, faqList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Faq faq = faqList.get(position);
				Intent intent = new Intent(FaqActivity.this, FaqDetailActivity.class);
				// The Faq is passed as a Gson JSON string, and `FaqDetailActivity` parses it back
				// into a Faq.
				intent.putExtra("faq", new Gson().toJson(faq));
				startActivity(intent);
			}
		});
		// The request is made on each creation of the activity, and the results are appended to
		// `faqList`.
		ApiClient.getFaqList(this, responseHandler);
	}
	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			ToastUtils.showToast(MyApplication.getApp(), getString(R.string.common_net_err));
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.d("FaqActivity", response.toString());
			try {
				// `status` 1 carries the entries in `data`; any other value shows the server's
				// `msg`.
				int status = response.getInt("status");
				if (status == 1) {
					JSONArray dataArr = response.getJSONArray("data");
					for (int i = 0; i < dataArr.length(); i++) {
						String faqString = dataArr.get(i).toString();
						// Each array element is turned back into its JSON text and mapped to a Faq
						// by Gson.
						Faq faq = new Gson().fromJson(faqString, Faq.class);
						faqList.add(faq);
					}
					adapter.notifyDataSetChanged();
				} else {
					String msg = response.getString("msg");
					ToastUtils.showToast(MyApplication.getApp(), msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON is reported to the user with the same message as a network
				// failure.
				ToastUtils.showToast(MyApplication.getApp(), getString(R.string.common_net_err));
			}
		}
	};

	@OnClick({2131296442, 2131296610, 2131296611, 2131296612})
	public void onViewClicked(View view) {
		Intent intent = null;
		// Only the back, manual and feedback ids are handled; a click on any other bound view does
		// nothing.
		switch (view.getId()) {
			case R.id.btn_toolbar_back:
				finish();
				break;
			case R.id.faq_button_manual:
				intent = new Intent(this, DocumentActivity.class);
				startActivity(intent);
				break;
			case R.id.faq_button_yijianfankui:
				// Users whose stored login type is `LT_NoLogin` see the login prompt instead of
				// the feedback screen.
				if (prefs.getString("LOGIN_TYPE").equals(LoginType.LT_NoLogin.toString()) ) {
					loginTips();
				} else {
					intent = new Intent(this, FeedBackActivity.class);
					startActivity(intent);
				}
				break;
		}
	}



}
