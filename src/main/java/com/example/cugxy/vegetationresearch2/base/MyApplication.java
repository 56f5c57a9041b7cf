/*
 * The process-wide Application that sets up libraries and shared state in onCreate and exposes
 * them through static accessors. onCreate runs in this order: UI config, preferences and daily
 * access bookkeeping, push registration (main process only), then the instance, map SDK,
 * analytics, log capture, appContext, HTTP client, Volley queue, QQ login, WeChat, optional
 * AppInitializer, default settings, layer seeding and finally the default TLS setup. getApp and
 * getContext read appContext, which is set only partway through onCreate. Any call to them before
 * that assignment returns null.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.analytics.core.Analytics;
import app.analytics.core.AnalyticsConfig;
import app.map.dao.MapLayerDao;
import app.map.sdk.MapSdk;
import app.map.util.DownloadUtils;
import app.map.util.LogManager;
import app.map.util.SharedPreferencesUtil;
import app.map.util.TimeUtils;
import app.ui.drawables.UiConfig;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.entity.MapLayer;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.AsyncHttpClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MyApplication extends Application {
	/**
	 * Set in onCreate after push registration, and returned by getInstance; it is null before that
	 * point.
	 */
	private static MyApplication instance;
	private LoginType loginType;
	private User user = null;
	private Tencent tencentAuth;
	private SharedPreferencesUtil settings;
	public static RequestQueue requestQueue;
	public static IWXAPI wxApi;

	/**
	 * getApp casts this to MyApplication, which relies on the application context being this
	 * Application object.
	 */
	static Context appContext;
	public static synchronized MyApplication getApp() {
		return (MyApplication) appContext;
	}

	public static Context getContext() {
		return appContext;
	}


	/**
	 * Stores the current date-time under lastAccessTime on every launch. When the stored value is
	 * empty, it is saved and nothing else happens. Otherwise only characters 5 to 9 of the stored
	 * and current strings are compared, so the result depends on the TimeUtils format. A mismatch
	 * counts as the first open of the day and clears expired logs. A null or too-short string
	 * throws, and the catch only prints it.
	 */
	private void recordAccessTime(){
		try {
			if(settings.getString("lastAccessTime").isEmpty()){
				Log.i("MyApplication", "App第一次打开: " + TimeUtils.getCurrentDateTime());
				settings.putString("lastAccessTime", TimeUtils.getCurrentDateTime());
				return;
			}else if(settings.getString("lastAccessTime").substring(5, 10)
					.equals(TimeUtils.getCurrentDateTime().substring(5, 10))){
				// 今天已经打开过

			}else{
				Log.i("MyApplication", "今天第一次打开: " + TimeUtils.getCurrentDateTime());
				//清理过期日志
				LogManager.getInstance(this).clearExpiredLogs();
			}
			settings.putString("lastAccessTime", TimeUtils.getCurrentDateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a running process has this pid and also the application's default
	 * process name. Secondary processes of the app get false and skip push registration.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getApplicationInfo().processName;
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Assigned in onCreate, so it returns null before that point.
     */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

	public LoginType getLoginType() {
		return this.loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public static MyApplication getInstance() {
		return instance;
	}

    /**
     * 使用系统默认的证书校验
     */
    public static void useSystemCertificateCheck() {
        // A null KeyStore makes the factory use the platform's default trust store. The resulting
        // TLS socket factory becomes HttpsURLConnection's default. Any failure is swallowed
        // silently and the previous default stays in place.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }
    }

    private void initHttpClient() {
        // A single AsyncHttpClient is created and handed to DownloadUtils for shared use.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        DownloadUtils.setHttpClient(httpClient);
    }

	private void initSdk() {
		MapSdk.getInstance().init(this);
	}

	private void initWeChat(){
        final String APP_ID = "YOUR_WECHAT_APP_ID";
        // The third argument turns off signature checking. registerApp must follow createWXAPI so
        // that wxApi is registered before other code uses it.
        wxApi = WXAPIFactory.createWXAPI( this, APP_ID, false );
        // 将该app注册到微信
        wxApi.registerApp( APP_ID );

    }

	public User getCurrentUser() {
		return this.user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Tencent getTencentAuth() {
		return tencentAuth;
	}

	@Override
	public void onCreate() {
		Log.i("MyApplication", "onCreate: ");
		super.onCreate();


		UiConfig.init(this);
		UiConfig.setDebug(true);

		settings = new SharedPreferencesUtil(this);
		recordAccessTime();


		// 初始化 推送 sdk
		if (isMainProcess()) {
			//小米推送
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}

		// Assigned after recordAccessTime and push registration, so getInstance returns null
		// during those steps.
		instance = this;
		initSdk();
		Analytics.init(new AnalyticsConfig());
		LogManager.getInstance(this).startLogcat();//启动日志
		// getApp and getContext return null until this line, so the QQ login setup below must stay
		// after it.
		appContext = getApplicationContext();
		initHttpClient();

		requestQueue = Volley.newRequestQueue(getApplicationContext());     // 实例化volley请求队列
		tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID",getApp());//QQ登录
		initWeChat();


        // AppInitializer runs only when DownloadUtils.BASE_URL differs from this address.
        if(!DownloadUtils.BASE_URL.equals("https://203.0.113.10")){
			AppInitializer.getInstance().init(this);
		}

		// Only keys whose stored value is empty get a default of "1", so a user's existing choices
		// survive. putAll runs only when at least one default is missing.
		Map<String,String> operations = new HashMap<>();
		if(settings.getString("superimpose_poi").isEmpty()){
			operations.put("superimpose_poi","1");//默认叠加poi
		}
		if(settings.getString("save_photo").isEmpty()){
			operations.put("save_photo","1");//默认保存照片
		}
		if(!operations.isEmpty()){
			settings.putAll(operations);
		}

		// The four layers are inserted only when the table is completely empty. A table with any
		// rows at all, even an incomplete set, is not topped up, and no spot_layer row is ever
		// seeded here.
		if(MapLayerDao.getInstance().getAll().size()==0){//只有库里为空的时候，才能进行这个初始化
			//图层列表录入库中
			MapLayer layer = new MapLayer();
			layer.layer_name = getString(R.string.Amap);
			layer.layer_id = "gaode";
			layer.type = LayerType.gaode_satellite;
			MapLayerDao.getInstance().insert(layer);

			layer = new MapLayer();
			layer.layer_name = getString(R.string.google_map);
			layer.layer_id = "google";
			layer.type = LayerType.google_satellite;
			MapLayerDao.getInstance().insert(layer);


			layer = new MapLayer();
			layer.layer_name = getString(R.string.map_vege);
			layer.type = LayerType.vege;
			layer.layer_id = "vege1_100";
			MapLayerDao.getInstance().insert(layer);

			layer = new MapLayer();
			layer.layer_name = getString(R.string.map_vege_50);
			layer.type = LayerType.vege50;
			layer.layer_id = "vege1_50";
			MapLayerDao.getInstance().insert(layer);

		}

		// https证书使用系统默认校验
		useSystemCertificateCheck();

    }



    //终止事件
	@Override
	public void onTerminate() {
		// Android does not call onTerminate on real devices, so cleanup placed here would not run
		// there.
		Log.d("MyApplication", "onTerminate: ");
		super.onTerminate();
	}

    //低内存事件
	@Override
	public void onTrimMemory(int level) {
		// The trim level is passed to the superclass unchanged; this override only adds a log
		// line.
		Log.d("MyApplication", "onTrimMemory: ");
		super.onTrimMemory(level);
	}
}
