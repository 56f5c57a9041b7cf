/*
 * Shows the installed version and the server's latest version, and offers to open a store page
 * when the installed one is older. onCreate binds the views, shows the current version name, wires
 * the update button to gotoUpdate and then starts checkUpdate. The asynchronous response fills in
 * the latest version, then enables or hides the button. gotoUpdate opens this app's page through a
 * given store app if isAppInstalled finds that app, and otherwise through a web address. The back
 * button, bound through the generated binder, finishes the activity.
 */
package com.example.cugxy.vegetationresearch2.activity.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.map.util.DeviceUtil;
import app.map.util.ToastUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ActivityCollector;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 检查更新
public class UpdateActivity extends BaseActivity {

    private TextView update_curr_version;
    private TextView update_latest_version;
    private Button update_gotoupdate;
    private String version_name;

    /**
     * Builds a market details URI for pkgName, and returns at once if pkgName is null or empty. A
     * non-empty market limits the intent to that package, and otherwise the system chooses a
     * handler. NEW_TASK is needed because context can be a non-activity context, such as the
     * application context that gotoUpdate passes. Any exception thrown while starting, such as no
     * matching activity, is printed and swallowed.
     */
    public static void openMarket(Context context, String pkgName, String market) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(market)) {
                intent.setPackage(market);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param pkgName app包名
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        // Lists every installed package and checks whether pkgName is among their names, so the
        // result is true only for an exact name match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(pkgName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Asks the server for the latest version. A status other than 1 leaves the latest-version text
     * and the button as they were. A missing key throws a JSONException, which is only printed, so
     * any UI change already made by then stays in place.
     */
    private void checkUpdate(){
        ApiClient.checkUpdate(MyApplication.getApp(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try{
                    Log.d("UpdateActivity", "checkupdate : "+response.toString());
                    int status = response.getInt("status");
                    if (status == 1) {
                        JSONObject data = response.getJSONObject("data");
                        String version = data.getString("version");
                        update_latest_version.setText(getString(R.string.latest_version) + version);
                        // When isVersionBelow(version) returns true, the button is enabled with
                        // the update text. Otherwise it becomes INVISIBLE, which still keeps its
                        // space in the layout.
                        if (DeviceUtil.isVersionBelow(version)) {
                            update_gotoupdate.setText(getString(R.string.go_update));
                            update_gotoupdate.setEnabled(true);
                        }else {
                            update_gotoupdate.setText(getString(R.string.no_need_update));
                            update_gotoupdate.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                // Any network or HTTP failure shows only a generic error toast, and the
                // latest-version text stays unfilled.
                ToastUtils.showToast(MyApplication.getApp(), getString(R.string.common_net_err));
            }
        });
    }

    /**
     * Uses the store app's package when it is installed, so the page opens inside that app.
     * Otherwise a plain ACTION_VIEW on a web URL for the same package lets the system pick a
     * handler.
     */
    private void gotoUpdate(){
        Log.d("UpdateActivity", "gotoUpdate");
        if(isAppInstalled(UpdateActivity.this, "com.tencent.android.qqdownloader")){
            Log.d("UpdateActivity", "gotoUpdate yingyongbao");
            openMarket(getApplicationContext(), "com.example.cugxy.vegetationresearch2", "com.tencent.android.qqdownloader");
        }else {
            Log.d("UpdateActivity", "gotoUpdate ACTION_VIEW");
            Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.example.cugxy.vegetationresearch2");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_toolbar_back)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // ButterKnife.bind attaches the generated binder's back-button listener. The other views
        // are looked up by hand below.
        ButterKnife.bind(this);
        update_curr_version = findViewById(R.id.update_curr_version);
        TextView update_curr_time = findViewById(R.id.update_curr_time);
        update_latest_version = findViewById(R.id.update_latest_version);
        TextView update_latest_time = findViewById(R.id.update_latest_time);
        update_gotoupdate = findViewById(R.id.update_gotoupdate);

        setTitle(getString(R.string.user_checkupdate));
        //获取当前版本信息
        version_name = ActivityCollector.getPackageInfo(MyApplication.getApp()).versionName;
        // The current version name comes from the application's package info.
        update_curr_version.setText(getString(R.string.recent_version) + version_name );

        update_gotoupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUpdate();
            }
        });

        // checkUpdate runs last, so the fields its callback writes to are already assigned.
        checkUpdate();
    }
}
