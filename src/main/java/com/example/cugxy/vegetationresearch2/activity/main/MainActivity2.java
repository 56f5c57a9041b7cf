/*
 * Runs the main map screen on an AMap view wrapped by MapBaseView. It shows the user's position
 * and altitude, loads server records as markers for the visible area, stacks tile layers chosen on
 * other screens, and drives the point-picking, navigation, route, area and distance tools. The int
 * field mode selects the tool: the tools popup, the point button and the cancel and finish paths
 * set it and then call updateWidgetVisibility, while the map click listener, the camera listener
 * and the OK button read it. Modes 3 to 5 share the points list and its parallel pointMarkers
 * list, and server replies arrive in JsonHttpResponseHandler fields that add markers, images or
 * files. onCreate builds MapBaseView before initView and initMap, and onResume re-reads the user,
 * the location and the layer choices each time the screen returns.
 */
package com.example.cugxy.vegetationresearch2.activity.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.map.adapter.RecordDetailAdapter;
import app.map.dao.WmsLayerDao;
import app.map.util.BackgroundRunChecker;
import app.map.util.CoordinateConverter;
import app.map.util.DeviceUtil;
import app.map.util.DisplayUtil;
import app.map.util.DownloadUtils;
import app.map.util.GoogleTileProvider;
import app.map.util.ImageUtils;
import app.map.util.LocationChangeListener;
import app.map.util.LocationHelper;
import app.map.util.MapLayerManager;
import app.map.util.MapUtil;
import app.map.util.PointCountTileProvider;
import app.map.util.SharedPreferencesUtil;
import app.map.util.TextFileWriter;
import app.map.util.ToastUtils;
import app.map.util.UrlTileProvider;
import app.map.util.WmsTileProvider;
import app.map.util.route.RouteFormat;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.CaptureLoginActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.activity.poi.POIListActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.RecordActivity;
import com.example.cugxy.vegetationresearch2.activity.record.RecordDescActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.InformActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.UserActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.CompassActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.EmergencyActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.TransformActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.overlay.DriveRouteOverlay;
import com.example.cugxy.vegetationresearch2.activity.tools.overlay.RideRouteOverlay;
import com.example.cugxy.vegetationresearch2.activity.tools.overlay.WalkRouteOverlay;
import com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity;
import com.example.cugxy.vegetationresearch2.base.ActivityCollector;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.MapBaseView;
import com.example.cugxy.vegetationresearch2.entity.MapLayer;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.entity.WMSLayer;
import com.example.cugxy.vegetationresearch2.entity.gson.FormationRootBean;
import com.example.cugxy.vegetationresearch2.entity.record.Record;
import com.example.cugxy.vegetationresearch2.entity.record.RecordDetail;
import com.example.cugxy.vegetationresearch2.fragment.AddOverayFragment;
import com.example.cugxy.vegetationresearch2.util.qrcode.QRCodeActivity;
import com.example.cugxy.vegetationresearch2.widget.MapNavigationDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.example.cugxy.vegetationresearch2.widget.popup.ToolsPopupWindow;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRouteSearchListener so searchRoute can register the activity itself for the walk,
 * ride and drive replies; the bus-route and permission callbacks are left empty.
 */
public class MainActivity2 extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, RouteSearch.OnRouteSearchListener {

        private static final String TAG = "MainActivity2";

        public static boolean locationReady;
        /**
         * Set by initSetting from the first configured locale; being static, it holds the value
         * from the most recent initSetting run in any instance.
         */
        public static String language;
        /**
         * Written by locationListener on each LocationHelper update and seeded by initLocation
         * from the last known fix; it is static and kept apart from myLocation, which comes from
         * MapBaseView's location callback.
         */
        public static Location currentLocation;
        /**
         * True while a track is being recorded. While it is set, map touches keep the current
         * location mode and camera stops do not reload record markers or the point-count layer.
         */
        public static boolean isRecordingTrack;

        /**
         * Holds the AMap view, its AMap instance mMap and the location style; onCreate must create
         * it before initView and initMap, which both go through it.
         */
        protected MapBaseView mapBaseView;
        private ImageView avatarImage;
        private View rootView;
        TabControlView transportTabs;
        private Polyline routeLine;
        private WalkRouteResult walkRouteResult;
        private RideRouteResult rideRouteResult;
        private DriveRouteResult driveRouteResult;
        private DriveRouteOverlay driveRouteOverlay;
        private WalkRouteOverlay walkRouteOverlay;
        private Context context = this;
        private User user;
        private MyApplication app;
        /**
         * Last JSON handed to addRecordMarker; recordImageHandler reads position, descriptions,
         * score and review state from whatever this holds when its reply arrives, not from the
         * reply itself.
         */
        private JSONObject locationJson;
        //底部工具条
        public RelativeLayout superimposeButton = null;
        public RelativeLayout mapLayerButton = null;
        //返回键操作
        private long lastBackPressTime = 0;//上次点击时间
        /**
         * Null means the satellite tile overlay is not on the map; updateMapLayers adds one only
         * while this is null, and clearArea resets it after wiping the map.
         */
        private TileOverlay googleSatelliteLayer = null;//谷歌卫星
        /**
         * Same null-means-absent rule as googleSatelliteLayer, for the overlay built by
         * addVegeLayer.
         */
        private TileOverlay vegeLayer = null;
        /**
         * Tile overlay from addPointCountLayer; the reference is kept after removal, so
         * pointCountShown, not this field, tells whether it is currently on the map.
         */
        private TileOverlay pointCountLayer = null;
        private RelativeLayout toolsButton = null;
        private RelativeLayout pointButton = null;
        private RelativeLayout trackButton = null;
        private RelativeLayout userButton = null;
        private RelativeLayout userLocationButton = null;
        private ImageView zoomInButton = null;
        private ImageView zoomOutButton = null;
        private ImageView cameraButton = null;
        private ImageView mapImage = null;
        /**
         * Maps an AMap marker id to the record that marker shows; markerClickListener looks a
         * tapped marker up here, and clearMarkers empties it together with markersById.
         */
        private Map<String, Record> recordsById = new HashMap<>();
        /**
         * Holds every record marker so clearMarkers can remove them all. Markers whose image
         * arrives later are keyed by image uuid so recordImageHandler and thumbnailHandler can
         * find them; markers without an image get a random UUID key that only serves removal.
         */
        private Map<String, Marker> markersById = new HashMap<>();
        private Button okButton = null;
        private Button cancelButton = null;
        private RelativeLayout addPointContainer = null;
        private LinearLayout addPointButtonContainer = null;
        private TextView addLongitudeText = null;
        private TextView addLatitudeText = null;
        private TextView addDistanceText = null;
        private TextView addAngleText = null;
        private TextView targetAddressText = null;
        private Marker targetMarker = null;
        /**
         * Overlays added by addLayerOverlay for custom map layers; updateMapLayers removes and
         * empties them before re-adding the checked ones, so each resume rebuilds this list from
         * scratch.
         */
        private List<TileOverlay> layerOverlays = new ArrayList<>();
        /**
         * One entry per WMS layer returned by the DAO, null where the layer is not set to load;
         * refreshWmsOverlays skips the nulls when removing.
         */
        private List<TileOverlay> wmsOverlays = new ArrayList<>();
        private WmsLayerDao wmsLayerManager = WmsLayerDao.getInstance();
        /**
         * Formats the zoom to at most one decimal with a dot separator whatever the device locale,
         * so the camera listener can feed the text to Double.parseDouble; 12.34 gives "12.3" and
         * 8.0 gives "8".
         */
        private DecimalFormat oneDecimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        /**
         * Rounds each degree, minute and second value to a whole number for the coordinate labels
         * in updateLocation.
         */
        private DecimalFormat integerFormat = new DecimalFormat("#");
        /**
         * One-shot flag: showLocationFromJson sets it before moving the camera so the following
         * camera stop keeps the single record marker instead of reloading the view; the camera
         * listener clears it on that stop.
         */
        private boolean suppressCameraChange = false;
        private SharedPreferencesUtil settings = null;
        private View.OnClickListener mainClickListener = null;
        /**
         * Row letters for getMapSheetCode, indexed by latitude / 4; inside the isOutOfChina box
         * the latitude stays below 55.8271, so the index reaches at most 13, the letter N.
         */
        private String[] gridLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V"};
        private AddOverayFragment overlayFragment;

        private AMapLocation myLocation;
        private GeocodeSearch geocodeSearch;
        @BindView(R.id.btn_area_previous)
        Button btnAreaPrevious;
        @BindView(R.id.btn_area_next)
        Button btnAreaNext;
        @BindView(R.id.btn_area_clear)
        Button btnAreaClear;
        @BindView(R.id.rl_tools_area_calc)
        RelativeLayout rlToolsAreaCalc;
        @BindView(R.id.tv_area_result)
        TextView tvAreaResult;
        @BindView(R.id.ll_tools_area_bottom)
        LinearLayout llToolsAreaBottom;
        @BindView(R.id.tv_tools_ranging_info)
        TextView tvToolsRangingInfo;
        /**
         * Map centre from the latest camera stop; null until the first stop, in which case
         * showDistance's use of it throws and is caught there.
         */
        private LatLng cameraTarget;
        /**
         * Tile overlays built from the vege50 URL list; clearVege50Overlays removes and empties
         * them before each reload.
         */
        private List<TileOverlay> vegeOverlays = new ArrayList<>();

        /**
         * Set in updateMapLayers when the vege50 layer is checked; while true, each camera stop
         * above zoom 10 reloads the vege50 overlays and each stop at or below 10 removes them.
         */
        private boolean showVege50 = false;
        /**
         * Previous MotionEvent action, kept so mapTouchListener can spot a move followed by an up.
         */
        private int lastTouchAction = 0;
        private ToolsPopupWindow toolsPopup;
        private TextView latitudeText;  //当前位置信息
        private TextView longitudeText;
        private TextView accuracyText;
        private TextView altitudeText;
        private TextView zoomText;
        /**
         * Guards addPointCountLayer against stacking a second count layer; reset when the camera
         * listener removes the layer or clearArea wipes the whole map.
         */
        private boolean pointCountShown = false;
        private File filesDir;
        /**
         * Set together with filesDir by updateClassification, which creates formation.txt if
         * needed before requesting the list, so classifyHandler has a file to write into.
         */
        private File formationFile;
        /**
         * Changed by the tools popup, startPointMode, clearTarget and finishAreaCalc, each
         * followed by updateWidgetVisibility; mapClickListener, showPointInfo and the OK button
         * branch on the value.
         */
        private int mode = 0;//地图模式:0=默认,1=选点,2=导航,3=规划路线,4=面积测量,5=距离测量
        /**
         * Shared by route planning (mode 3, at most a start and an end), area (mode 4) and
         * distance (mode 5); clearArea empties it.
         */
        private List<LatLng> points = new ArrayList<>();//地图上的点
        /**
         * Holds the marker drawn for each entry of points, in the same order, so undoLastPoint can
         * pop the last of each together.
         */
        private List<Marker> pointMarkers = new ArrayList<>();
        /**
         * Last polygon drawn by drawAreaPolygon; redrawOverlays and clearArea remove it before
         * anything new is drawn.
         */
        private Polygon areaPolygon;
        private ProgressDialog progressDialog = null;

