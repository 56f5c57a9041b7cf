/*
 * Lets the user pick male, female or other with a radio group, and sends the choice through
 * ApiClient.updateProfile only when it differs from the "sex" extra the screen was opened with. A
 * checked-change listener keeps selectedSex in step with the radio group. restoreSelection sets
 * the group from initialSex, both on creation and after a refused change. On a status-1 reply the
 * returned sex is written to the current User, which is saved, and the screen closes.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSexActivity extends BaseActivity {
    @BindView(R.id.radiogroup_sex)
    public RadioGroup mRadioGroupSex;
    @BindView(R.id.buttonFunction)
    public Button mButtonOk;

    /**
     * Value passed in by the caller. It is the baseline for deciding whether a request is needed,
     * and the value restored after a refused change.
     */
    private String initialSex;
    private String selectedSex;

    /**
     * Only status 1 closes the screen. Status 0 and -1 show a failure toast and reset the radio
     * group, while other statuses, unparsable replies and network failures leave the selection as
     * the user made it.
     */
    private JsonHttpResponseHandler updateSexHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            int status;
            try {
                status = response.getInt("status");
                String message = response.getString("msg");
                switch (status) {
                    case 1:
                        ToastUtils.show(MyApplication.getApp(), EditSexActivity.this.getString(R.string.edit_success));
                        // The saved value comes from data.sex in the reply, not from selectedSex,
                        // so the stored User holds what the server returned.
                        String sex = response.getJSONObject("data").getString("sex");
                        MyApplication myApplication = (MyApplication) getApplication();
                        myApplication.getCurrentUser().setmSex(sex);
                        myApplication.getCurrentUser().save();

                        finish();
                        break;
                    case 0:
                    case -1:
                        ToastUtils.show(MyApplication.getApp(), EditSexActivity.this.getString(R.string.fail_to_edit));
                        restoreSelection();
                        break;
                    default:
                        ToastUtils.show(MyApplication.getApp(), EditSexActivity.this.getString(R.string.common_unknown_err));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtils.show(MyApplication.getApp(), EditSexActivity.this.getString(R.string.common_net_err));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sex);
        ButterKnife.bind(this);

        setTitle(getString(R.string.edit_gender));
        mButtonOk.setText(getString(R.string.confirm));

        initialSex = getIntent().getStringExtra("sex");
        // selectedSex starts equal to initialSex, so confirming without touching the group sends
        // no request.
        selectedSex = initialSex;
        mRadioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button maps to the fixed string sent to the server; restoreSelection
                // compares against the same strings.
                switch (checkedId) {
                    case R.id.radiobutton_male:
                        selectedSex = "male";
                        break;
                    case R.id.radiobutton_female:
                        selectedSex = "female";
                        break;
                    case R.id.radiobutton_other:
                        selectedSex = "other";
                        break;
                }
            }
        });
        restoreSelection();
    }

    /**
     * Maps initialSex back to a radio button: "male" and "female" select their own buttons, while
     * null or any other string falls back to the other button.
     */
    private void restoreSelection() {
        // 默认选中“其他”
        int radioId = R.id.radiobutton_other;
        if (initialSex != null) {
            if (initialSex.equals("male"))
                radioId = R.id.radiobutton_male;
            else if (initialSex.equals("female"))
                radioId = R.id.radiobutton_female;
        }
        mRadioGroupSex.check(radioId);

    }

    @OnClick({R.id.buttonFunction, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.buttonFunction:
                // The comparison is by string content, so picking the original option again and
                // confirming just closes the screen.
                if (!selectedSex.equals(initialSex)) {
                    MyApplication myApplication = MyApplication.getInstance();
                    User user = myApplication.getCurrentUser();
                    // The stored description is resent with the new sex because updateProfile
                    // takes both values.
                    ApiClient.updateProfile(this, user.getMDesc(), selectedSex, updateSexHandler);
                    break;
                }
                finish();
                break;
        }
    }
}
