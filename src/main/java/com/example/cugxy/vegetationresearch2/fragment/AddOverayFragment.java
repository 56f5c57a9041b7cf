/*
 * Records a track on an AMap map. Once started, the location client reports fixes about every
 * second. A fix is appended to points, added to the running distance and redrawn as one red
 * polyline only when it lies at least 2 m from the last stored point and its accuracy truncates to
 * 1–14 m. The pause/play button moves between pauseRecording and resumeRecording through the
 * paused flag, and the first resume builds a notification so that location keeps running in the
 * background. The stop button opens a dialog that saves, discards or leaves the track, and saving
 * and discarding both end in resetTrajectory.
 */
package com.example.cugxy.vegetationresearch2.fragment;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.map.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.SaveTrajectoryActivity;
import com.example.cugxy.vegetationresearch2.base.BaseFragment;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.widget.dialog.SaveTrajectoryDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The location callback writes points, distance and polyline, and the click handlers pause, resume
 * or reset the same fields.
 */
public class AddOverayFragment extends BaseFragment {
    //定位相关
    public AMapLocationClientOption locationOption = null;
    public AMapLocationClient locationClient;
    public AMapLocationListener locationListener = null;
    public ArrayList<LatLng> points = new ArrayList<>();//定位并绘制的所有点
    public Polyline polyline;//对应的折线
    private boolean paused = false;//暂停状态，为true时不在地图中绘制路线
    /**
     * Whole meters: each accepted step is truncated to an int before it is added, so the fraction
     * of a meter is lost on every step.
     */
    private long distance;//轨迹长度

    //界面相关
    private AMap aMap;
    @BindView(R.id.btn_pause_play)
    public ImageButton mBtnPausePlay;//暂停\开始 按钮
    @BindView(R.id.btn_stop)
    public ImageButton mBtnStop;//停止按钮
    @BindView(R.id.text_distance)
    public TextView mTextDistance;//距离显示

    //间接调用notification实现后台定位
    private Notification notification;
    private NotificationManager notificationManager = null;
    /**
     * Set once the channel is registered, so buildNotification creates it at most once per
     * fragment instance.
     */
    boolean channelCreated = false;

    /**
     * The equatorial radius, used by calculateDistance as the radius of a single sphere.
     */
    private static double earthRadius = 6378.137;//地球半径单位千米
    private static double toRadians(double angle) {
        return angle * Math.PI / 180;
    }

    /**
     * 通过两点间的纬度、经度位置计算两点间的距离
     * lat1 点1的纬度
     * lng1 点1的经度
     * lat2 点2的纬度
     * lng2 点2的经度
     *
     * @return 返回的距离(千米)
     */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere: the angles go to radians, the central angle is
        // 2·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlng/2))), and multiplying by the
        // radius gives km. Example: two points 0.001° of latitude apart give about 1.745e-5 rad,
        // which times 6378.137 is about 0.111 km.
        double radlat1 = toRadians(lat1);
        double radlat2 = toRadians(lat2);
        double radlng1 = toRadians(lng1);
        double radlng2 = toRadians(lng2);