        /**
         * Popup for a record's photos, built lazily by recordDetailHandler and then reused for
         * every later record.
         */
        private PopupWindow mapPopup;
        /**
         * Detail for the record tapped last; showRecordDetail sets it before the image request,
         * and recordDetailHandler appends the images to its imgList when the reply comes.
         */
        private RecordDetail recordDetail;
        /**
         * Finds the tapped marker's record by marker id, builds a RecordDetail with an empty image
         * list and hands it to showRecordDetail. Markers with no record, such as the target pin or
         * measurement vertices, do nothing. Returning true for every marker marks each click as
         * handled.
         */
        private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                String markerId = marker.getId();
                Record record = recordsById.get(markerId);
                if (record != null) {
                    List<String> imgList = new ArrayList<>();
                    RecordDetail recordDetail = new RecordDetail(record.username, record.description,
                            record.otherDescription, record.imgUuid, record.score, record.reviewState, record.hasImg, imgList);
                    showRecordDetail(recordDetail);
                }
                return true;
            }
        };

        /**
         * All view-dependent refreshes run once the camera stops; onCameraChange is left empty so
         * nothing reloads while the map is still moving.
         */
        private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                Log.d(TAG, "onCameraChangeFinish : " + mapBaseView.mMap.getCameraPosition().zoom);
                cameraTarget = cameraPosition.target;
                // The rounded zoom text drives both the label and the later checks, so 7.96
                // becomes "8" and counts as zoom 8 below.
                String roundedZoom = oneDecimalFormat.format(mapBaseView.mMap.getCameraPosition().zoom);
                zoomText.setText(roundedZoom);


                // A target pin exists only after point or navigation mode placed it; refreshing
                // here updates its coordinates, address and distance for the new centre.
                if (targetMarker != null) {
                    showPointInfo(mode);
                }

                // Vege50 tiles are reloaded for each stop above zoom 10 and removed at 10 or
                // below; the old overlays are cleared first in both cases, so a reload replaces
                // rather than adds to them.
                if (showVege50) {
                    if (cameraPosition.zoom > 10) {
                        clearVege50Overlays();
                        refreshVege50();
                    } else {
                        clearVege50Overlays();
                    }
                }

                // A stop caused by showLocationFromJson only consumes the flag, keeping the single
                // marker it placed.
                if (suppressCameraChange) {
                    suppressCameraChange = false;
                } else if (!isRecordingTrack && mapBaseView.myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_SHOW) {
                    // At zoom 8 and above the records for the view are fetched as markers and the
                    // point-count layer is removed; below 8 the markers are cleared and the count
                    // tile layer is shown instead, so "7.5" gives the count layer.
                    if (Double.parseDouble(roundedZoom) >= 8) {
                        clearMarkers();
                        loadRecordsInView();
                        if (pointCountLayer != null) {
                            pointCountLayer.remove();
                            pointCountShown = false;
                        }
                    } else if (Double.parseDouble(roundedZoom) < 8) {
                        clearMarkers();
                        addPointCountLayer();
                    }
                }

                // The zoom buttons grey out at the formatted extremes "20" and "3", and any other
                // zoom restores both icons; at "20" only the zoom-in icon changes and at "3" only
                // the zoom-out icon.
                if (roundedZoom.equals("20")) {
                    zoomInButton.setImageResource(R.mipmap.icon_zoom_in_gray);
                } else if (roundedZoom.equals("3")) {
                    zoomOutButton.setImageResource(R.mipmap.icon_zoom_out_gray);
                } else {
                    zoomInButton.setImageResource(R.mipmap.icon_zoom_in);
                    zoomOutButton.setImageResource(R.mipmap.icon_zoom_out);
                }
            }
        };

        /**
         * Any touch while no track is recording switches the location style to SHOW, so the camera
         * stops following the user and later camera stops start reloading records.
         */
        private AMap.OnMapTouchListener mapTouchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                Log.d(TAG, "onTouch: " + motionEvent.getAction());
                // A MOVE followed by an UP marks the end of a drag; it is only logged.
                if (lastTouchAction == MotionEvent.ACTION_MOVE && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "onTouch: 移动地图结束");
                }
                lastTouchAction = motionEvent.getAction();

                if (mapBaseView.myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_SHOW && !isRecordingTrack) {
                    mapBaseView.changeLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
                }

            }
        };

        /**
         * Reply to loadRecordsInView: status 1 passes the whole reply to addRecordsFromJson, and a
         * JSON error there stops at the record that failed while markers already added stay on the
         * map.
         */
        private JsonHttpResponseHandler vegeRangeHandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jResp) {
                super.onSuccess(statusCode, headers, jResp);
                try {
                    Logger.d("获取当前地图范围图片：" + jResp.toString());
                    int status = jResp.getInt("status");
                    if (status == 1) {
                        addRecordsFromJson(jResp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Reply to the size-48 image request in addRecordMarker. The first image in img_data
         * becomes the marker icon, placed at locationJson's position; the record is stored by
         * marker id and the marker by img_uuid, so clearMarkers can remove it later.
         */
        private JsonHttpResponseHandler recordImageHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Logger.t(TAG).d(jsonObject.toString());
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray imgArr = data.getJSONArray("img_data");
                        String imgUuid = data.getString("img_uuid");
                        for (int i = 0; i < imgArr.length(); i++) {
                            String imgBase64 = (String) imgArr.get(i);
                            byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);

                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // Every image in the array is decoded, but only index 0 creates a
                            // marker.
                            if (i == 0) {
                                LatLng pos = new LatLng(locationJson.getDouble("latitude"), locationJson.getDouble("longitude"));
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(pos);
                                markerOptions.draggable(false);
                                View view = LayoutInflater.from(MainActivity2.this).inflate(R.layout.marker_item, mapBaseView.mMapView, false);

                                ImageView imgView = view.findViewById(R.id.img_marker);
                                imgView.setImageBitmap(ImageUtils.scaleBitmap(bitmap, 100, 50));
                                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                                markerOptions.setFlat(false);
                                // zIndex -1 keeps record markers below the target pin at 4000 and
                                // the distance line at 5000.
                                markerOptions.zIndex(-1);
                                Marker marker = mapBaseView.mMap.addMarker(markerOptions);
                                String markerId = marker.getId();
                                int score = locationJson.has("score") ? locationJson.getInt("score") : 0;
                                int reviewState = locationJson.has("reviewState") ? locationJson.getInt("reviewState") : 0;
                                // The record takes the current user's name, not a name from the
                                // reply, and is flagged as having an image.
                                Record record = new Record(user.getmUserName(), locationJson.getString("description"), locationJson.getString("other_description"), imgUuid, score, reviewState, true);
                                recordsById.put(markerId, record);
                                markersById.put(imgUuid, marker);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Reply to the thumbnail requests from addRecordsFromJson: swaps the placeholder icon of
         * the marker stored under img_uuid for the first image. If clearMarkers ran before the
         * reply, the lookup finds nothing and the image is dropped.
         */
        private JsonHttpResponseHandler thumbnailHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Logger.t(TAG).d(jsonObject.toString());
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray imgArr = data.getJSONArray("img_data");
                        String imgUuid = data.getString("img_uuid");
                        for (int i = 0; i < imgArr.length(); i++) {
                            String imgBase64 = (String) imgArr.get(i);
                            byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (i == 0) {

                                Marker marker = markersById.get(imgUuid);
                                // bitmap is null when the bytes do not decode, and the placeholder
                                // icon then stays.
                                if (marker != null && bitmap != null) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageUtils.scaleBitmap(bitmap, 100, 50)));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Reply to showRecordDetail's size-512 request: appends every base64 image to
         * recordDetail.imgList, builds a scaling DiscreteScrollView over the detail and shows it
         * in mapPopup at the bottom of the map.
         */
        private JsonHttpResponseHandler recordDetailHandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure: ");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


            @SuppressLint("ResourceType")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jResp) {
                super.onSuccess(statusCode, headers, jResp);
                try {
                    int status = jResp.getInt("status");
                    if (status == 1) {
                        Logger.t(TAG).d(jResp.toString());
                        JSONObject data = jResp.getJSONObject("data");
                        JSONArray imgArr = data.getJSONArray("img_data");
                        String img_uuid = data.getString("img_uuid");
                        for (int i = 0; i < imgArr.length(); i++) {
                            // Images stay as base64 strings; RecordDetailAdapter receives them in
                            // that form.
                            recordDetail.imgList.add((String) imgArr.get(i));
                        }
                        DiscreteScrollView itemPicker = (DiscreteScrollView) View.inflate(MainActivity2.this, R.layout.vege_detail, null);
                        com.yarolegovich.discretescrollview.transform.ScaleTransformer.Builder transform = new com.yarolegovich.discretescrollview.transform.ScaleTransformer.Builder();
                        // The centred item is drawn at 1.05 scale and its neighbours shrink toward
                        // 0.9, each pivoting on its own centre.
                        transform.setMaxScale(1.05f);
                        transform.setMinScale(0.9f);
                        transform.setPivotX(Pivot.X.CENTER);
                        transform.setPivotY(Pivot.Y.CENTER);
                        itemPicker.setItemTransformer(transform.build());
                        itemPicker.setOffscreenItems(0);
                        itemPicker.setOverScrollEnabled(true);
                        itemPicker.setAdapter(new RecordDetailAdapter(MainActivity2.this, recordDetail));
                        // The popup is created once and reused, and only its content view is
                        // replaced per record.
                        if (mapPopup == null) {
                            mapPopup = new PopupWindow(MainActivity2.this);
                            mapPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                            mapPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            mapPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent, null));
                            // Focusable and outside-touchable with a background set, so a tap
                            // outside the popup dismisses it.
                            mapPopup.setFocusable(true);
                            mapPopup.setOutsideTouchable(true);
                        }
                        mapPopup.setContentView(itemPicker);
                        // Shown at the bottom of the map view, lifted 10 pixels from the edge.
                        mapPopup.showAtLocation(mapBaseView.mMapView, Gravity.BOTTOM, 0, 10);
                        mapPopup.update();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        /**
         * Reads img_data as one base64 string, unlike the array form in the other image replies,
         * and sets the decoded bitmap on mapImage.
         */
        private JsonHttpResponseHandler mapImageHandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jResp) {
                super.onSuccess(statusCode, headers, jResp);
                try {
                    int status = jResp.getInt("status");
                    String message = jResp.getString("msg");
                    if (status == 1) {
                        JSONObject data = jResp.getJSONObject("data");
                        String imgBase64 = data.getString("img_data");

                        byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        mapImage.setImageBitmap(bitmap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Keeps the static currentLocation in step with LocationHelper updates; it is registered
         * through initLocation.
         */
        LocationChangeListener locationListener = new LocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "LocationChange");
                currentLocation = location;
            }
        };
        private MapLayerManager mapLayerManager;
        /**
         * Reply to loadInformUrl: when status is 1 and data.url is non-empty, opens InformActivity
         * with that url; a missing field lands in the JSONException catch and nothing opens.
         */
        private JsonHttpResponseHandler informUrlHandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.d(TAG, "fds" + jsonObject.toString());
                try {
                    if (jsonObject.getInt("status") == 1) {
                        String url = jsonObject.getJSONObject("data").getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(MainActivity2.this, InformActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Reply to the altitude request that updateLocation sends for each fix; status -1 or 0
         * shows the server's msg as a toast, and status 1 writes the altitude.
         */
        private JsonHttpResponseHandler altitudeHandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.d(TAG, "mGetAltHandler onStart ");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                Log.d(TAG, "mGetAltHandler onSuccess  : " + jsonObject);
                try {
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("msg");
                    double altitude = jsonObject.getDouble("data");
                    if (status == -1 || status == 0) {
                        ToastUtils.showToast(MainActivity2.this, message);
                    } else if (status == 1) {
                        // The altitude is cut, not rounded, to whole metres, so 152.7 shows
                        // "152m,".
                        altitudeText.setText((int) altitude + "m,");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Reply to updateClassification's request: parses the reply with Gson and joins data with
         * a newline after each item before writing formation.txt.
         */
        private JsonHttpResponseHandler classifyHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "mClassifyUpdateHandler:onFailure: ");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    Logger.t(TAG).d("mClassifyUpdateHandler:" + jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {

                        FormationRootBean rootBean = new Gson().fromJson(jsonObject.toString(), FormationRootBean.class);
                        List<String> data = rootBean.getData();
                        Log.i(TAG, "onSuccess: list:" + data.size());
                        StringBuffer sb = new StringBuffer();
                        for (String item : data) {
                            sb.append(item + "\n");
                        }
                        // An empty list leaves the existing file content as it was.
                        if (data.size() > 0) {
                            TextFileWriter.writeTextFile(formationFile.getAbsolutePath(), sb.toString());
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "mClassifyUpdateHandler:" + e.toString());
                    e.printStackTrace();
                }
            }
        };
        Locale locale;
        /**
         * Handles the tools popup buttons and dismisses the popup first. The map tool cases set
         * mode before updateWidgetVisibility so the matching panel appears, then prepare that
         * tool; the other cases open a screen or start the scanner.
         */
        private View.OnClickListener toolsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolsPopup.dismiss();
                switch (view.getId()) {
                    case R.id.tools_destination:
                        mode = 2;
                        updateWidgetVisibility();
                        switchToNavigation();
                        break;
                    case R.id.tools_emergency:
                        Log.d(TAG, "onClick: tools_emergency");
                        startActivity(new Intent(MainActivity2.this, EmergencyActivity.class));
                        break;
                    case R.id.tools_compass:
                        startActivity(new Intent(MainActivity2.this, CompassActivity.class));
                        break;
                    case R.id.tools_planning:
                        mode = 3;
                        updateWidgetVisibility();
                        startPlanning();
                        break;
                    case R.id.tools_area_calc:
                        mode = 4;
                        updateWidgetVisibility();
                        showAreaConfirm();
                        break;
                    case R.id.tools_ranging:
                        mode = 5;
                        updateWidgetVisibility();
                        startRanging();
                        break;
                    case R.id.tools_transform:
                        startActivity(new Intent(MainActivity2.this, TransformActivity.class));
                        break;
                    case R.id.tools_scan:
                        // The scan result comes back to onActivityResult through IntentIntegrator.
                        new IntentIntegrator(MainActivity2.this).setCaptureActivity(QRCodeActivity.class).initiateScan();
                        break;
                }
            }
        };
        /**
         * Collects tapped points for the measuring tools; taps in modes 0 to 2 are ignored. Each
         * accepted tap is added to points, the shape is redrawn and a vertex marker placed.
         */
        private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(TAG, "onMapClick: 地图点击");
                if (mode == 4) {
                    points.add(latLng);
                    redrawOverlays();
                    addPointMarker(latLng);
                    // Area needs three points, so the label updates from the third tap on; the
                    // value is shown unformatted with ㎡ appended.
                    if (points.size() >= 3) {
                        tvAreaResult.setText(AMapUtils.calculateArea(points) + "㎡");
                    }
                } else if (mode == 5) {
                    points.add(latLng);
                    redrawOverlays();
                    addPointMarker(latLng);
                    // Distance needs two points; MapUtil.formatPathDistance formats the length
                    // along all points in the order they were tapped.
                    if (points.size() >= 2) {
                        tvAreaResult.setText(MapUtil.formatPathDistance(points));
                    }
                } else if (mode == 3) {
                    // Route planning keeps only a start and an end; further taps are ignored until
                    // clearArea empties points.
                    if (points.size() >= 2) {
                        return;
                    }
                    points.add(latLng);
                    redrawOverlays();
                    addPointMarker(latLng);
                }
            }
        };

        /**
         * Requests records for the visible area: the four corners of the visible region plus a
         * grid size from the map view's size in dp, one cell per 48 dp, so 360 by 640 dp gives 7
         * by 13. Nothing is sent without a signed-in user; the reply goes to vegeRangeHandler.
         */
        private void loadRecordsInView() {
            if (user == null) {
                return;
            }
            VisibleRegion visibleRegion = mapBaseView.mMap.getProjection().getVisibleRegion();
            double nearLeftLongitude = visibleRegion.nearLeft.longitude;
            double nearLeftLatitude = visibleRegion.nearLeft.latitude;
            double nearRightLongitude = visibleRegion.nearRight.longitude;
            double nearRightLatitude = visibleRegion.nearRight.latitude;
            double faRightLongitude = visibleRegion.farRight.longitude;
            double faRightLatitude = visibleRegion.farRight.latitude;
            double faLeftLongitude = visibleRegion.farLeft.longitude;
            double faLeftLatitude = visibleRegion.farLeft.latitude;
            int width = ImageUtils.pxToDp(MyApplication.getApp(), mapBaseView.mMapView.getWidth());
            int height = ImageUtils.pxToDp(MyApplication.getApp(), mapBaseView.mMapView.getHeight());
            int hSize = width / 48;
            int vSize = height / 48;
            String userUuid = user.getmUserid();
            ApiClient.getRecordsInView(MyApplication.getApp(), userUuid, nearLeftLongitude, nearLeftLatitude, nearRightLongitude, nearRightLatitude, faRightLongitude, faRightLatitude, faLeftLongitude, faLeftLatitude, hSize, vSize, vegeRangeHandler);

        }

        /**
         * Asks the server for vege50 tile URLs covering the visible region's four corners and adds
         * one UrlTileProvider overlay per URL at zIndex 100, keeping each in vegeOverlays so
         * clearVege50Overlays can remove them before the next load.
         */
        private void loadVege50Overlays() {
            Log.d(TAG, "getVege50Date");
            VisibleRegion visibleRegion = mapBaseView.mMap.getProjection().getVisibleRegion();
            double nearLeftLongitude = visibleRegion.nearLeft.longitude;
            double nearLeftLatitude = visibleRegion.nearLeft.latitude;
            double nearRightLongitude = visibleRegion.nearRight.longitude;
            double nearRightLatitude = visibleRegion.nearRight.latitude;
            double faRightLongitude = visibleRegion.farRight.longitude;
            double faRightLatitude = visibleRegion.farRight.latitude;
            double faLeftLongitude = visibleRegion.farLeft.longitude;
            double faLeftLatitude = visibleRegion.farLeft.latitude;
            LatLng nearLeft = new LatLng(nearLeftLatitude, nearLeftLongitude);
            LatLng nearRight = new LatLng(nearRightLatitude, nearRightLongitude);
            LatLng farLeft = new LatLng(faLeftLatitude, faLeftLongitude);
            LatLng farRight = new LatLng(faRightLatitude, faRightLongitude);
            String nearLeftGrid = getGridCode(nearLeft);
            String nearRightGrid = getGridCode(nearRight);
            String farLeftGrid = getGridCode(farLeft);
            String farRightGrid = getGridCode(farRight);
            Log.d(TAG, "Api.getMapLayersInRange");
            ApiClient.getMapLayersInRange(MyApplication.getApp(), nearLeftLongitude, nearLeftLatitude, nearRightLongitude, nearRightLatitude, faRightLongitude, faRightLatitude, faLeftLongitude, faLeftLatitude, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d(TAG, "Api.getMapLayersInRange onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jResp) {
                    super.onSuccess(statusCode, headers, jResp);
                    Log.d(TAG, "Api.getMapLayersInRange onSuccess");
                    try {
                        int status = jResp.getInt("status");
                        if (status == 1) {
                            JSONArray dataJson = jResp.getJSONArray("data");
                            Log.d(TAG, "Api.getMapLayersInRange onSuccess dataJson : " + dataJson);
                            for (int i = 0; i < dataJson.length(); i++) {
                                String url = dataJson.getString(i);
                                UrlTileProvider provider = new UrlTileProvider(this, url, "vege50");
                                TileOverlay overlay = mapBaseView.mMap.addTileOverlay(new TileOverlayOptions()
                                        .tileProvider(provider)
                                        .zIndex(100)
                                        .diskCacheDir("/storage/vege/amap/scache")
                                        .diskCacheEnabled(true)
                                        .diskCacheSize(10000)
                                        .memoryCacheEnabled(true)
                                        .memCacheSize(10000));
                                vegeOverlays.add(overlay);
                            }
                            Log.d(TAG, "Api.getMapLayersInRange vegeArr.add(segTile);");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Stops track recording: clears the static flag, hides the overlay fragment and resets its
         * trajectory. onCreate calls it when the intent does not ask for recording.
         */
        private void hideTrackToolbar() {
            Log.d(TAG, "hideTrackToolbar: ");
            isRecordingTrack = false;
            getFragmentManager().beginTransaction().hide(overlayFragment).commit();
            overlayFragment.resetTrajectory();
        }

        /**
         * Registers locationListener with the LocationHelper singleton and seeds currentLocation
         * from its last fix; if that throws, currentLocation keeps its previous value.
         */
        private void initLocation() {
            Log.d(TAG, "initLocation");
            LocationHelper instance = LocationHelper.getInstance(MyApplication.getApp(), locationListener);
            try {
                currentLocation = instance.getLastLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * From Android N the first entry of the configured locale list is used, earlier versions
         * read the single locale field; language stores only the language code, such as "en".
         */
        private void initSetting() {
            settings = new SharedPreferencesUtil(MyApplication.getApp());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = getResources().getConfiguration().locale;
            }
            language = locale.getLanguage();
            Log.i(TAG, "initSetting: " + language);
        }

        /**
         * Loads the signed-in user from the application and shows the avatar, or the default icon
         * when the user has none. With no user the avatar is left as it is, and loadRecordsInView
         * and showRecordDetail then return early.
         */
        private void initUser() {
            app = (MyApplication) getApplication();
            user = app.getCurrentUser();
            Log.i(TAG, "initUser: " + new Gson().toJson(user));
            if (user != null) {
                if (user.getmAvatarImgData() != null) {
                    Bitmap bitmap = ImageUtils.scaleBitmap(user.getmAvatarImgData(), 200, 100);
                    avatarImage.setImageBitmap(bitmap);
                } else {
                    avatarImage.setImageResource(R.mipmap.icon_person_default);
                }
            }
        }

        /**
         * The layer screen answers request 102 with result code 102 and the layer's lat/lng, which
         * onActivityResult moves the map to. onResume calls updateMapLayers, which re-reads the
         * layer list when this activity comes back.
         */
        private void openMapLayers() {
            Log.i(TAG, "mapLayerClicked: ");
            Intent intent = new Intent(this, MapLayerActivity.class);
            startActivityForResult(intent, MapBaseView.MAP_LAYER_RESULT_CODE);
        }

        private void startPlanning() {

        }

        /**
         * 进入选点模式
         */
        private void startPointMode() {
            // Enters point-pick mode: the pick panel is shown before showPointInfo places the
            // centre pin and fills its coordinates.
            mode = 1;
            updateWidgetVisibility();
            showPointInfo(mode);
        }

        /**
         * 撤销上一个点
         */
        private void undoLastPoint() {
            // Drops the last point and its marker, redraws the shape and recomputes the label:
            // area from three points, distance from two, otherwise the prompt text again. Each
            // list is checked on its own, so undo on empty lists only redraws.
            if (points.size() > 0) {
                points.remove(points.size() - 1);
            }
            if (pointMarkers.size() > 0) {
                int index = pointMarkers.size() - 1;
                Marker marker = pointMarkers.get(index);
                marker.remove();
                pointMarkers.remove(index);
            }
            redrawOverlays();
            if (mode == 4) {
                if (points.size() >= 3) {
                    double area = AMapUtils.calculateArea(points);
                    tvAreaResult.setText(area + "㎡");
                } else {
                    tvAreaResult.setText(getString(R.string.map_confrom_area));
                }
            } else if (mode == 5) {
                if (points.size() < 2) {
                    tvAreaResult.setText(R.string.click_choose_start_end);
                } else {
                    String distance = MapUtil.formatPathDistance(points);
                    tvAreaResult.setText(distance);
                }
            }
        }

        /**
         * Distance mode starts by showing the choose-start-and-end prompt; mapClickListener adds
         * the points.
         */
        private void startRanging() {
            Log.d(TAG, "ranging: ");
            tvAreaResult.setText(R.string.click_choose_start_end);
        }

        /**
         * Leaves point or navigation mode: back to mode 0, removes the centre pin so showPointInfo
         * makes a fresh one next time, removes the distance line and resets the OK label.
         */
        private void clearTarget() {
            mode = 0;
            updateWidgetVisibility();
            if (targetMarker != null) {
                targetMarker.remove();
                targetMarker = null;
            }
            if (routeLine != null) {
                routeLine.remove();
            }
            okButton.setText(getString(R.string.next));
        }


        /**
         * The dialog is built once and reused; it is cancelable, and each route callback dismisses
         * it through dismissProgress.
         */
        private void showSearchProgress() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("正在搜索...");
            progressDialog.show();
        }

        /**
         * Queues five guide overlays, one per bottom button, shown one after another, and stores
         * newbieGuide straight away, so initView skips the guide on later launches even if this
         * run is not finished.
         */
        private void showNewbieGuide() {
            com.xuexiang.xui.widget.guidview.GuideCaseView.Builder newbieGuideBuilder1 = new com.xuexiang.xui.widget.guidview.GuideCaseView.Builder(this);
            newbieGuideBuilder1.title("兴趣点，标记感兴趣的区域");
            newbieGuideBuilder1.titleSize(64, 0);
            newbieGuideBuilder1.focusOn(this.superimposeButton);
            com.xuexiang.xui.widget.guidview.GuideCaseView myGuideView1 = newbieGuideBuilder1.build();
            com.xuexiang.xui.widget.guidview.GuideCaseView.Builder newbieGuideBuilder2 = new com.xuexiang.xui.widget.guidview.GuideCaseView.Builder(this);
            newbieGuideBuilder2.title("图层，选择和添加图层");
            newbieGuideBuilder2.titleSize(64, 0);
            newbieGuideBuilder2.focusOn(this.mapLayerButton);
            com.xuexiang.xui.widget.guidview.GuideCaseView myGuideView2 = newbieGuideBuilder2.build();
            com.xuexiang.xui.widget.guidview.GuideCaseView.Builder newbieGuideBuilder3 = new com.xuexiang.xui.widget.guidview.GuideCaseView.Builder(this);
            newbieGuideBuilder3.title("轨迹，查看和新增轨迹记录");
            newbieGuideBuilder3.titleSize(64, 0);
            newbieGuideBuilder3.focusOn(this.trackButton);
            com.xuexiang.xui.widget.guidview.GuideCaseView myGuideView3 = newbieGuideBuilder3.build();
            com.xuexiang.xui.widget.guidview.GuideCaseView.Builder newbieGuideBuilder4 = new com.xuexiang.xui.widget.guidview.GuideCaseView.Builder(this);
            newbieGuideBuilder4.title("工具箱，实用的户外小工具");
            newbieGuideBuilder4.titleSize(64, 0);
            newbieGuideBuilder4.focusOn(this.toolsButton);
            com.xuexiang.xui.widget.guidview.GuideCaseView myGuideView4 = newbieGuideBuilder4.build();
            com.xuexiang.xui.widget.guidview.GuideCaseView.Builder newbieGuideBuilder5 = new com.xuexiang.xui.widget.guidview.GuideCaseView.Builder(this);
            newbieGuideBuilder5.title("打点，选择地图上的点来记录");
            newbieGuideBuilder5.titleSize(64, 0);
            newbieGuideBuilder5.focusOn(this.pointButton);
            com.xuexiang.xui.widget.guidview.GuideCaseView myGuideView5 = newbieGuideBuilder5.build();

            com.xuexiang.xui.widget.guidview.GuideCaseQueue guideQueue = new com.xuexiang.xui.widget.guidview.GuideCaseQueue();
            guideQueue.add(myGuideView1);
            guideQueue.add(myGuideView2);
            guideQueue.add(myGuideView3);
            guideQueue.add(myGuideView4);
            guideQueue.add(myGuideView5);
            guideQueue.show();
            settings.putString("newbieGuide", "1");
        }

        /**
         * A new popup is built for each open, with the screen behind dimmed to 0.5 alpha;
         * toolsClickListener dismisses it on any choice.
         */
        private void showToolsPopup() {
            toolsPopup = new ToolsPopupWindow(MainActivity2.this, toolsClickListener);
            toolsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            toolsPopup.setBackgroundAlpha(this, 0.5f);
            toolsPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

        /**
         * Marks recording, shows the overlay fragment and resumes its recording; overlayFragment
         * must already be found, as onCreate does before calling this.
         */
        private void startTrackRecording() {
            Log.d(TAG, "开始记录轨迹: ");
            isRecordingTrack = true;
            getFragmentManager().beginTransaction().show(overlayFragment).commit();
            overlayFragment.resumeRecording();

            if (mapBaseView.myLocationStyle.getMyLocationType() != 2) {
                mapBaseView.changeLocationType(2); // 设置定位的类型为跟随模式
            }
        }


        /**
         * Rebuilds the layer stack from MapLayerActivity's list on each resume. Custom layers are
         * removed and re-added when checked, the satellite overlay and the vege layer are toggled
         * so at most one of each exists, vege50 only sets showVege50 and loads the current view,
         * and the gaode satellite entry switches the base map type instead of adding an overlay.
         */
        private void updateMapLayers() {
            for (TileOverlay overlay : layerOverlays) {
                overlay.remove();
            }
            layerOverlays.clear();
            // Reset before the loop so an unchecked or absent vege50 entry leaves camera-stop
            // reloading off.
            showVege50 = false;
            List<MapLayer> layers = MapLayerActivity.getMapLayers();
            for (int i = 0; i < layers.size(); i++) {
                MapLayer layer = layers.get(i);
                // Null entries are skipped.
                if (layer != null) {
                    Log.d(TAG, "maplayer.type : " + layer.type);
                    if (layer.type == LayerType.gaode_satellite) {
                        if (layer.checked) {
                            mapBaseView.mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                        } else {
                            mapBaseView.mMap.setMapType(AMap.MAP_TYPE_NORMAL);
                        }
                    } else if (layer.type == LayerType.google_satellite) {
                        if (layer.checked) {
                            if (googleSatelliteLayer == null) {
                                addGoogleSatelliteLayer();
                            }
                        } else {
                            if (googleSatelliteLayer != null) {
                                googleSatelliteLayer.remove();
                                googleSatelliteLayer = null;
                            }
                        }
                    } else if (layer.type == LayerType.vege) {
                        if (layer.checked) {
                            if (vegeLayer == null) {
                                addVegeLayer();
                            }
                        } else {
                            if (vegeLayer != null) {
                                vegeLayer.remove();
                                vegeLayer = null;
                            }
                        }
                    } else if (layer.type == LayerType.vege50) {

                        clearVege50Overlays();
                        if (layer.checked) {
                            showVege50 = true;
                            Log.d(TAG, "updateOverlay mShow50vege : " + showVege50);
                            refreshVege50();
                        }
                    } else {
                        if (layer.checked) {
                            addLayerOverlay(layer);
                        }
                    }
                }
            }
        }

        /**
         * Removes the current WMS overlays and adds one per WMS layer from the DAO; layers not set
         * to load contribute a null entry.
         */
        private void refreshWmsOverlays() {
            for (TileOverlay overlay : wmsOverlays) {
                if (overlay != null) {
                    overlay.remove();
                } else {
                    continue;
                }
            }
            wmsOverlays.clear();
            List<WMSLayer> allLayers = wmsLayerManager.getAll();
            for (WMSLayer layer : allLayers) {
                // The result is added even when null, so list positions follow getAll().
                TileOverlay overlay = addWmsOverlay(layer);
                wmsOverlays.add(overlay);
            }
        }

        /**
         * Adds a checked custom layer as a WMS tile overlay at zIndex 100 with disk and memory
         * caching, and records it in layerOverlays so the next updateMapLayers can remove it.
         */
        private TileOverlay addLayerOverlay(MapLayer mapLayer) {
            WmsTileProvider provider = new WmsTileProvider(this, "seg", mapLayer.url, mapLayer.name, null, null, null, mapLayer.layer_id, null);
            TileOverlay overlay = mapBaseView.mMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(provider)
                    .zIndex(100)
                    .diskCacheDir("/storage/vege/amap/scache")
                    .diskCacheEnabled(true)
                    .diskCacheSize(10000)
                    .memoryCacheEnabled(true)
                    .memCacheSize(10000));
            layerOverlays.add(overlay);
            return overlay;
        }

        /**
         * Returns null and adds nothing when the layer is not marked for map loading; otherwise
         * the layer uuid is passed as both the provider's first and last arguments.
         */
        private TileOverlay addWmsOverlay(WMSLayer wmsLayer) {
            if (!wmsLayer.getmMapLoad()) {
                return null;
            }

            WmsTileProvider provider = new WmsTileProvider(this, wmsLayer.getmUuid(), wmsLayer.getmUrl(), wmsLayer.getmName(), null, null, null, null, wmsLayer.getmUuid());

            TileOverlay overlay = mapBaseView.mMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(provider)
                    .zIndex(100)
                    .diskCacheDir("/storage/vege/amap/scache")
                    .diskCacheEnabled(true)
                    .diskCacheSize(10000)
                    .memoryCacheEnabled(true)
                    .memCacheSize(10000));
            return overlay;
        }

        /**
         * Opens the record description screen for a picked point with the converted coordinates
         * and blank vegetation fields (type -1, review state 1, ispoint true); request 121 gets no
         * handling of its own in onActivityResult.
         */
        private void openRecordDesc(double latitude, double longitude) {
            Intent recordIntent = new Intent(this, RecordDescActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            bundle.putString("full", null);
            bundle.putString("single", null);
            bundle.putString("max_ratio", null);
            bundle.putInt("vegetation_type", -1);
            bundle.putInt("review_state", 1);
            bundle.putString("activity_from", "MainActivity2");

            bundle.putBoolean("ispoint", true);
            recordIntent.putExtras(bundle);
            startActivityForResult(recordIntent, 121);
        }

        /**
         * Starts this activity with "lng" and "lat" extras, the same keys that
         * showLocationFromIntent and onNewIntent read.
         */
        public static void launch(Context context, double longitude, double latitude) {
            Intent intent = new Intent(context, MainActivity2.class);
            intent.putExtra("lng", longitude);
            intent.putExtra("lat", latitude);
            context.startActivity(intent);
        }

        /**
         * Stores the fix even when it is null, so later distance calls see null and fall into
         * showDistance's catch. For a real fix it writes degree-minute-second labels and the
         * accuracy cut to whole metres, then asks the server for the altitude.
         */
        private void updateLocation(AMapLocation location) {
            myLocation = location;
            if (location == null) {
                return;
            }

            Log.i(TAG, "location.getLatitude():" + location.getLatitude());
            Log.i(TAG, "location.getLongitude():" + location.getLongitude());

            Log.d(TAG, "location.getAltitude():" + location.getAltitude());
            Log.d(TAG, "location.getStreet():" + location.getStreet());
            Log.d(TAG, "location.getAddress():" + location.getAddress());
            ArrayList<Float> longitudeDms = LocationHelper.toDms(location.getLongitude());
            ArrayList<Float> latitudeDms = LocationHelper.toDms(location.getLatitude());
            // Each part is rounded on its own and the hemisphere letters are fixed as E and N; if
            // toDms gives 114, 30 and 0 the label reads 114°30′0″E,.
            String longitudeStr = integerFormat.format(longitudeDms.get(0)) + "°" + integerFormat.format(longitudeDms.get(1)) + "′" + integerFormat.format(longitudeDms.get(2)) + "″E,";
            String latitudeStr = integerFormat.format(latitudeDms.get(0)) + "°" + integerFormat.format(latitudeDms.get(1)) + "′" + integerFormat.format(latitudeDms.get(2)) + "″N,";

            longitudeText.setText(longitudeStr);
            latitudeText.setText(latitudeStr);
            accuracyText.setText((int) location.getAccuracy() + "m,");
            ApiClient.getAltitude(MainActivity2.this, location.getLatitude(), location.getLongitude(), altitudeHandler);
        }

        /**
         * Places a 60-pixel ring marker for a tapped point. AMap anchors a marker at its bottom
         * centre by default, so the position is moved down half the bitmap height on screen, 30
         * px, to centre the ring on the tap.
         */
        private void addPointMarker(LatLng latLng) {
            Point point = mapBaseView.mMap.getProjection().toScreenLocation(latLng);
            MarkerOptions markerOptions = new MarkerOptions();
            Bitmap bitmap = createPointBitmap();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            point.y = point.y + bitmap.getHeight() / 2;
            LatLng markerPosition = mapBaseView.mMap.getProjection().fromScreenLocation(point);
            markerOptions.position(markerPosition);
            Marker marker = mapBaseView.mMap.addMarker(markerOptions);

            pointMarkers.add(marker);
        }

        /**
         * Remembers the detail and requests the record's images at size 512 for the popup; without
         * a user it stops after storing the detail, so no popup appears.
         */
        private void showRecordDetail(RecordDetail detail) {
            Logger.t(TAG).d(new Gson().toJson(detail));
            recordDetail = detail;
            if (user == null) {
                Log.d(TAG, "RecordClick: ------------");
                return;
            }
            String userUuid = user.getmUserid();
            ApiClient.getRecordImage(MyApplication.getApp(), detail.imgUuid, userUuid, 512, recordDetailHandler);
        }

        /**
         * Draws a red line from the map centre to the user's position, dotted when show is true,
         * after removing any earlier line. The local two-point list leaves the measurement points
         * field untouched, and zIndex 5000 puts the line above the target pin at 4000.
         */
        private void drawDistanceLine(boolean show) {
            List<LatLng> points = new ArrayList<>();
            points.clear();
            if (routeLine != null) {
                routeLine.remove();
            }
            points.add(cameraTarget);
            points.add(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            routeLine = mapBaseView.mMap.addPolyline(new PolylineOptions().
                    addAll(points).width(10).setDottedLine(show).color(Color.argb(255, 255, 0, 0)));
            routeLine.setZIndex(5000);
        }

        /**
         * Shows a waiting text, then starts an asynchronous reverse geocode of target; the
         * listener fills targetAddressText with the formatted address or the failure text. A new
         * GeocodeSearch is made for each call.
         */
        private void reverseGeocode(LatLng target) {
            targetAddressText.setText(R.string.obtaining_location);
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
                    // Only reverse lookups are started here, so this callback just logs.
                    GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                    LatLonPoint latLonPoint = address.getLatLonPoint();
                    Log.i(TAG, "onGeocodeSearched: 的经度是:" + latLonPoint.getLongitude() + "、纬度是:" + latLonPoint.getLatitude());
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                    // A failed lookup (code other than 1000) carries no result to read.
                    if (code != 1000) {
                        targetAddressText.setText(R.string.get_location_failed);
                        return;
                    }
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    Log.i(TAG, "onRegeocodeSearched: 的地址为：\n" + regeocodeAddress.getFormatAddress());
                    String address = null;
                    // An empty formatted address is shown as the failure text rather than left
                    // blank.
                    if (regeocodeAddress.getFormatAddress().length() > 0) {
                        address = regeocodeAddress.getFormatAddress();
                    } else {
                        address = getString(R.string.get_location_failed);
                    }
                    targetAddressText.setText(address);
                }
            });
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 20, "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        }

        /**
         * Adds the marker for one record opened from another screen. Without an image a
         * placeholder marker is added under a random key; with an image only a size-48 request is
         * sent, and recordImageHandler builds the marker from locationJson when it returns. Any
         * error is logged and nothing is added.
         */
        private void addRecordMarker(JSONObject json) {
            // Stored before parsing so recordImageHandler can read this record when its reply
            // comes.
            this.locationJson = json;
            try {
                String username = user.getmUserName();
                String description = json.getString("description");
                String other_description = json.getString("other_description");
                String imgUuid = json.getString("imgUuid");
                double longitude = json.getDouble("longitude");
                double latitude = json.getDouble("latitude");
                int score = json.has("score") ? json.getInt("score") : 0;
                int reviewState = json.has("reviewState") ? json.getInt("reviewState") : 0;

                LatLng pos = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(pos);
                markerOptions.draggable(false);
                int hasImg = json.has("has_img") ? json.getInt("has_img") : 0;
                if (hasImg == 0) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), reviewState == 1 ? R.mipmap.img_not_found : R.mipmap.img_not_found), 100, 50)));
                    markerOptions.setFlat(false);
                    markerOptions.zIndex(-1);
                    Marker marker = mapBaseView.mMap.addMarker(markerOptions);
                    String markerId = marker.getId();
                    Record record = new Record(username, description, other_description, imgUuid, score, reviewState, false);
                    recordsById.put(markerId, record);
                    // Random key: no code looks this marker up, but clearMarkers still removes it
                    // with the rest.
                    String key = UUID.randomUUID().toString();
                    markersById.put(key, marker);
                } else {
                    if (user != null) {
                        String userUuid = user.getmUserid();
                        ApiClient.getRecordImage(MyApplication.getApp(), imgUuid, userUuid, 48, recordImageHandler);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the distance and bearing labels from myLocation to cameraTarget and draws the
         * connecting line; if either is null the exception is caught and the labels keep their old
         * text.
         */
        private void showDistance(boolean show) {
            try {
                Log.d(TAG, "showDistance: " + show);
                Logger.t(TAG).d("当前位置经度：" + myLocation.getLongitude() + "\n当前位置纬度：" + myLocation.getLatitude() + "\n打点位置经度：" + cameraTarget.longitude + "\n打点位置纬度：" + cameraTarget.latitude);
                addDistanceText.setText(MapUtil.formatDistance(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), cameraTarget));
                addAngleText.setText(MapUtil.getBearing(myLocation.getLongitude(), myLocation.getLatitude(), cameraTarget.longitude, cameraTarget.latitude) + "°");
                Log.d(TAG, "角度: " + MapUtil.getBearing(myLocation.getLongitude(), myLocation.getLatitude(), cameraTarget.longitude, cameraTarget.latitude));
                drawDistanceLine(show);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a sheet code from a letter row of 4° latitude and a 6° longitude column counted
         * from 180°W, padded to two digits. For 30.5, 114.3: 30.5 / 4 = 7 gives "H", (114.3 + 180)
         * / 6 = 49 plus 1 gives "H50". Points outside the isOutOfChina box give "out".
         */
        private String getMapSheetCode(LatLng latLng) {
            if (isOutOfChina(latLng)) {
                return "out";
            } else {
                String code = gridLetters[(int) (latLng.latitude / 4)];
                double latUnit = latLng.longitude + 180;
                int longIndex = (int) (latUnit / 6);
                return code + (longIndex < 10 ? "0" : "") + (longIndex + 1);
            }
        }

        /**
         * Turns the records array into markers. has_img 0 gets the placeholder icon and a random
         * key; otherwise a placeholder view icon is used, the marker is keyed by img_uuid and,
         * with a user, a size-48 thumbnail request lets thumbnailHandler swap the icon. A missing
         * field throws to the caller, leaving earlier markers in place.
         */
        private void addRecordsFromJson(JSONObject json) throws JSONException {
            JSONObject data = json.getJSONObject("data");
            JSONArray records = data.getJSONArray("records");
            int size = records.length();
            for (int i = 0; i < size; i++) {
                JSONObject recordJson = records.getJSONObject(i);
                String desc = recordJson.getString("description");
                String imgUuid = recordJson.getString("img_uuid");
                // The server sends the text "null" for a record without an image; it becomes a
                // Java null here.
                if (imgUuid.equals("null")) {
                    imgUuid = null;
                }

                String username = recordJson.getString("username");
                double longitude = recordJson.getDouble("longitude");
                double latitude = recordJson.getDouble("latitude");
                int score = recordJson.getInt("score");
                int reviewState = recordJson.getInt("review_state");
                LatLng pos = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(pos);
                markerOptions.draggable(false);
                markerOptions.zIndex(-1);
                int hasImg = recordJson.getInt("has_img");
                if (hasImg == 0) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.img_not_found), 100, 50)));
                    markerOptions.setFlat(false);

                    Marker marker = mapBaseView.mMap.addMarker(markerOptions);
                    String markerId = marker.getId();
                    Record imageRecord = new Record(username, desc, "", imgUuid, score, reviewState, false);
                    recordsById.put(markerId, imageRecord);
                    String key = UUID.randomUUID().toString();
                    markersById.put(key, marker);
                } else {
                    View view = LayoutInflater.from(this).inflate(R.layout.marker_item, mapBaseView.mMapView, false);
                    ImageView imgView = view.findViewById(R.id.img_marker);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_not_found);
                    if (reviewState == 1) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_not_found);
                    }
                    imgView.setImageBitmap(ImageUtils.scaleBitmap(bitmap, 100, 50));
                    markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                    markerOptions.setFlat(false);

                    Marker marker = mapBaseView.mMap.addMarker(markerOptions);
                    String markerId = marker.getId();
                    Record imageRecord = new Record(username, desc, "", imgUuid, score, reviewState, true);
                    recordsById.put(markerId, imageRecord);
                    markersById.put(imgUuid, marker);
                    if (user != null) {
                        String userUuid = user.getmUserid();
                        Log.d(TAG, "---------获取缩略图-----------");
                        ApiClient.getRecordImage(MyApplication.getApp(), imgUuid, userUuid, 48, thumbnailHandler);
                    }
                }
            }
        }

        /**
         * Extends the sheet code with a row and a column inside the sheet. For 30.5, 114.3: sheet
         * "H50", 30 % 4 = 2 gives row 4 - 2 = 2 written "002", 114 % 6 = 0 gives column 0 + 1
         * written "01", so "H5000201". Rows run 1 to 4 and columns 1 to 4.
         */
        private String getGridCode(LatLng latLng) {
            if (isOutOfChina(latLng)) {
                return "out";
            } else {
                String sheetCode = getMapSheetCode(latLng);
                int lat = (int) (latLng.latitude);
                int lon = (int) (latLng.longitude);
                int latRemainder = lat % 4;
                int lonRemainder = lon % 6;
                double latUnit = latRemainder / 1d;
                int latRow = 4 - (int) (latUnit);
                double lonUnit = lonRemainder / 1.5;
                int lonRow = (int) lonUnit;
                return sheetCode + (latRow < 10 ? "00" + latRow : "0" + latRow) + (lonRow < 10 ? "0" + (lonRow + 1) : "" + (lonRow + 1));
            }

        }

        /**
         * Starts an asynchronous route search between the two chosen points for the transport type
         * passed in, which shadows the mode field; with any other point count it only shows a
         * toast. The reply arrives in the matching route callback of this activity.
         */
        private void searchRoute(int mode) {
            if (points.size() == 2) {
                LatLonPoint startPoint = new LatLonPoint(points.get(0).latitude, points.get(0).longitude);
                LatLonPoint endPoint = new LatLonPoint(points.get(1).latitude, points.get(1).longitude);

                // Shown before the request so the user sees the search running; each route
                // callback dismisses it.
                showSearchProgress();
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
                RouteSearch routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
                // 1 = walk, 2 = ride, 3 = drive, matching the transport tab values
                if (mode == 1) {
                    RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
                    routeSearch.calculateWalkRouteAsyn(query);
                } else if (mode == 2) {
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                    routeSearch.calculateRideRouteAsyn(query);
                } else if (mode == 3) {
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                    routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                }
            } else {
                ToastUtils.showToast(context, "起点或终点未设置");
            }
        }

        /**
         * A rough longitude and latitude box; anything outside it counts as out, so a longitude of
         * 140 does.
         */
        private Boolean isOutOfChina(LatLng latLng) {
            if (latLng.longitude < 72.004 || latLng.longitude > 137.84 || latLng.latitude < 0.8293 || latLng.latitude > 55.8271) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * zIndex -9999 keeps the satellite tiles under every other overlay; they cache to their
         * own directory.
         */
        private void addGoogleSatelliteLayer() {
            GoogleTileProvider provider = new GoogleTileProvider(this);
            TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(provider);
            tileOverlayOptions.diskCacheEnabled(true).diskCacheDir("/storage/vege/amap/gcache").diskCacheSize(10000)
                    .memoryCacheEnabled(true).memCacheSize(10000)
                    .zIndex(-9999);
            googleSatelliteLayer = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);
        }

        /**
         * Pins the screen centre: converts its coordinates with CoordinateConverter.mapToGps for
         * the labels, creates the target marker once until clearTarget removes it (destination
         * icon in modes 2 and 5, purple pin otherwise), then updates the address and the distance.
         */
        private void showPointInfo(int mode) {
            LatLng target = getScreenCenter();
            Point screenCenter = mapBaseView.mMap.getProjection().toScreenLocation(target);
            LatLng correctPos = CoordinateConverter.mapToGps(target);
            double latitude = correctPos.latitude;
            double longitude = correctPos.longitude;
            addLongitudeText.setText(String.valueOf(longitude));
            addLatitudeText.setText(String.valueOf(latitude));
            if (targetMarker == null) {
                Log.d(TAG, "showPointInfo: " + mode);
                MarkerOptions options = new MarkerOptions();
                options.title(getString(R.string.map_add_recoder));
                options.snippet(getString(R.string.lng) + String.valueOf(longitude) + "\n" + getString(R.string.lat) + String.valueOf(latitude));
                options.icon(BitmapDescriptorFactory.fromBitmap((mode == 2 || mode == 5) ? BitmapFactory.decodeResource(getResources(), R.mipmap.destination) : BitmapFactory.decodeResource(getResources(), R.mipmap.pin_purple_64)));
                options.position(target);
                targetMarker = mapBaseView.mMap.addMarker(options);
                // setPositionByPixels fixes the marker to a screen point, 16 px below the centre,
                // so it stays put while the map moves beneath it.
                targetMarker.setPositionByPixels(screenCenter.x, screenCenter.y + 16);
                targetMarker.setZIndex(4000);
            }
            // The address lookup uses cameraTarget, the last camera stop, not the centre computed
            // above.
            reverseGeocode(cameraTarget);
            boolean show = mode == 2 || mode == 5;
            tvToolsRangingInfo.setVisibility(View.INVISIBLE);
            showDistance(show);
        }

        /**
         * Adds the record count tile layer at zIndex 1111 unless it is already shown, with its own
         * small disk cache.
         */
        private void addPointCountLayer() {
            if (!pointCountShown) {
                Log.i(TAG, "addPointCountWMS: ");
                PointCountTileProvider pointCountProvider = new PointCountTileProvider(this);
                pointCountLayer = mapBaseView.mMap.addTileOverlay(new TileOverlayOptions().tileProvider(pointCountProvider).zIndex(1111).diskCacheDir("/storage/amap/pointCache").diskCacheEnabled(true).diskCacheSize(100));
                pointCountShown = true;
            }
        }

        private void refreshVege50() {
            loadVege50Overlays();
        }

        /**
         * Adds the vegetation WMS layer from DownloadUtils.GEOSERVER2_URL at zIndex 100; unlike
         * the other tile overlays it sets no disk cache directory.
         */
        private void addVegeLayer() {
            WmsTileProvider wmsTileProvider = new WmsTileProvider(this, "vege", DownloadUtils.GEOSERVER2_URL + "/geoserver/vege/wms?", "vege:zhibeituWGS1984", null, null, null, null, "vege");
            vegeLayer = mapBaseView.mMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(wmsTileProvider)
                    .zIndex(100)
                    .diskCacheEnabled(true)
                    .diskCacheSize(50000)
                    .memoryCacheEnabled(true)
                    .memCacheSize(10000));
        }

        /**
         * Area mode starts with the prompt text; mapClickListener adds the points.
         */
        private void showAreaConfirm() {
            tvAreaResult.setText(getString(R.string.map_confrom_area));
        }

        /**
         * Mode 0 shows the main buttons and hides the pick panel and transport tabs; any other
         * mode hides the main buttons and shows its own panel. The mode 0 branch does not hide the
         * area and distance panels, so finishAreaCalc hides them itself before switching back.
         */
        private void updateWidgetVisibility() {
            Log.d(TAG, "changeWidgetVisibility: " + mode);
            if (mode == 0) {
                addPointContainer.setVisibility(View.INVISIBLE);
                addPointButtonContainer.setVisibility(View.INVISIBLE);
                transportTabs.setVisibility(View.INVISIBLE);
                okButton.setText("下一步");
                tvToolsRangingInfo.setVisibility(View.GONE);
                cameraButton.setVisibility(View.VISIBLE);
                userLocationButton.setVisibility(View.VISIBLE);
                trackButton.setVisibility(View.VISIBLE);
                superimposeButton.setVisibility(View.VISIBLE);
                toolsButton.setVisibility(View.VISIBLE);
                pointButton.setVisibility(View.VISIBLE);
            } else {
                cameraButton.setVisibility(View.INVISIBLE);
                userLocationButton.setVisibility(View.INVISIBLE);
                trackButton.setVisibility(View.INVISIBLE);
                superimposeButton.setVisibility(View.INVISIBLE);
                toolsButton.setVisibility(View.INVISIBLE);
                pointButton.setVisibility(View.INVISIBLE);
                switch (mode) {
                    case 1:
                    case 2:
                        addPointContainer.setVisibility(View.VISIBLE);
                        addPointButtonContainer.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        llToolsAreaBottom.setVisibility(View.VISIBLE);
                        transportTabs.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                    case 5:
                        rlToolsAreaCalc.setVisibility(View.VISIBLE);
                        llToolsAreaBottom.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        /**
         * The reply goes to informUrlHandler, which may open InformActivity.
         */
        private void loadInformUrl() {
            ApiClient.getInformUrl(this, informUrlHandler);
        }

        /**
         * Asks the server for the current version and opens UpdateActivity when DeviceUtil reports
         * the installed version as older; a network failure shows a toast.
         */
        private void checkUpdate() {
            Log.d(TAG, "checkUpdate: " + ActivityCollector.getPackageInfo(MyApplication.getApp()).versionName);
            ApiClient.checkUpdate(MyApplication.getApp(), new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    ToastUtils.showToast(MyApplication.getApp(), MainActivity2.this.getString(R.string.common_net_err));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Log.d(TAG, "checkUpdate : " + response.toString());
                        int status = response.getInt("status");
                        Log.d(TAG, "checkUpdate : " + status);

                        if (status == 1) {
                            String serverVersion = response.getJSONObject("data").getString("version");
                            if (DeviceUtil.isVersionBelow(serverVersion)) {
                                Intent intent = new Intent(MainActivity2.this, UpdateActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Creates formation.txt in the app's files directory if it is missing, then requests the
         * formation list that classifyHandler writes into it.
         */
        private void updateClassification() {
            Log.d(TAG, "classifyUpdate: ");
            filesDir = getFilesDir();
            formationFile = new File(filesDir, "formation.txt");
            if (!formationFile.exists()) {
                try {
                    formationFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "classifyUpdate: file: " + formationFile.getAbsolutePath());
            ApiClient.getFormations(MyApplication.getApp(), classifyHandler);

        }

        /**
         * Removes the measurement shapes and vertex markers, empties points and resets the prompt;
         * since points is now empty, the size checks below hold whenever the mode is 4 or 5.
         */
        private void clearArea() {
            if (areaPolygon != null) {
                areaPolygon.remove();
            }
            if (routeLine != null) {
                routeLine.remove();
            }
            points.clear();
            for(Marker marker : pointMarkers){
                marker.remove();
            }
            pointMarkers.clear();
            if (mode == 5) {
                if (points.size() < 2) {
                    tvAreaResult.setText(R.string.click_choose_start_end);
                }
            } else if (mode == 4) {
                if (points.size() < 3) {
                    tvAreaResult.setText(getString(R.string.map_confrom_area));
                }
            }
            // This clears everything drawn on the map, not only the measurement shapes, so record
            // markers and the target marker go too. The point-count, satellite and vege layers are
            // added again at the next camera stop or resume.
            mapBaseView.mMap.clear();
            // The map clear removed these overlays, so the flags and references are reset to let
            // updateMapLayers and the camera listener add them again.
            pointCountShown = false;
            googleSatelliteLayer = null;
            vegeLayer = null;

        }

        /**
         * Removes every record marker and forgets both maps; measurement and target markers are
         * not held here and stay on the map.
         */
        private void clearMarkers() {
            Log.d(TAG, "clearMarkers: ");
            for (Marker marker : markersById.values()) {
                marker.remove();
            }
            recordsById.clear();
            markersById.clear();
        }

        /**
         * Removes each vege50 overlay and empties the list so the next load starts clean.
         */
        private void clearVege50Overlays() {
            if (vegeOverlays != null) {
                for (TileOverlay overlay : vegeOverlays) {
                    overlay.remove();
                }
                vegeOverlays.clear();
            }
        }

        /**
         * Draws the 60 by 60 vertex marker: a translucent filled circle of radius 27 at the centre
         * and a 6-pixel ring on an oval inset 3 pixels, which also has radius 27, so the ring sits
         * on the fill's edge.
         */
        private Bitmap createPointBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#88646CEC")); //设置颜色
            canvas.drawCircle(30, 30, 27, paint);
            RectF rect = new RectF();
            rect.left = 3;
            rect.top = 3;
            rect.right = 60 - 3;
            rect.bottom = 60 - 3;

            Paint paint1 = new Paint();
            //设置画笔颜色
            paint1.setAntiAlias(true);
            paint1.setColor(Color.parseColor("#FF7B81E8"));
            //设置画笔风格
            paint1.setStyle(Paint.Style.STROKE); //STROKE：空心  FILL:实心
            paint1.setStrokeWidth(6); //设置画笔宽度
            canvas.drawArc(rect, 0, 360, false, paint1);
            return bitmap;
        }

        /**
         * Navigation mode relabels OK and pins the centre as the destination; the OK handler then
         * opens the navigation dialog.
         */
        private void switchToNavigation() {
            okButton.setText("导航");

            showPointInfo(mode);
        }

        /**
         * Safe to call before any search, since the dialog is only dismissed if it was built.
         */
        private void dismissProgress() {
            if (progressDialog != null) progressDialog.dismiss();
        }

        /**
         * Removes the old shape and draws the current one: a polygon in mode 4 from three points,
         * otherwise a line from two. Two area taps give a line and the third turns it into a
         * polygon.
         */
        private void redrawOverlays() {
            if (areaPolygon != null) {
                areaPolygon.remove();
            }
            if (routeLine != null) {
                routeLine.remove();
            }
            if (points.size() >= 2) {
                if (mode == 4 && points.size() >= 3) {
                    drawAreaPolygon();
                } else {
                    drawPathLine();
                }
            }
        }

        private void drawAreaPolygon() {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (LatLng latLng : points) {
                polygonOptions.add(latLng);
            }
            // The stroke is the point-marker ring colour and the fill the point-marker fill, so
            // the shape matches its vertex markers.
            polygonOptions.strokeWidth(6).strokeColor(0xFF7B81E8).fillColor(0x88646CEC).zIndex(100);
            areaPolygon = mapBaseView.mMap.addPolygon(polygonOptions);
        }

        /**
         * The line uses the same colour as the vertex marker ring and sits at zIndex 100.
         */
        private void drawPathLine() {
            PolylineOptions polylineOptions = new PolylineOptions().addAll(points).width(6).color(0xFF7B81E8).zIndex(100);
            routeLine = mapBaseView.mMap.addPolyline(polylineOptions);
        }

        /**
         * Bottom buttons of the area and distance tools: undo the last point, finish the tool, or
         * clear the points.
         */
        @OnClick({R.id.btn_area_previous, R.id.btn_area_next, R.id.btn_area_clear})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.btn_area_previous:
                    undoLastPoint();
                    break;
                case R.id.btn_area_next:
                    finishAreaCalc();
                    break;
                case R.id.btn_area_clear:
                    clearArea();
                    break;
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

        }


        /**
         * Order matters here: MapBaseView must exist before initView and initMap use it, settings
         * must be set before initView checks the guide flag, initView must run before initMap
         * touches pointButton and zoomText, and the overlay fragment must be found before the
         * track state is applied.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main2);
            Log.d(TAG, "onCreate: ");

            checkUpdate();
            updateClassification();
            DisplayUtil.logDisplayMetrics(this);
            ButterKnife.bind(this);

            settings = new SharedPreferencesUtil(MyApplication.getApp());


            mapBaseView = new MapBaseView(this, new MapBaseView.LocationCallBack() {

                @Override
                public void userLocationCallBack(AMapLocation amapLocation) {
                    updateLocation(amapLocation);
                }
            });
            rootView = findViewById(R.id.rootview);
            initView(rootView);
            initSetting();
            initMap(rootView, savedInstanceState);

            mapLayerManager = new MapLayerManager(MyApplication.getApp());
            updateWidgetVisibility();

            // This callback replaces the one given to the constructor and skips null fixes, so
            // updateLocation from here never receives null.
            mapBaseView.initUserLocation();
            mapBaseView.setmLocationCallBack(new MapBaseView.LocationCallBack() {

                @Override
                public void userLocationCallBack(AMapLocation amapLocation) {
                    if (amapLocation == null) {
                        return;
                    }
                    Log.d(TAG, "userLocationCallBack: ");
                    updateLocation(amapLocation);
                }
            });
            overlayFragment = (AddOverayFragment) getFragmentManager().findFragmentById(R.id.fragment_add_overay);
            overlayFragment.setAMap(mapBaseView.mMap);

            // A launch with add_overlay starts track recording at once; otherwise the track
            // toolbar is hidden.
            if (getIntent().getBooleanExtra("add_overlay", false)) {

                startTrackRecording();
            } else {
                hideTrackToolbar();
            }
            loadInformUrl();
        }

        /**
         * Releases the map and stops the LocationHelper singleton started by initLocation.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
            mapBaseView.destory();
            LocationHelper.getInstance(MyApplication.getApp(), null).stop();
        }

        /**
         * Each route callback clears the whole map first, removing record markers, measurement
         * shapes and tile overlays, then draws the first returned path and zooms to it. Code 1000
         * is success; any other code is shown as a toast.
         */
        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            dismissProgress();
            mapBaseView.mMap.clear();// 清理地图上的所有覆盖物
            if (errorCode == 1000) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        driveRouteResult = result;
                        final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        driveRouteOverlay = new DriveRouteOverlay(context, mapBaseView.mMap, drivePath,
                                driveRouteResult.getStartPos(),
                                driveRouteResult.getTargetPos(), null);
                        driveRouteOverlay.setNodeIconVisibility(false);
                        driveRouteOverlay.setIsColorfulline(true);
                        // Removing before adding keeps the overlay from being drawn twice.
                        driveRouteOverlay.removeFromMap();
                        driveRouteOverlay.addToMap();
                        driveRouteOverlay.zoomToSpan();

                        int dis = (int) drivePath.getDistance();
                        int dur = (int) drivePath.getDuration();
                        String des = RouteFormat.formatDuration(dur) + "(" + RouteFormat.formatDistance(dis) + ")";
                        Log.d(TAG, "onDriveRouteSearched:时间： " + des);
                        int taxiCost = (int) driveRouteResult.getTaxiCost();

                    } else {
                        ToastUtils.showToast(context, getString(R.string.no_result));
                    }

                } else {
                    ToastUtils.showToast(context, getString(R.string.no_result));
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), errorCode + "");
            }
        }

        /**
         * Back shows a toast on the first press and exits every activity when pressed again within
         * 2000 ms. Returning false without calling super means the key alone does not close this
         * activity.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    long currentBackPressedTime = System.currentTimeMillis();
                    if ((currentBackPressedTime - lastBackPressTime) > 2000) {
                        ToastUtils.showToast(MyApplication.getApp(), getResources().getString(R.string.exit));
                        lastBackPressTime = currentBackPressedTime;
                    } else {
                        exitApp();
                    }
                    return false;
            }
            return super.onKeyDown(keyCode, event);
        }


        /**
         * Handles three independent requests carried by a new intent: show a location from JSON,
         * start track recording, and move to a non-zero "lat" extra. A JSON that fails to parse
         * leaves jsonObject null, which showLocationFromJson ignores.
         */
        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            if (intent == null) {
                return;
            }
            String tag = intent.getStringExtra("tag");
            if (tag != null && tag.equals("show_location")) {
                String json = intent.getStringExtra("json");
                Log.d(TAG, "onNewIntent: 显示位置" + json);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showLocationFromJson(jsonObject);
            }
            if (intent.getBooleanExtra("add_overlay", false)) {
                Log.d(TAG, "onNewIntent: 显示轨迹");
                // The background-run dialog is skipped once the user has ticked no-remind;
                // otherwise cancel starts recording, while confirm opens the settings screen
                // without starting it.
                if (settings.contains("noRemindBackProcess") && settings.getString("noRemindBackProcess").equals("1")) {
                    startTrackRecording();
                } else {
                    TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
                    twoButtonDialog.setDialogTitle("后台运行设置").setConfirmText("查看").setCancelText("取消").setNoRemindVisible(true).setOnButtonClickListener(new TwoButtonDialog.OnButtonClickListener() {
                        @Override
                        public void onCancelClick() {
                            twoButtonDialog.dismiss();
                            startTrackRecording();
                        }

                        @Override
                        public void onNoRemindChecked(boolean checked) {
                            String check = "0";
                            Log.d(TAG, "onNoRemindChecked: 选中 不再提示");
                            if (checked) {
                                check = "1";
                            }
                            settings.putString("noRemindBackProcess", check);
                        }

                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent(MainActivity2.this, BackProcessSetActivity.class);
                            startActivity(intent);
                        }
                    }).setMessage("为保证app后台运行时能继续记录轨迹，需要您在系统设置中将绿途加入后台保护名单").show();
                }
            }
            // A latitude of exactly 0 is treated as no location.
            double toLat = intent.getDoubleExtra("lat", 0);
            if (toLat != 0) {
                Log.i(TAG, "onNewIntent: lat");
                mapBaseView.showLocation(intent);
            }

        }

        @Override
        protected void onPause() {
            super.onPause();
            mapBaseView.pause();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
            Log.d(TAG, "onRestoreInstanceState: ");
            try {
                initUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * MapBaseView resumes before super. The user, the location and all tile layers are then
         * refreshed, so choices made on the layer screens apply on return, and the background-run
         * check follows 500 ms later.
         */
        @Override
        protected void onResume() {
            Log.d(TAG, "onResume");

            mapBaseView.resume();
            super.onResume();


            initUser();
            initLocation();
            updateMapLayers();
            refreshWmsOverlays();


            delayedBackgroundCheck();


        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errorCode) {
            dismissProgress();
            mapBaseView.mMap.clear();// 清理地图上的所有覆盖物
            if (errorCode == 1000) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        rideRouteResult = result;
                        final RidePath ridePath = rideRouteResult.getPaths()
                                .get(0);
                        RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                                this, mapBaseView.mMap, ridePath,
                                rideRouteResult.getStartPos(),
                                rideRouteResult.getTargetPos());
                        rideRouteOverlay.removeFromMap();
                        rideRouteOverlay.addToMap();
                        rideRouteOverlay.zoomToSpan();

                        int dis = (int) ridePath.getDistance();
                        int dur = (int) ridePath.getDuration();
                        String des = RouteFormat.formatDuration(dur) + "(" + RouteFormat.formatDistance(dis) + ")";
                        Log.d(TAG, "onRideRouteSearched: 时间：" + des);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.no_result));
                    }

                } else {
                    ToastUtils.showToast(context, getString(R.string.no_result));
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), errorCode + "");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mapBaseView.saveInstanceState(outState);
        }

        /**
         * This two-argument variant does not save MapBaseView state; only the single-bundle
         * variant does.
         */
        @Override
        public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
            super.onSaveInstanceState(outState, outPersistentState);
            Log.d(TAG, "onSaveInstanceState: ");
        }

        /**
         * Clears the map, removes any earlier walk overlay and draws the first returned path,
         * zooming to fit it.
         */
        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            dismissProgress();
            mapBaseView.mMap.clear();// 清理地图上的所有覆盖物
            if (errorCode == 1000) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        walkRouteResult = result;
                        final WalkPath walkPath = walkRouteResult.getPaths()
                                .get(0);
                        if (walkRouteOverlay != null) {
                            walkRouteOverlay.removeFromMap();
                        }
                        walkRouteOverlay = new WalkRouteOverlay(
                                this, mapBaseView.mMap, walkPath,
                                walkRouteResult.getStartPos(),
                                walkRouteResult.getTargetPos());
                        walkRouteOverlay.addToMap();
                        walkRouteOverlay.zoomToSpan();


                        int dis = (int) walkPath.getDistance();
                        int dur = (int) walkPath.getDuration();
                        String des = RouteFormat.formatDuration(dur) + "(" + RouteFormat.formatDistance(dis) + ")";

                        Log.d(TAG, "onWalkRouteSearched: 路径规划时间：" + des);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.no_result));
                    }

                } else {
                    ToastUtils.showToast(context, getString(R.string.no_result));
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), errorCode + "");
            }
        }

        /**
         * The Handler is created on the calling thread, so BackgroundRunChecker runs on that
         * thread after 500 ms.
         */
        private void delayedBackgroundCheck() {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    BackgroundRunChecker.check(MainActivity2.this);
                }
            }, 500);
        }

        /**
         * Takes the map view's centre in its own coordinates, so 1080 by 1920 px gives (540, 960),
         * and converts it to a map position.
         */
        private LatLng getScreenCenter() {
            int left = mapBaseView.mMapView.getLeft();
            int top = mapBaseView.mMapView.getTop();
            int right = mapBaseView.mMapView.getRight();
            int bottom = mapBaseView.mMapView.getBottom();
            //获得center的坐标
            int x = (right - left) / 2;
            int y = (bottom - top) / 2;
            Point point = new Point(x, y);
            LatLng latLng = mapBaseView.mMap.getProjection().fromScreenLocation(point);

            return latLng;
        }

        /**
         * Ends the area or distance tool: hides both panels, returns to mode 0 before clearArea so
         * its prompt resets are skipped, clears the map and sets location type 2 again.
         */
        private void finishAreaCalc() {
            rlToolsAreaCalc.setVisibility(View.GONE);
            llToolsAreaBottom.setVisibility(View.GONE);
            mode = 0;
            updateWidgetVisibility();
            clearArea();
            mapBaseView.changeLocationType(2);
        }

        private void exitApp() {
            ActivityCollector.getInstance().finishAll();
        }


        /**
         * Missing extras default to 256, outside any valid latitude or longitude, and the map is
         * asked to show the point at level 18.
         */
        public void showLocationFromIntent(Intent i) {
            double lat = i.getDoubleExtra("lat", 256.0);
            double lng = i.getDoubleExtra("lng", 256.0);
            JSONObject target = new JSONObject();
            try {
                target.put("latitude", lat);
                target.put("longitude", lng);
                target.put("level", 18.0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapBaseView.showLocation(target);
        }

        /**
         * Registers the marker, camera, touch and click listeners on mMap and shows the starting
         * zoom; the long-click listener only logs.
         */
        public void initMap(View rootView, Bundle savedInstanceState) {
            mapBaseView.initMap(rootView, savedInstanceState);
            mapBaseView.mMap.setOnMarkerClickListener(markerClickListener);
            mapBaseView.mMap.setOnCameraChangeListener(cameraChangeListener);
            mapBaseView.mMap.setOnMapTouchListener(mapTouchListener);
            mapBaseView.mMap.setOnMapClickListener(mapClickListener);

            mapBaseView.mMap.getProjection().getVisibleRegion();
            pointButton.setVisibility(View.VISIBLE);
            Log.d(TAG, "initMap mShow50vege mBaseView.mMap.getCameraPosition().zoom : " + mapBaseView.mMap.getCameraPosition().zoom);
            zoomText.setText(oneDecimalFormat.format(mapBaseView.mMap.getCameraPosition().zoom));
            mapBaseView.mMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    Log.d(TAG, "onMapLongClick: ");
                }
            });
        }

        /**
         * Moves the map to the JSON location; if it carries imgUuid, the other record markers are
         * cleared and only this one added, with suppressCameraChange keeping the next camera stop
         * from reloading over it.
         */
        public void showLocationFromJson(JSONObject json) {
            if (json == null) {
                return;
            }
            Logger.t(TAG).d(json.toString());
            mapBaseView.showLocation(json);
            if (!json.has("imgUuid")) {
                return;
            }

            suppressCameraChange = true;
            clearMarkers();
            addRecordMarker(json);
        }

        /**
         * Finds the views, sets up the transport tabs, sends the bottom and pick-panel buttons
         * through one click listener, and shows the newbie guide when its flag was never stored.
         */
        public void initView(View rootView) {
            mapBaseView.initView(rootView);
            toolsButton = rootView.findViewById(R.id.btn_tools);
            superimposeButton = rootView.findViewById(R.id.btn_superimpose);
            mapLayerButton = rootView.findViewById(R.id.btn_map_layer);
            pointButton = rootView.findViewById(R.id.btn_point);
            okButton = rootView.findViewById(R.id.ok_btn);
            cancelButton = rootView.findViewById(R.id.cancel_btn);
            trackButton = rootView.findViewById(R.id.btn_guiji);
            userButton = rootView.findViewById(R.id.btn_user);
            zoomInButton = rootView.findViewById(R.id.iv_zoom_in);
            zoomOutButton = rootView.findViewById(R.id.iv_zoom_out);
            userLocationButton = rootView.findViewById(R.id.rl_user_location);
            cameraButton = rootView.findViewById(R.id.btn_camera);
            addPointContainer = rootView.findViewById(R.id.main_addpoint_container);
            addPointButtonContainer = rootView.findViewById(R.id.main_addpoint_button_container);
            addLongitudeText = rootView.findViewById(R.id.add_text1);
            addLatitudeText = rootView.findViewById(R.id.add_text2);
            addDistanceText = rootView.findViewById(R.id.add_text3);
            addAngleText = rootView.findViewById(R.id.add_text4);
            targetAddressText = rootView.findViewById(R.id.target_address);

            latitudeText = rootView.findViewById(R.id.text_latitude);
            longitudeText = rootView.findViewById(R.id.text_longitude);
            accuracyText = rootView.findViewById(R.id.text_accuracy);
            altitudeText = rootView.findViewById(R.id.text_altitude);
            TextView gpsText = rootView.findViewById(R.id.text_haiba);
            zoomText = rootView.findViewById(R.id.text_zoom);
            avatarImage = rootView.findViewById(R.id.main_touxiang);

            transportTabs = rootView.findViewById(R.id.tcv_transportation);
            String[] tabItems = {"步行", "骑行", "驾车"};
            // Tab values are the transport types searchRoute expects: 1 walk, 2 ride, 3 drive.
            String[] valueItems = {"1", "2", "3"};
            try {
                transportTabs.setItems(tabItems, valueItems);
            } catch (Exception error) {
                error.printStackTrace();
            }
            transportTabs.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
                @Override
                public void newSelection(String title, String value) {
                    Log.d(TAG, "newSelection: " + title + value);
                    // Choosing a tab searches the route at once for the points already picked.
                    searchRoute(Integer.parseInt(value));
                }
            });

            mainClickListener = button -> {
                switch (button.getId()) {
                    case R.id.btn_superimpose:
                        startActivity(new Intent(this, POIListActivity2.class));
                        break;
                    case R.id.btn_map_layer:
                        openMapLayers();
                        break;
                    case R.id.btn_guiji:
                        startActivity(new Intent(this, TracksActivity.class));
                        break;
                    case R.id.btn_tools:
                        Log.d(TAG, "initView: tools");
                        showToolsPopup();
                        break;
                    case R.id.btn_point:
                        startPointMode();
                        break;
                    case R.id.btn_user:
                        startActivity(new Intent(this, UserActivity.class));
                        break;
                    case R.id.cancel_btn:
                        clearTarget();
                        break;
                    case R.id.ok_btn:
                        // targetMarker must exist when OK is pressed; showPointInfo creates it
                        // when modes 1 and 2 start.
                        LatLng targetLatLng = targetMarker.getPosition();
                        // Point mode converts the pin's map position, opens the record form with
                        // it and then leaves the mode.
                        if (mode == 1) {
                            LatLng correctPos = CoordinateConverter.mapToGps(targetLatLng);
                            double latitude = correctPos.latitude;
                            double longitude = correctPos.longitude;
                            // The first use stores mark_tips as "1".
                            if (settings.getString("mark_tips").equals("")) {
                                Map<String, String> map = new HashMap<>();
                                map.put("mark_tips", "1");
                                settings.putAll(map);
                            }

                            openRecordDesc(latitude, longitude);
                            clearTarget();
                        } else if (mode == 2) {
                            // Navigation mode offers the destination in a navigation dialog; a
                            // failure shows a toast instead.
                            try {
                                MapNavigationDialog.newInstance(targetLatLng.latitude, targetLatLng.longitude).show(getFragmentManager(), "dialog_navigation");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(this, "错误，未获取到轨迹经纬度信息！");
                            }
                        } else if (mode == 5) {
                            clearTarget();
                        }
                        break;
                    case R.id.btn_camera:
                        startActivity(new Intent(this, RecordActivity.class));
                        break;
                }
            };
            toolsButton.setOnClickListener(mainClickListener);
            superimposeButton.setOnClickListener(mainClickListener);
            pointButton.setOnClickListener(mainClickListener);
            cancelButton.setOnClickListener(mainClickListener);
            okButton.setOnClickListener(mainClickListener);
            trackButton.setOnClickListener(mainClickListener);
            userButton.setOnClickListener(mainClickListener);
            userLocationButton.setOnClickListener(mainClickListener);
            cameraButton.setOnClickListener(mainClickListener);
            if (!settings.contains("newbieGuide")) {
                showNewbieGuide();
            }
        }

        /**
         * Request 101 (and the layer screen's 102) moves the map to the returned point. Every result
         * is also checked for scan text.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if ((MapBaseView.MAP_FLY_RESULT_CODE == requestCode && RESULT_OK == resultCode) || (MapBaseView.MAP_LAYER_RESULT_CODE == requestCode && MapBaseView.MAP_LAYER_RESULT_CODE == resultCode)) {
                showLocationFromIntent(data);
            }
            try {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                Log.i(TAG, "onActivityResult:扫码结果： " + scanResult);
                if (scanResult != null && scanResult.getContents() != null) {
                    String result = scanResult.getContents();
                    // Only text containing "vegetation" counts; everything after the last slash is
                    // sent to CaptureLoginActivity as the uuid, so ".../vegetation/abc" gives
                    // "abc".
                    if (result.contains("vegetation")) {
                        String uuid = result.substring(result.lastIndexOf("/") + 1, result.length());
                        Intent intent = new Intent(this, CaptureLoginActivity.class);
                        intent.putExtra("uuid", uuid);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(MyApplication.getApp(), getString(R.string.invalid_code));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
