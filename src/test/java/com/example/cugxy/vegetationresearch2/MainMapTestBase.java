package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.amap.api.maps.model.BaseOverlay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the main map the way the app does (launcher, saved login) and feeds it location fixes and taps. */
@Config(shadows = MainMapTestBase.KnownPlaces.class)
public abstract class MainMapTestBase extends AppTestBase {

    /** Android's geocoder with the places a test names (Robolectric's own answers only per Geocoder instance). */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address a : places) {
                if (a.getFeatureName().contains(name)) found.add(a);
            }
            listener.onGeocode(found);
        }

        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address a : places) {
                if (a.hasLatitude() && Math.abs(a.getLatitude() - lat) < 0.001 && Math.abs(a.getLongitude() - lng) < 0.001) found.add(a);
            }
            listener.onGeocode(found);
        }
    }

    protected static Address place(String name, String line, Double lat, Double lng) {
        Address a = new Address(java.util.Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, line);
        if (lat != null) {
            a.setLatitude(lat);
            a.setLongitude(lng);
        }
        return a;
    }
    protected ActivityController<MainActivity2> controller;
    protected MainActivity2 main;

    /** From the launcher with the user's saved account to the main map; the newbie guide is marked seen unless asked. */
    protected MainActivity2 openMain(String userId, boolean guideSeen) throws Exception {
        if (guideSeen) {
            prefs().putString("newbieGuide", "1");
        }
        Intent intent = launchToMain(userId, "pw-" + userId);
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity2.class, intent).setup();
        main = controller.get();
        waitFor(() -> mapView().getWidth() > 0);
        return main;
    }

    protected TextureMapView mapView() {
        return main.findViewById(R.id.map);
    }

    protected AMap map() {
        return mapView().getMap();
    }

    /** A GPS fix as Android's LocationManager reports it. */
    protected void fix(double lat, double lng, float accuracy) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> true);
    }

    /** Every overlay of the given kind still on the map (the stand-in keeps them in a private list). */
    @SuppressWarnings("unchecked")
    protected <T> List<T> overlays(Class<T> kind) throws Exception {
        Field field = AMap.class.getDeclaredField("overlays");
        field.setAccessible(true);
        List<T> found = new ArrayList<>();
        for (Object overlay : new ArrayList<>((List<Object>) field.get(map()))) {
            if (kind.isInstance(overlay) && !((BaseOverlay) overlay).isRemoved()) {
                found.add((T) overlay);
            }
        }
        return found;
    }

    /** The next activity of the given class that the main map started (others it started are skipped). */
    /** Intents the main map started that no call of started() has taken yet, in their order. */
    private final java.util.List<Intent> startedIntents = new java.util.ArrayList<>();

    protected Intent started(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
                startedIntents.add(next);
            }
            for (Intent next : startedIntents) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    startedIntents.remove(next);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** A finger tap on the map view at a map position. */
    protected void tapMap(LatLng position) throws Exception {
        tapMap(position, 0);
    }

    /** A tap dy pixels below the position (a marker's icon stands above its point). */
    protected void tapMap(LatLng position, int dy) throws Exception {
        android.graphics.Point p = map().getProjection().toScreenLocation(position);
        p.y += dy;
        long t = SystemClock.uptimeMillis();
        View map = mapView();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        waitFor(() -> true);
    }
}
