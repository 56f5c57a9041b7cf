package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The AMap stand-in rules the map jobs rest on: camera news, tiles asked, screen/map projection, taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmapMapViewTest {
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void cameraMoveAsksTilesAndReportsOnceLaidOut_tapsReachMarkerOrMap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextureMapView view = new TextureMapView(activity);
        activity.setContentView(view);
        AMap map = view.getMap();
        map.addTileOverlay(new TileOverlayOptions().tileProvider(new TileProvider() {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                asked.add(zoom + "/" + x + "/" + y);
                return NO_TILE;
            }

            @Override
            public int getTileWidth() {
                return 256;
            }

            @Override
            public int getTileHeight() {
                return 256;
            }
        }));
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                heard.add(position);
            }
        });
        map.setOnMarkerClickListener(marker -> heard.add(marker));
        map.setOnMapClickListener(latLng -> heard.add(latLng));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getWidth() > 0);
        assertEquals(1, heard.size());

        LatLng wuhan = new LatLng(30.5, 114.4);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(wuhan, 12));
        map.animateCamera(CameraUpdateFactory.zoomIn());
        assertEquals(1, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals(13, ((CameraPosition) heard.get(1)).zoom, 0);
        // the tile under the target at zoom 13 (XYZ Web-Mercator numbering)
        double r = Math.toRadians(30.5);
        String tile = "13/" + (int) ((114.4 + 180) / 360 * 8192) + "/"
                + (int) ((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * 8192);
        for (int i = 0; i < 100 && !asked.contains(tile); i++) {
            Thread.sleep(20);
        }
        assertTrue(asked.toString(), asked.contains(tile));

        Point centre = map.getProjection().toScreenLocation(wuhan);
        assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2), centre);
        Point corner = new Point(7, 11);
        assertEquals(corner, map.getProjection().toScreenLocation(map.getProjection().fromScreenLocation(corner)));

        Marker pin = map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))));
        pin.setPositionByPixels(100, 100);
        tap(view, 100, 95);
        assertSame(pin, heard.get(2));
        tap(view, 200, 300);
        Point tapped = map.getProjection().toScreenLocation((LatLng) heard.get(3));
        assertEquals(new Point(200, 300), tapped);
        map.clear();
        tap(view, 100, 95);
        assertTrue(heard.get(4) instanceof LatLng);
        assertTrue(pin.isRemoved());
    }

    private static void tap(TextureMapView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
