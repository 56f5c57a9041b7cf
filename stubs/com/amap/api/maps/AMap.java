// Stand-in for AMap's SDK (com.amap.api.maps.AMap): the map of a TextureMapView, kept in memory.
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.BaseOverlay;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps what the code adds and draws it on the view; the camera moves by CameraUpdates, drags and
 * pinches, and the camera listener hears of each move once the caller's code has run. Each tile
 * overlay's provider is asked, on background threads, for the tiles in view.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    private static final float MAX_ZOOM = 20;

    final TextureMapView view;
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BaseOverlay> overlays = new ArrayList<>();
    private final Runnable changed;
    private final ThreadPoolExecutor tileLoader = new ThreadPoolExecutor(2, 2, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "amap-tiles");
                t.setDaemon(true);
                return t;
            });
    private final ScaleGestureDetector pinch;
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float minZoom = 3;
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, paused, cameraNewsPending, dragged;
    private AMapLocationClient myLocationClient;
    private AMapLocation myLocation;
    private float myLocationAngle, downX, downY, lastX, lastY;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;

    AMap(TextureMapView view) {
        this.view = view;
        changed = view::postInvalidate;
        tileLoader.allowCoreThreadTimeOut(true);
        pinch = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!uiSettings.zoomGestures) {
                    return false;
                }
                dragged = true;
                setCamera(new CameraPosition(camera.target,
                        camera.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)), 0, 0));
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
                return true;
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = Math.max(3, Math.min(MAX_ZOOM, zoom));
        setCamera(camera);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(this, camera));
        // Moves made before the listener hears of them are reported once, with the final camera.
        if (!cameraNewsPending) {
            cameraNewsPending = true;
            main.post(() -> {
                cameraNewsPending = false;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
            });
        }
    }

    /** Jumps like moveCamera: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void setCamera(CameraPosition c) {
        // Every camera gets tilt and bearing 0 here, so the map never tilts or turns. AMap keeps
        // the tilt and bearing a camera asks for.
        camera = new CameraPosition(c.target, Math.max(minZoom, Math.min(MAX_ZOOM, c.zoom)), 0, 0);
        loadTiles();
        view.invalidate();
    }

    private void loadTiles() {
        if (view.getWidth() == 0 || tileLoader.isShutdown()) {
            return;
        }
        for (BaseOverlay o : overlays) {
            if (o instanceof TileOverlay) {
                ((TileOverlay) o).load(projection, camera.zoom, tileLoader);
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(options, projection, changed));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options, changed));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options, changed));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = add(new TileOverlay(options, changed));
        loadTiles();
        return overlay;
    }

    private <T extends BaseOverlay> T add(T overlay) {
        overlays.removeIf(BaseOverlay::isRemoved);
        overlays.add(overlay);
        changed.run();
        return overlay;
    }

    /** Removes every marker, line and polygon; tile overlays stay. */
    public void clear() {
        for (BaseOverlay o : new ArrayList<>(overlays)) {
            if (!(o instanceof TileOverlay)) {
                o.remove();
            }
        }
    }

    public void setMapType(int type) {
        mapType = type;
        changed.run();
    }

    /** The stand-in draws no labels. */
    public void setMapLanguage(String language) {
    }

    /** The stand-in draws no indoor plans. */
    public void showIndoorMap(boolean show) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        locate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        locate();
    }

    public void setMyLocationRotateAngle(float angle) {
        myLocationAngle = angle;
        changed.run();
    }

    /** (Re)starts the map's own location fixes as the style says: once for types 0 and 1, types 1-3 centre the map. */
    private void locate() {
        if (myLocationClient != null) {
            myLocationClient.onDestroy();
            myLocationClient = null;
        }
        if (!myLocationEnabled || paused) {
            return;
        }
        final int type = myLocationStyle.getMyLocationType();
        myLocationClient = new AMapLocationClient(view.getContext());
        myLocationClient.setLocationOption(new AMapLocationClientOption().setInterval(myLocationStyle.getInterval()).setOnceLocation(type <= 1).setNeedAddress(false));
        myLocationClient.setLocationListener(location -> {
            if (location.getErrorCode() != 0) {
                return;
            }
            myLocation = location;
            if (type >= 1 && type <= 3) {
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            } else {
                changed.run();
            }
        });
        myLocationClient.startLocation();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /** Tile overlays first, then everything else, each by z-index. */
    private List<BaseOverlay> drawingOrder() {
        overlays.removeIf(BaseOverlay::isRemoved);
        List<BaseOverlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, (a, b) -> (a instanceof TileOverlay) != (b instanceof TileOverlay)
                ? (a instanceof TileOverlay ? -1 : 1) : Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    void draw(Canvas canvas) {
        // Only a flat colour, chosen by map type, stands for the base map. AMap draws its own map,
        // or satellite imagery for the satellite type.
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF3B4A35 : 0xFFF2EFE9);
        for (BaseOverlay o : drawingOrder()) {
            o.draw(canvas, projection);
        }
        if (myLocationEnabled && myLocation != null) {
            LatLng at = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            Point p = projection.toScreenLocation(at);
            Point edge = projection.toScreenLocation(new LatLng(at.latitude + myLocation.getAccuracy() / 111320.0, at.longitude));
            myLocationStyle.draw(canvas, p, p.y - edge.y, myLocationAngle);
        }
    }

    /** A new view size is a camera change: on the first one the camera listener hears of the first camera. */
    void sizeChanged() {
        moveCamera(CameraUpdateFactory.zoomTo(camera.zoom));
    }

    boolean touch(MotionEvent e) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(e);
        }
        pinch.onTouchEvent(e);
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragged = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int stays = e.getActionIndex() == 0 ? 1 : 0;
                x = e.getX(stays);
                y = e.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.hypot(x - downX, y - downY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragged = true;
                if (uiSettings.scrollGestures && e.getPointerCount() == 1 && !pinch.isInProgress()) {
                    setCamera(new CameraPosition(projection.fromScreen(view.getWidth() / 2.0 + lastX - x,
                            view.getHeight() / 2.0 + lastY - y), camera.zoom, 0, 0));
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
                break;
            // The camera stops where the finger lifts. AMap's map keeps gliding after a fling
            // before the move finishes.
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                } else {
                    // A long click is known only when the finger lifts after the long-press
                    // time-out, unlike AMap, which reports it while the finger is still down. A
                    // double tap gives two map clicks here rather than AMap's zoom-in.
                    tap(x, y, e.getEventTime() - e.getDownTime() >= ViewConfiguration.getLongPressTimeout());
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** A tap goes to the top marker under it, else to the map click listener with the place under it. */
    private void tap(float x, float y, boolean longPress) {
        LatLng at = projection.fromScreen(x, y);
        if (longPress) {
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(at);
            }
            return;
        }
        List<BaseOverlay> order = drawingOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            if (order.get(i) instanceof Marker) {
                Marker marker = (Marker) order.get(i);
                if (marker.bounds(projection).contains((int) x, (int) y)) {
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                        marker.showInfoWindow();
                    }
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(at);
        }
    }

    void resume() {
        paused = false;
        locate();
        loadTiles();
    }

    void pause() {
        paused = true;
        locate();
    }

    void destroy() {
        pause();
        tileLoader.shutdownNow();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }
}
