/*
 * Entry screen that shows a splash, or on first start a swipeable guide, then gets camera, storage
 * and location permissions. After that it logs the user in automatically or sends them to
 * LoginActivity. The FIRSTStart flag in the "SHARE_APP_TAG" preferences picks the guide path once.
 * The guide's last page, the jump button and a normal start all lead to checkPermissionsOnStart.
 * checkPermissions runs again after each permission result or returning activity and asks for one
 * missing group at a time. When nothing is missing it calls enterAppIfLoggedIn, which either uses
 * the saved User without a request or logs in through loginHandler or autoLoginHandler, ending in
 * goToMain or goLogin.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.map.adapter.ViewListPagerAdapter;
import app.map.util.DownloadUtils;
import app.map.util.LanguageUtils;
import app.map.util.NetworkUtils;
import app.map.util.SharedPreferencesUtil;
import app.statusbar.StatusBarColorHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {
    /**
     * Set only by loginWithSavedUser; both success handlers copy password onto the User parsed
     * from the reply before saving it.
     */
    private String userId = null;
    private String password = null;
    @BindView(R.id.iv_launch)
    ImageView ivLaunch;
    @BindView(R.id.startView1)
    public RelativeLayout mImageView;
    @BindView(R.id.startView2)
    public RelativeLayout mGuideView;
    @BindView(R.id.start_jump_btn)
    public Button mJumpBtn;
    
    private ViewPager viewPager;
    private List<View> pageViews;
    private ViewListPagerAdapter pagerAdapter;
    private SharedPreferencesUtil prefs;
    private final int[] guideImages = {R.mipmap.start_1, R.mipmap.start_2, R.mipmap.start_3, R.mipmap.start_4};
    private final int[] guideImagesEn = {R.mipmap.start_1_en, R.mipmap.start_2_en, R.mipmap.start_3_en, R.mipmap.start_4_en};
    /**
     * applyLanguage swaps this to the _en set when the saved language is "en"; both sets hold four
     * images in the same order.
     */
    private int[] currentGuideImages = guideImages;

    // 0、1、2 分别对应拍照、存储及地理位置三个权限
    private int permissionRequestType = -1;
    /**
     * Set together with permissionRequestType by checkPermissions and shown as the dialog text.
     */
    private String permissionMessage = "";

    /**
     * Handles the password login started by loginWithSavedUser. Only status 1 with a user object
     * that parses and saves reaches goToMain. A different status, a parse or save failure, a
     * JSONException, or either failure callback shown here ends in goLogin.
     */
    private JsonHttpResponseHandler loginHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d("LauncherActivity", "mLoginHandle---------------onFailure: " + statusCode);
            goLogin();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.d("LauncherActivity", "mLoginHandle---onFailure: " + statusCode);
            goLogin();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Log.d("LauncherActivity", "mLoginHandle---onSuccess: " + response);
                int status = response.getInt("status");
                response.getString("msg");
                if (status == 1) {
                    // Expected reply shape is {status, msg, data:{user:{...}}}; a missing key
                    // throws JSONException, which also falls through to goLogin.
                    JSONObject jsonObject = response.getJSONObject("data").getJSONObject("user");
                    User user = new User();
                    if (user.fromJSON(jsonObject)) {
                        user.setmPassword(password);
                        MyApplication app = (MyApplication) getApplication();
                        app.setUser(user);
                        // The user is set on the application before save is checked, so a failed
                        // save still leaves it in memory while the screen goes to login.
                        if (user.save()) {
                            goToMain();
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            goLogin();
        }
    };

    /**
     * Handles the open-id login from loginThirdParty with the same success path as loginHandler;
     * every other outcome, including the JSONArray failure callback, ends in goLogin.
     */
    private JsonHttpResponseHandler autoLoginHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            goLogin();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            goLogin();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            goLogin();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                response.getString("msg");
                if (status != 1) {
                    goLogin();
                }
                else {
                    JSONObject jsonObject = response.getJSONObject("data").getJSONObject("user");
                    User user = new User();
                    if (user.fromJSON(jsonObject)) {
                        // password stays null on this path, since only loginWithSavedUser assigns
                        // it and loginByType calls one or the other.
                        user.setmPassword(password);
                        MyApplication app = (MyApplication) getApplication();
                        app.setUser(user);
                        if (user.save()) {
                            goToMain();
                            return;
                        }
                    }
                    goLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                goLogin();
            }
        }
    };

    /**
     * True when the permission's state differs from result; every caller passes
     * PERMISSION_GRANTED, so true means not granted.
     */
    private boolean isPermissionMissing(String perm, int result) {
        return ContextCompat.checkSelfPermission(this, perm) != result;
    }

    /**
     * Runtime permissions only exist from API 23 (M), so older devices go straight on. Groups are
     * checked in the fixed order camera, storage, location, stopping at the first missing one, so
     * each pass shows at most one dialog. For example, with camera granted and
     * READ_EXTERNAL_STORAGE denied, type becomes 1 and the storage message is shown.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            enterAppIfLoggedIn();
            return;
        }
        boolean isGranted = true;
        if (isPermissionMissing(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED)) {
            isGranted = false;
            permissionRequestType = 0;
            permissionMessage = getString(R.string.camera_permission_not_granted);
        }
        else if (isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED) ||
                isPermissionMissing(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED)) {
            isGranted = false;
            permissionRequestType = 1;
            permissionMessage = getString(R.string.storage_permission_not_granted);
        }
        else if (isPermissionMissing(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED) ||
                isPermissionMissing(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED)) {
            isGranted = false;
            permissionRequestType = 2;
            permissionMessage = getString(R.string.location_permission_not_granted);
        }
        if (!isGranted) {
            // Confirm asks for the chosen group; onRequestPermissionsResult and onActivityResult
            // both call checkPermissions again, which then moves on to the next missing group.
            new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (permissionRequestType == 0) {
                        requestCameraPermission();
                    }
                    else if (permissionRequestType == 1) {
                        requestExternalStoragePermission();
                    }
                    else if (permissionRequestType == 2) {
                        requestLocationPermission();
                    }
                }

                @Override
                public void cancel() {
                    // Declining closes the launcher without entering the app or the login screen.
                    finish();
                }
            }).title(getString(R.string.dialog_hint)).message(permissionMessage).show();
        }
        else {
            enterAppIfLoggedIn();
        }
    }

    /**
     * Only a stored value of "en" changes anything; any other value keeps the default launch image
     * and guide images.
     */
    private void applyLanguage() {
        String lan = prefs.getString("language");
        if (lan.equals("en")) {
            Log.d("LauncherActivity", "getSysLanguage: ");
            LanguageUtils.setLanguage(this, LanguageUtils.getLocale(), "English");
            Glide.with(this).load(R.mipmap.ic_launch_en).into(ivLaunch);
            currentGuideImages = guideImagesEn;
        }
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }

    /**
     * Builds one full-size, centred ImageView per entry of currentGuideImages, four pages with
     * either set, then hands them to the pager.
     */
    private void initGuidePages() {
        pageViews = new ArrayList<>();
        for (int image : currentGuideImages) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(image);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pageViews.add(iv);
        }
        initViewPager();
    }

    private void initViewPager() {
        pagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With four images this fires at position 3. The listener removes itself first, so
                // checkPermissionsOnStart runs once even though scrolling keeps reporting.
                if (position == currentGuideImages.length - 1) {
                    viewPager.removeOnPageChangeListener(this);
                    checkPermissionsOnStart();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * When getNetworkType returns 0, no server call is made. The saved User is reused unless
     * DownloadUtils reports that login is both needed and expired. Any other value logs in again
     * by the stored LOGIN_TYPE.
     */
    private void enterAppIfLoggedIn() {
        if (NetworkUtils.getNetworkType(MyApplication.getApp()) == 0) {
            if (DownloadUtils.needsLogin() && DownloadUtils.isLoginExpired()) {
                goLogin();
            } else {
                User user = new User();
                if (!user.read()) {
                    goLogin();
                    return;
                }
                MyApplication app = (MyApplication) getApplication();
                // The user is stored on the application before MainActivity2 starts, so the next
                // screen can find it there.
                app.setUser(user);
                goToMain();
            }
        } else {
            loginByType();
        }
    }

    /**
     * Reads the stored id and password into the fields and posts them to ApiClient.login. An
     * unreadable user, or a null or empty id or password, goes to login without any request.
     */
    private void loginWithSavedUser() {
        User user = new User();
        if (!user.read()) {
            goLogin();
            return;
        } else {
            userId = user.getmUserid();
            password = user.getmPassword();
        }
        if (userId == null || userId.length() == 0 || password == null || password.length() == 0) {
            goLogin();
        } else {
            ApiClient.login(MyApplication.getApp(), userId, password, loginHandler);
        }
    }

    /**
     * An empty type counts as a password login, like LT_User. LT_NoLogin goes to the login screen.
     * Any other value is sent as the third-party type.
     */
    private void loginByType() {
        String type = prefs.getString("LOGIN_TYPE");
        if (type.isEmpty() || type.equals(LoginType.LT_User.toString())) {
            loginWithSavedUser();
        } else if (type.equals(LoginType.LT_NoLogin.toString())) {
            goLogin();
        } else {
            loginThirdParty();
        }
    }

    @OnClick(R.id.start_jump_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_jump_btn:
                // Below API 23 the jump button skips the permission flow and tries to enter the
                // app directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    enterAppIfLoggedIn();
                }
                else {
                    checkPermissionsOnStart();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        Log.d("LauncherActivity", "onCreate: ");
        prefs = new SharedPreferencesUtil(MyApplication.getApp());

        // Mode 0 is MODE_PRIVATE; FIRSTStart defaults to true, so a fresh install sees the guide.
        SharedPreferences mShare = MyApplication.getApp().getSharedPreferences("SHARE_APP_TAG", 0);
        boolean firstStart = mShare.getBoolean("FIRSTStart", true);
        // Must run before initGuidePages, which builds its pages from the image set chosen here.
        applyLanguage();
        if(firstStart){
            // commit writes synchronously, so the guide is shown only on this start even if the
            // app stops during it.
            mShare.edit().putBoolean("FIRSTStart",false).commit();
            mJumpBtn.setVisibility(View.VISIBLE);
            initGuidePages();
        }else {
            checkPermissionsOnStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result re-runs the full check rather than looking at grantResults, so
        // the order camera, storage, location is kept.
        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkPermissions();
    }

    private void checkPermissionsOnStart() {
        // An empty "persions" value leads to requestAllPermission on API 23 and above and straight
        // to enterAppIfLoggedIn below it; any other value goes through the one-group-at-a-time
        // checkPermissions.
        if ("".equals(mSharedPreferencesUtil.getString("persions"))) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                enterAppIfLoggedIn();
            }
            else {
                requestAllPermission();
            }
        }
        else {
            checkPermissions();
        }
    }

    private void loginThirdParty() {
        String type = prefs.getString("LOGIN_TYPE");
        String openId = prefs.getString("LOGIN_OPEN_ID");
        // The stored LOGIN_TYPE string is passed unchanged as the type, together with the saved
        // open id.
        ApiClient.loginWithOpenId(MyApplication.getApp(), type, openId, autoLoginHandler);
    }

    @Override
    protected void goLogin() {
        Log.i("LauncherActivity", "goLogin: ");
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing means back from LoginActivity leaves the app instead of returning to the
        // launcher.
        finish();
    }

    @Override
    protected void initStatusStyle() {
        // Gives this screen a white status bar.
        StatusBarColorHelper.setColor(this, ContextCompat.getColor(this, R.color.white));
    }
}
