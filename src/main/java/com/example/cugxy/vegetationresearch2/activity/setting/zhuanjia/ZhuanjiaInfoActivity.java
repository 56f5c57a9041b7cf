/*
 * Shows the state of the user's expert-account application and lets the user cancel it or edit and
 * reapply. ApplyExpertAccountActivity starts it with an 'applies' extra; onCreate parses that into
 * a ZhuanjiaApplyInfo, parses its remarks text again as ExpertInfo, fills the text views and picks
 * background, status text and visible action rows from the state code. Modify sends the kept
 * ExpertInfo back to the form as JSON, and cancel has expertCancel post the apply id to the
 * server.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.ExpertInfo;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanjiaInfoActivity extends BaseActivity {
    private final String TAG = ZhuanjiaInfoActivity.class.getSimpleName();
    /**
     * Set in onCreate; expertCancel reads its apply id.
     */
    private ZhuanjiaApplyInfo zhuanjiaApplyInfo;
    /**
     * Filled in onCreate so onClick can hand the same data back to the form.
     */
    private ExpertInfo expertInfo;
    @BindView(R.id.zhuanjia_bg)
    public RelativeLayout bgRelativeLayout;
    @BindView(R.id.zhuanjia_province)
    public TextView provinceTextView;
    @BindView(R.id.zhuanjia_name)
    public TextView nameTextView;
    @BindView(R.id.zhuanjia_company)
    public TextView companyTextView;
    @BindView(R.id.zhuanjia_email)
    public TextView emailTextView;
    @BindView(R.id.zhuanjia_phone)
    public TextView phoneTextView;
    @BindView(R.id.zhuanjia_fuzeren)
    public TextView fuzerenTextView;
    /**
     * These fields are package-private so the binder in this package can assign them.
     */
    @BindView(R.id.zhuanjia_cancel)
    Button zhuanjiaCancel;

    @BindView(R.id.zhuanjia_status)
    TextView zhuanjiaStatus;
    @BindView(R.id.rl_apply_cancel)
    RelativeLayout rlApplyCancel;
    @BindView(R.id.rl_apply_edit)
    RelativeLayout rlApplyEdit;
    @BindView(R.id.zhuanjia_modify)
    Button zhuanjiaModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_zhuanjiainfo);
        ButterKnife.bind(this);
        setTitle(getString(R.string.apply_export));
        // Requires the 'applies' extra: its JSON maps to ZhuanjiaApplyInfo, and that object's
        // remarks must itself be ExpertInfo JSON, so the data is parsed in two steps.
        String applies = getIntent().getStringExtra("applies");
        zhuanjiaApplyInfo = new Gson().fromJson(applies,ZhuanjiaApplyInfo.class);
        // This local shadows the field, which receives it only after the views are filled.
        ExpertInfo expertInfo = new Gson().fromJson(zhuanjiaApplyInfo.getRemarks(),ExpertInfo.class);
        provinceTextView.setText(expertInfo.getProvince());
        nameTextView.setText(expertInfo.getActual_name());
        companyTextView.setText(expertInfo.getEmployer());
        emailTextView.setText(expertInfo.getEmail());
        phoneTextView.setText(expertInfo.getPhone());
        this.fuzerenTextView.setText(expertInfo.getFuzeren());
        this.expertInfo = expertInfo;
        // Known codes are -1, 0, 1 and 2; any other value matches no case and leaves the layout's
        // background, status text and rows as declared.
        switch (zhuanjiaApplyInfo.getState()){
            case -1:
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_not);
                this.zhuanjiaStatus.setText(R.string.canceled);
                zhuanjiaModify.setText(R.string.reapply);
                // GONE removes the cancel row from the layout, so only the reapply action remains,
                // as also for state 2.
                rlApplyCancel.setVisibility(View.GONE);
                rlApplyEdit.setVisibility(View.VISIBLE);
                break;
            case 0:
                // State 0 changes only background and text, so both action rows keep their layout
                // defaults.
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_shenhezhong);
                this.zhuanjiaStatus.setText(R.string.unaudited);
                break;
            case 1:
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_tongguo);
                this.zhuanjiaStatus.setText(R.string.passed);
                // INVISIBLE hides both rows but, unlike GONE, keeps their space, so surrounding
                // views do not shift.
                rlApplyCancel.setVisibility(View.INVISIBLE);
                rlApplyEdit.setVisibility(View.INVISIBLE);
                break;
            case 2:
                bgRelativeLayout.setBackgroundResource(R.mipmap.zhuanjia_not);
                this.zhuanjiaStatus.setText(R.string.rejected);
                zhuanjiaModify.setText(R.string.reapply);
                rlApplyCancel.setVisibility(View.GONE);
                rlApplyEdit.setVisibility(View.VISIBLE);
                break;
        }

    }

    @OnClick({R.id.btn_toolbar_back,R.id.zhuanjia_cancel,R.id.zhuanjia_modify})
    public void onClick(View view){
        switch (view.getId()) {
            // This case has no break, so it falls into the back case: after launching the form
            // with the ExpertInfo JSON this screen finishes, and the form skips its server query
            // because the extra is present.
            case R.id.zhuanjia_modify:
                Intent intent = new Intent(this, ApplyExpertAccountActivity.class);
                String expertInfoJosn = new Gson().toJson(expertInfo);
                intent.putExtra("ExpertInfo_json",expertInfoJosn);
                startActivity(intent);
            case R.id.btn_toolbar_back:
                finish();
                break;

            case R.id.zhuanjia_cancel:
                expertCancel();
                break;



                default:
                    break;

        }
    }

    /**
     * Sends the user id, or an empty string when nobody is logged in, with the apply id as decimal
     * text, for example 42 becomes "42".
     */
    private void expertCancel(){
        MyApplication app = (MyApplication)getApplication();
        String uid = app.getCurrentUser()!=null?app.getCurrentUser().getmUserid():"";
        ApiClient.cancelExpertAccount(uid,Integer.toString(zhuanjiaApplyInfo.getApply_id()),new JsonHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.show(MyApplication.getApp(),getString(R.string.common_net_err));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG,response.toString());

                try {
                    int status = response.getInt("status");
                    // Status 1 closes the screen after a confirmation toast; any other status
                    // shows the server's msg and keeps it open.
                    if(status == 1){
                        ToastUtils.show(MyApplication.getApp(),getString(R.string.canceled));
                        finish();
                    } else{
                        String info = response.getString("msg");
                        ToastUtils.show(MyApplication.getApp(), info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(MyApplication.getApp(),getString(R.string.common_net_err));
                }
            }
        });
    }
}