        //结果为千米单位
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((radlat1 - radlat2) / 2), 2)
                + Math.cos(radlat1)
                * Math.cos(radlat2)
                * Math.pow(Math.sin((radlng1 - radlng2) / 2), 2)));
        s = s * earthRadius;
        Log.d("s","s="+s);
        return s;
    }

    /**
     * 初始化
     */
    private void initViews(View view) {
        Log.i("AddOverlayFragment", "initViews: ");
        //声明AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // A fresh client is built on every view creation, and onDestroyView destroys it, so start
        // and stop calls act only on the current view's client.
        locationClient = new AMapLocationClient(getActivity());
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(4);
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(10000);

        //声明定位回调监听器
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {

                // Fixes that arrive before setAMap has been called are dropped entirely and are
                // not stored for later drawing.
                if (aMap == null) {
                    return;
                }
                if (null != loc) {
                    if (loc.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        loc.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        double dLatitude = loc.getLatitude();//获取纬度
                        double dLongitude = loc.getLongitude();//获取经度
                        loc.getAccuracy();//获取精度信息

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                        Date date = new Date(loc.getTime());
                        LatLng point = new LatLng(dLatitude, dLongitude);
                        //第一个点只记录，不画线
                        if (points.size() == 0) {
                            //存储起点
                            points.add(point);
                        } else {
                            LatLng last = points.get(points.size() - 1);
                            double lastLatitude = last.latitude;
                            double lastLongitude = last.longitude;
                            // Accuracy is truncated as well, so a reported 14.9 m passes the check
                            // below, while 0.5 m becomes 0 and fails.
                            int accuracy = (int) loc.getAccuracy();
                            // Measured from the last stored point, not from the last fix, and
                            // truncated to meters. For example, 0.0012 km becomes 1 and is
                            // rejected by s>1, while 0.0025 km becomes 2 and is accepted.
                            int s = (int) (calculateDistance(dLatitude, dLongitude, lastLatitude, lastLongitude) * 1000);//精确到米
                            //与上一个点相距超过1米且精度在0到15米之间时才记录
                            if (s>1&&accuracy<15&&accuracy>0) {
                                Log.d("AddOverlayFragment","onLocationChanged: "+accuracy);
                                distance += s;
                                //更新里程显示
                                mTextDistance.setText(distance + "m");
                                //记录点
                                points.add(point);
                                // The whole line is removed and rebuilt from every stored point on
                                // each accepted fix, so the drawing work grows with the length of
                                // the track.
                                if (polyline != null) {
                                    //删除原先pl
                                    polyline.remove();
                                }
                                // When paused is true, the old line is still removed and no new
                                // one replaces it.
                                if (!paused) {
                                    //重新添加现有ps的线
                                    polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(15).color(Color.argb(255, 225, 10, 30)));
                                    // Places the track above map overlays that have a lower
                                    // z-index.
                                    polyline.setZIndex(5000*1.0f);
                                }
                            }
                        }
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + loc.getErrorCode() + ", errInfo:"
                                + loc.getErrorInfo());
                    }
                }
            }
        };

        //为定位对象设置监听器
        locationClient.setLocationListener(locationListener);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔 多少毫秒一次回调
        locationOption.setInterval(1000);
        //设置定位参数
        locationClient.setLocationOption(locationOption);


        //初始化里程
        distance = 0;
        mTextDistance.setText(distance + "m");
    }

    /**
     * 用于构造"正在后台定位"的常驻通知，并且适配Android 8.0（API 26）以上的通知中心
     */
    @SuppressLint("NewApi")
    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        // From API 26 a notification needs a channel, so one is registered with the package name
        // as its id. Older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getActivity().getPackageName();
            if (!channelCreated) {
                // 创建一个NotificationChannel
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
                // 开启闪灯
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                // 显示桌面Launcher的消息角标
                notificationChannel.setShowBadge(true);
                // 在通知管理中注册此NotificationChannel
                notificationManager.createNotificationChannel(notificationChannel);
                channelCreated = true;
            }
            builder = new Notification.Builder(getSafeContext().getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getSafeContext().getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_app)
                .setContentTitle(getSafeContext().getString(R.string.app_name))
                .setContentText(getString(R.string.running_in_background))
                .setWhen(System.currentTimeMillis());
        // Tapping the notification opens MainActivity2 with the main action and launcher category.
        Intent notificationIntent = new Intent(getSafeContext(), MainActivity2.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent intent = PendingIntent.getActivity(getSafeContext(),
                0, notificationIntent, 0);
        builder.setContentIntent(intent);
        // API 16 and later use build(), and older versions fall back to getNotification().
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * Returns the fragment's context on Android M and later, otherwise its activity.
     *
     * @return context
     */
    private Context getSafeContext() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getContext() : getActivity();
    }

    /**
     * 暂停记录。
     */
    private void pauseRecording() {
        // Stopping location means no fixes arrive while paused. The stop button is shown so the
        // user can end the track from this state.
        locationClient.stopLocation();
        paused = true;
        mBtnStop.setVisibility(View.VISIBLE);
        //图标改成播放图标
        mBtnPausePlay.setBackgroundResource(R.mipmap.play);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_overlay, container, false);
        ButterKnife.bind(this, view);
        // Must come after ButterKnife.bind, because initViews writes to mTextDistance.
        initViews(view);
        return view;
    }

    /**
     * 跳转到"保存"页面
     * 点数不足两个时给出提示并返回false
     */
    private boolean launchSaveActivity() {
        // Fewer than two points cannot form a line, so the user is asked to try later, and false
        // stops the caller from resetting the track.
        if (points.size() < 2) {
            ToastUtils.show(MyApplication.getApp(), "数据不全无法形成轨迹，请稍后再试！");
            return false;
        } else {
            Intent intent = new Intent(getSafeContext(), SaveTrajectoryActivity.class);
            // The points are handed to SaveTrajectoryActivity under the key data.
            intent.putParcelableArrayListExtra("data", points);
            startActivity(intent);
            return true;
        }

    }

    /**
     * 让用户选择是否保存当前记录的轨迹
     */
    private void showSaveDialog() {
        final SaveTrajectoryDialog dialog = new SaveTrajectoryDialog(getSafeContext());
        dialog.setTitleText(getString(R.string.dialog_hint));
        dialog.setMessageText(getString(R.string.save_this_track));
        dialog.setOnDialogClickListener(new SaveTrajectoryDialog.OnDialogClickListener() {
            @Override
            public void onNegativeClick() {
                // Discard path: the track is reset without being saved.
                Log.i("AddOverlayFragment", "onNegativeClick: ");
                dialog.dismiss();
                resetTrajectory();
            }

            @Override
            public void onPositiveClick() {
                Log.i("AddOverlayFragment", "onPositiveClick: ");
                //跳转到保存页面
                //如果启动保存请求成功，则重置轨迹
                if (launchSaveActivity()) {
                    resetTrajectory();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                // Cancel only closes the dialog and leaves points, distance and the location state
                // as they were.
                Log.i("AddOverlayFragment", "onCancelClick: ");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 当点击了弹框的取消或者确定按钮后重置轨迹记录
     */
    public void resetTrajectory() {
        //关闭记录
        locationClient.stopLocation();
        // 删除地图上的轨迹
        if (polyline != null) {
            // Removes the drawn line from the map. The field keeps its reference, and the next
            // redraw removes it again before replacing it.
            polyline.remove();
        }
        // Left true so that the next press of pause/play goes to resumeRecording and starts a new
        // track.
        paused = true;
        mTextDistance.setText(0 + "m");
        distance = 0;
        //清空所有点
        points.clear();
        // Hides the fragment without removing it, so its view and location client stay alive until
        // the view is destroyed.
        getFragmentManager().beginTransaction().hide(AddOverayFragment.this).commit();
        //关闭后台定位
        locationClient.disableBackgroundLocation(true);
        // Cleared so that the next resumeRecording builds the notification again and turns
        // background location back on.
        notification = null;
        // Clears the static recording flag held on MainActivity2.
        MainActivity2.isRecordingTrack = false;
    }

    /**
     * Must be called before recording starts, because until then every location callback returns
     * early.
     */
    public void setAMap(AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * 继续记录
     */
    public void resumeRecording() {
        // Background location is enabled once per recording, keyed on notification being null.
        // 2001 is the notification id given to the client.
        if (notification == null) {
            notification = buildNotification();
            locationClient.enableBackgroundLocation(2001, notification);
        }
        //开启记录
        locationClient.startLocation();
        paused = false;
        mBtnStop.setVisibility(View.VISIBLE);
        //改成暂停图标
        mBtnPausePlay.setBackgroundResource(R.mipmap.pause);
    }

    /**
     * Both buttons come here, and paused decides whether pause/play pauses or resumes.
     */
    @OnClick({R.id.btn_pause_play, R.id.btn_stop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pause_play:
                Log.i("AddOverlayFragment", "onClick: 开始/暂停");
                if (!paused) {
                    //如果正在记录，则执行暂停操作
                    pauseRecording();
                } else {
                    //如果不在记录状态，则恢复之前暂停的记录
                    resumeRecording();
                }
                break;
            case R.id.btn_stop:
                Log.i("AddOverlayFragment", "onClick: 停止");
                showSaveDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases the client built in initViews, and a later onCreateView builds a new one.
        super.onDestroyView();
        //销毁本视图创建的定位客户端
        locationClient.onDestroy();
    }
}
