/*
 * Map helpers: a quadrant-based bearing between two planar points, drawing a stored trajectory as
 * an AMap polyline, formatting straight-line and path distances as metre or kilometre text, and
 * handing a destination to the Baidu, Amap or Tencent map apps. Each navigation method first calls
 * isPackageInstalled. When that app is missing, it shows a toast and opens the app's market page
 * instead. Navigation reads destinationPoint[0] as latitude and destinationPoint[1] as longitude.
 */
package app.map.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.entity.TrajectoryRecord;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {
    /**
     * 已知A点和B点，求出以A点为中心时B点在A点的东西南北方向
     * @param Ax 以A点为中心
     * @param Ay
     * @param Bx
     * @param By
     * @return 0代表北方，90代表东方，180代表南方，270代表西方……
     */
    public static int getBearing(double Ax,double Ay,double Bx,double By){
        int bearing=0;
        float tan=0;
        // Angle of the segment from the horizontal axis in degrees, from 0 to 90. When Bx equals
        // Ax and By differs from Ay, the quotient is infinite and the angle is 90.
        tan = (float) (Math.atan(Math.abs(((By-Ay)/(Bx-Ax)))) * 180 / Math.PI);
        // Treats x as east and y as north and turns the angle into a clockwise bearing for each
        // quadrant. For example, A(0,0) and B(1,1) give tan 45 and bearing 90-45=45, while
        // B(-1,-1) reaches the third branch and gives 270-45=225.
        if (Bx >= Ax && By > Ay) {
            //东北方
            bearing=(int) (90 - tan);
        } else if (Bx <= Ax && By > Ay) {
            //西北方
            bearing=(int) (270 + tan);
        } else if (Bx < Ax && By <= Ay) {
            //西南方
            bearing=(int) (270 - tan);
        } else {
            //东南方
            bearing=(int) (90 + tan);
        }
        // After truncation the branches give 0 to 360, so folding 360 to 0 keeps the result within
        // 0..359. Equal A and B produce NaN, which the int cast turns into 0.
        if (bearing == 360) {
            bearing = 0;
        }
        return bearing;
    }

    public static Polyline drawTrajectory(AMap mAMap, TrajectoryRecord tr) {

        Log.i("MapUtil", "generatePolyline: " );
        try {
            // Each coordinates entry is an [x, y] pair, and LatLng takes latitude first, hence the
            // swapped indices 1 and 0.
            JSONObject JSONgeom = new JSONObject(tr.getGeomJson());
            JSONArray JSONcoord = JSONgeom.getJSONArray("coordinates");
            int numCoord = JSONcoord.length();
            List<LatLng> latLngList = new ArrayList<LatLng>();
            for (int j=0;j<numCoord;j++) {
                JSONArray point = (JSONArray)JSONcoord.get(j);
                Log.d("MapUtil", "generatePolyline: " + j+ ":" +point.getDouble(0) + "-----" + point.getDouble(1));
                latLngList.add(new LatLng(point.getDouble(1),point.getDouble(0)));
            }

            // dataInfo supplies the style: linear 1 means a dashed line and anything else a solid
            // one, line_width sets the width, and color is an [r, g, b] array drawn fully opaque.
            JSONObject JSONdata = new JSONObject(tr.getDataInfo());
            int linear_type = JSONdata.getInt("linear");
            int width = JSONdata.getInt("line_width");

            JSONArray rgb = JSONdata.getJSONArray("color");
            int red = rgb.getInt(0);
            int green = rgb.getInt(1);
            int blue = rgb.getInt(2);

            boolean is_linear_dased = false;
            if (linear_type == 1) {
                is_linear_dased = true;
            } else {
                is_linear_dased = false;
            }
            // A polyline needs two or more points. With fewer points, or with any missing or
            // mistyped JSON key, nothing is drawn and null is returned.
            if (latLngList.size() > 1) {
                Polyline polyline = mAMap.addPolyline(new PolylineOptions().addAll(latLngList).width(width).setDottedLine(is_linear_dased).
                        color(Color.argb(255,red,green,blue)));
                // The high z-index places the line above overlays that have lower z values.
                polyline.setZIndex(5000);
                return polyline;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算两点间直线距离，格式化为带单位（m或Km）的字符串
     * @param start 起点
     * @param end 终点
     */
    public static String formatDistance(LatLng start, LatLng end){
        String distance;
        try{
            int meters = Math.round(AMapUtils.calculateLineDistance(start, end));
            if(meters > 1000){
                // meters / 100 is integer division, so tenths of a kilometre are truncated: 1234
                // gives 12 and then 1.2Km, and 1299 also gives 1.2Km. Exactly 1000 stays 1000m.
                double dist = (int) Math.round((double) (meters / 100)) / 10.0;
                distance = dist + "Km";
            }else{
                distance = meters + "m";
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception from the distance calculation yields 0m.
            distance = "0m";
        }
        return distance;
    }

    /**
     * 计算一系列点组成的路线的长度
     * @param points
     * @return 路线长度，带单位（m或Km）的字符串
     */
    public static String formatPathDistance(List<LatLng> points){
        double distance;
        String formatted;
        int dist = 0;
        // Each segment is rounded to whole metres before summing. A list with fewer than two
        // points gives 0m.
        for (int i = 1; i < points.size(); i++) {
            LatLng previous = points.get(i - 1);
            LatLng current = points.get(i);
            dist += Math.round(AMapUtils.calculateLineDistance(previous, current));
        }
        // Uses the same unit rule and truncation as formatDistance: 2550 metres becomes 25 and
        // then 2.5Km.
        if(dist > 1000){
            distance = (int) Math.round((double) (dist / 100)) / 10.0;
            formatted = distance + "Km";
        }else{
            formatted = dist + "m";
        }
        return formatted;
    }

    /**
     * 启动百度地图查询路线
     */
    public static void navigateWithBaiduMap(Context mContext, double[] destinationPoint){
        Intent intent;
        // Builds a Baidu URI for a driving route to the point and declares the coordinates as
        // gcj02.
        if (isPackageInstalled(mContext, "com.baidu.BaiduMap")) {
            intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"
                    + destinationPoint[0] + ","
                    + destinationPoint[1] + "|name:我的目的地&mode=driving&coord_type=gcj02&src=andr.examplecompany.vegetationresearch2"));
        } else {
            //若没有百度地图
            ToastUtils.show(mContext, "您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        mContext.startActivity(intent);
    }

    /**
     * 判断手机是否安装了某应用
     * @param context 上下文
     * @param packageName 包名
     * @return 安装返回true，未安装返回false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Fetches every installed package and checks for an exact name match; a null list leaves
        // the result false.
        PackageManager pm = context.getPackageManager();
        //获取手机上所有安装的app
        List<PackageInfo> installed = pm.getInstalledPackages(0);
        List<String> packageList = new ArrayList<>();
        if(installed != null){
            for (int i=0; i<installed.size(); i++) {
            //packageName为app包名
                packageList.add(installed.get(i).packageName);
            }
        }
        return packageList.contains(packageName);
    }

    /**
     * 启动高德地图查询路线
     */
    public static void navigateWithAmap(Context mContext, double[] destinationPoint) {
        if (isPackageInstalled(mContext, "com.autonavi.minimap")) {
            try {
                // Intent.getIntent parses the URI string into an intent, with the app's own name
                // sent as sourceApplication.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="
                        + mContext.getResources().getString(R.string.app_name)
                        + "&poiname=我的目的地&lat="
                        + destinationPoint[0] + "&lon="
                        + destinationPoint[1]
                        + "&dev=0");
                mContext.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            //若没有高德地图
            ToastUtils.show(mContext, "您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * 启动腾讯地图查询路线
     */
    public static void navigateWithTencentMap(Context mContext, double[] destinationPoint) {
        // The Tencent route request leaves the origin empty and sets only the destination
        // coordinate, as latitude,longitude.
        String intentString = "routeplan?type=drive"
                + "&from=&fromcoord="
                + "&to=" + "&tocoord="
                + destinationPoint[0] + "," + destinationPoint[1]
                + "&policy=1";
        String url = "qqmap://map/" + intentString
                + "&referer=" + mContext.getResources().getString(R.string.app_name);

        if (isPackageInstalled(mContext, "com.tencent.map")) {
            Intent intent = null;
            try {
                // A malformed URI is printed and no activity is started.
                intent = Intent.parseUri(url, 0);
                mContext.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            //若没有腾讯地图
            ToastUtils.show(mContext, "您尚未安装腾讯地图");
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
